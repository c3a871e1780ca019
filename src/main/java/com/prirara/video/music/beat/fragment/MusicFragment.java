/*
 * Lists device audio and grouped online music in tabbed pages, previews a chosen track on a
 * looping MediaPlayer confined to a range the user selects, and posts the chosen track and range
 * on the EventBus before finishing the host activity. After the view is created, a storage-read
 * permission request runs; if granted, a CursorLoader queries MediaStore, loadLocalMusic adds a
 * "Local" group, then MusicGroupManager.loadGroups and setupTabs build the pager. If denied, the
 * groups are loaded without local music. An activity-scoped MusicViewModel drives playback: a bean
 * change prepares or stops the player, the playing flag starts or pauses it, and an apply request
 * calls applyMusic. The rangeStart and rangeEnd fractions set by the clip view are read by the
 * progress task, the seek bar and applyMusic.
 */
package com.prirara.video.music.beat.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.zenrarel.libmusicbeat.binding.FragmentMusicBinding;
import com.zenrarel.libmusicbeat.binding.ItemMusicTabBinding;
import com.google.android.material.tabs.TabLayoutMediator;
import com.prirara.video.music.beat.adapter.MusicGroupPagerAdapter;
import com.prirara.video.music.beat.bean.MusicBean;
import com.prirara.video.music.beat.bean.MusicGroupBean;
import com.prirara.video.music.beat.bean.MusicMaterial;
import com.prirara.video.music.beat.bean.MusicMsg;
import com.prirara.video.music.beat.bean.MusicViewModel;
import com.prirara.video.music.beat.manager.MusicGroupManager;
import com.prirara.video.music.beat.rhythm.core.RhythmPresenter;
import com.prirara.video.music.beat.store.music.MusicEntity;
import com.prirara.video.music.beat.store.music.MusicStore;
import com.prirara.video.music.beat.store.music.MusicStoreManager;
import com.prirara.video.music.beat.utils.ToastCompat;
import com.prirara.video.music.beat.view.MusicClipView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.nordavia.lib.prefs.PreferencesUtil;

public class MusicFragment extends BaseListFragment<MusicBean>
        implements MusicClipView.OnRangeChangeListener {

    /**
     * Base URI for album art; loadLocalMusic appends each row's album id to it to form the
     * material's local image URI.
     */
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
    private FragmentMusicBinding binding;
    private MusicViewModel viewModel;
    private MediaPlayer mediaPlayer;
    private String playingPath;
    private MusicStore musicStore;
    /**
     * Track length in milliseconds, taken from the bean's time in seconds; bindControls raises
     * zero or negative values to 1000, so the range maths and the division in setRange stay
     * finite.
     */
    private float durationMs;
    /**
     * The selected clip window as fractions of durationMs, from 0 to 1. For example, durationMs
     * 60000 with rangeStart 0.25 and rangeEnd 0.75 gives a playback window of 15000 to 45000 ms.
     */
    private float rangeStart = 0f;
    private float rangeEnd = 1f;
    private final Handler handler = new Handler();
    /**
     * Runs every 100 ms while posted, keeping playback inside the selected window and showing
     * progress within it as 0 to 100. With a 15000 to 45000 window at position 30000, current is
     * 15000 and total is 30000, so progress is 50. At or past 45000 it seeks back to 15000. It
     * reposts itself until pausePlayback removes it.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && durationMs > 0) {
                int startPos = (int) (durationMs * rangeStart);
                int endPos = (int) (durationMs * rangeEnd);
                if (mediaPlayer.getCurrentPosition() >= endPos) {
                    mediaPlayer.seekTo(startPos);
                }
                int current = mediaPlayer.getCurrentPosition() - startPos;
                int total = endPos - startPos;
                // Skips the division when both fractions map to the same millisecond.
                if (total > 0) {
                    binding.musicControl.progress.setProgress((int) ((float) current / (float) total * 100));
                }
            }
            handler.postDelayed(this, 100);
        }
    };

    /**
     * Created as a field initializer because registerForActivityResult must be called before the
     * fragment is created. On denial the group list is cleared and loaded without a local group,
     * so tabs are still built.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) {
                    startMusicLoader();
                } else {
                    MusicGroupManager.getInstance().getGroups().clear();
                    MusicGroupManager.getInstance().loadGroups(requireContext(), () -> {
                        setupTabs();
                    });
                }
            });

    /**
     * A local bean resolves to its getMusicNetUrl value unchanged. Any other bean resolves to the
     * store directory plus the bean name, creating the directory if it is missing; for example,
     * directory "/x/music" and name "a.mp3" give "/x/music/a.mp3". The result is null with no
     * context, no store or no name, or when the directory still does not exist.
     */
    @Override
    public String getStorePath(MusicBean data) {
        if (data != null && data.isLocal()) return data.getMusicNetUrl();
        if (getContext() == null || musicStore == null) {
            return null;
        }
        if (data == null || TextUtils.isEmpty(data.getName())) {
            return null;
        }
        File file = new File(musicStore.getDirStorePath());
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        return file.exists() ? String.format("%s%s%s", file.getAbsolutePath(), File.separator, data.getName()) : null;
    }

    /**
     * A local bean always counts as present; any other bean counts as present only when a file
     * exists at its store path.
     */
    @Override
    public boolean isMaterialExist(MusicBean data) {
        if (data != null && data.isLocal()) return true;
        String path = getStorePath(data);
        if (!TextUtils.isEmpty(path)) {
            return new File(path).exists();
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // firstEnter sets musicStore, which getStorePath needs, before any observer can call it.
        firstEnter();
        try {
            // Scoped to the activity, so these observers follow the activity's lifecycle and
            // receive values set by other components of the same activity. An exception here is
            // only printed, and the view is still inflated.
            viewModel = new ViewModelProvider(requireActivity()).get(MusicViewModel.class);
            viewModel.getMusicBean().observe(this.requireActivity(), data -> {
                if (data == null) {
                    stopPlayback();
                } else {
                    preparePlayback(data);
                }
            });
            viewModel.getPlaying().observe(requireActivity(), playing -> {
                if (playing) {
                    startPlayback();
                } else {
                    pausePlayback();
                }
            });
            viewModel.getMusicApply().observe(requireActivity(), data -> applyMusic(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        binding = FragmentMusicBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Does nothing when the bean has no path. Otherwise it releases any previous player and
     * prepares a new looping one asynchronously. Playback starts and the player is published to
     * the view model only once preparation ends. bindControls runs right after prepareAsync, so
     * the panel shows before sound starts.
     */
    private void preparePlayback(MusicBean data) {
        String path = getStorePath(data);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Seconds to milliseconds: a 180 s track gives 180000.
        durationMs = data.getTime() * 1000;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        try {
            playingPath = path;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(mp -> {
                startPlayback();
                viewModel.getMediaPlayer().setValue(mp);
            });
            mediaPlayer.prepareAsync();
            bindControls(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pausing first also stops the progress task. Publishing null lets other observers drop the
     * released player. onPause and onStop both call this, so it can run twice; the second call
     * only hides the panel and republishes null.
     */
    private void stopPlayback() {
        pausePlayback();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        binding.musicControl.getRoot().setVisibility(View.GONE);
        viewModel.getMediaPlayer().setValue(mediaPlayer);
    }

    /**
     * Wires the seek bar, buttons and clip view for this bean, shows the panel, and resets the
     * clip range to the whole track.
     */
    private void bindControls(MusicBean data) {
        binding.musicControl.progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Maps the seek bar position into the selected window rather than the whole track.
            // With max 100, progress 40 and a 15000 to 45000 window, the seek target is 15000 +
            // 0.4 × 30000 = 27000 ms.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                float relative = progress / (float) seekBar.getMax();
                if (mediaPlayer != null && durationMs > 0) {
                    int startPos = (int) (durationMs * rangeStart);
                    int endPos = (int) (durationMs * rangeEnd);
                    int seekPos = (int) (startPos + relative * (endPos - startPos));
                    mediaPlayer.seekTo(seekPos);
                }
            }
        });
        binding.musicControl.confirmButton.setOnClickListener(v -> {
            applyMusic(data);
        });
        binding.musicControl.cancelButton.setOnClickListener(v -> {
            try {
                stopPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        binding.musicControl.getRoot().setId(View.generateViewId());
        if (!TextUtils.isEmpty(data.getName())) {
            binding.musicControl.titleView.setText(data.getName());
        }
        binding.musicControl.getRoot().setVisibility(View.VISIBLE);
        if (durationMs <= 0) {
            durationMs = 1000;
        }
        // The clip view starts over the full track, and its third argument is the ratio of
        // RhythmPresenter.maxDuration to the track length.
        binding.musicControl.clipView.setRange(0, 1, RhythmPresenter.maxDuration / durationMs);
        binding.musicControl.clipView.setListener(this);
    }

    /**
     * Creates one MusicListFragment per group index and opens on the second page when there is
     * more than one group. Each tab gets a custom view with the group icon loaded by Glide and the
     * group name; a position with no group keeps the default tab.
     */
    private void setupTabs() {
        try {
            List<Fragment> fragments = new ArrayList<>();
            int count = MusicGroupManager.getInstance().getGroupCount();
            for (int i = 0; i < count; i++) {
                fragments.add(MusicListFragment.newInstance(i));
            }
            binding.musicPager.setAdapter(new MusicGroupPagerAdapter(requireActivity(), fragments));
            if (count > 1)
                binding.musicPager.setCurrentItem(1);
            new TabLayoutMediator(binding.musicTab, binding.musicPager,
                    (tab, position) -> {
                        MusicGroupBean group = MusicGroupManager.getInstance().getGroup(position);
                        if (group != null) {
                            ItemMusicTabBinding tabBinding = ItemMusicTabBinding.inflate(LayoutInflater.from(getContext()));
                            Glide.with(tabBinding.getRoot()).load(group.getIcon()).into(tabBinding.ivIcon);
                            tabBinding.tvName.setText(group.getName());
                            tab.setCustomView(tabBinding.getRoot());
                        }
                    }).attach();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the music store for getStorePath. When the "music_ff" preference in "videoplus" is
     * empty, it sets the preference and deletes the store's "song" subfolder. Because the flag is
     * written before the deletion, the deletion is attempted once while that preference stays set.
     */
    private void firstEnter() {
        try {
            Context context = getContext();
            musicStore = MusicStoreManager.getInstance().getMusicStore();
            if (TextUtils.isEmpty(PreferencesUtil.getString(context, "videoplus", "music_ff"))) {
                if (context != null && musicStore != null) {
                    PreferencesUtil.putString(context, "videoplus", "music_ff", "music_ff");
                    File file = new File(musicStore.getDirStorePath() + "/song/");
                    if (file.exists()) {
                        deleteFile(file.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats milliseconds as zero-padded minutes and seconds, with minutes not capped: 125000
     * gives "02:05" and 3725000 gives "62:05".
     */
    private String formatTime(int millis) {
        int second = millis / 1000;
        int minute = second / 60;
        second = second % 60;
        return ((minute < 10 ? "0" + minute : minute) + ":") + (second < 10 ? "0" + second : second);
    }

    /**
     * Playback stops whenever the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopPlayback();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPlayback();
    }

    /**
     * Requests permission each time the view is created; the result callback is what loads groups
     * and builds the tabs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Rebuilds the group list with the "Local" group first. The group's list is attached before it
     * is filled, so beans added later appear in it. The finally block loads the other groups and
     * builds tabs even when the cursor is null or empty, or when a row throws.
     */
    private void loadLocalMusic(Cursor cursor) {
        try {
            MusicGroupManager.getInstance().getGroups().clear();

            MusicGroupBean localGroup = new MusicGroupBean();
            // This id is copied into each local bean's g_id below.
            localGroup.setId(-123);
            localGroup.setSort_num(1);
            localGroup.setName("Local");
            localGroup.setIcon("file:///android_asset/music/my/music_icon.png");
            List<MusicBean> list = new ArrayList<>();
            localGroup.setConf(list);
            MusicGroupManager.getInstance().getGroups().add(localGroup);
            if (null == cursor || cursor.getCount() <= 0) {
                return;
            }
            // Each row becomes a local MusicBean. A column the cursor lacks has index -1 and is
            // skipped, leaving that material field unset.
            while (cursor.moveToNext()) {
                MusicMaterial material = new MusicMaterial();
                int dataField = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                if (-1 != dataField) {
                    material.setData_url(cursor.getString(dataField));
                }
                int titleField = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                if (-1 != titleField) {
                    material.setName(cursor.getString(titleField));
                }
                int durationField = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                if (-1 != durationField) {
                    // The cursor gives milliseconds and the material stores seconds, so 185000
                    // becomes 185.
                    material.setTime((int) cursor.getLong(durationField) / 1000);
                }
                int albumField = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                if (-1 != albumField) {
                    long albumId = cursor.getLong(albumField);
                    material.setLocalUri(ContentUris.withAppendedId(albumArtUri, albumId));
                    material.setLocal(true);
                }

                MusicBean musicBean = new MusicBean();
                musicBean.setLocal(true);
                musicBean.setG_id(localGroup.getId());
                musicBean.setMaterial(material);
                list.add(musicBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("LoadMusic", e.getMessage());
            }
        } finally {
            MusicGroupManager.getInstance().loadGroups(requireContext(), () -> {
                setupTabs();
            });
        }
    }

    /**
     * Loader 1 queries the external MediaStore audio table in its default sort order. The loader
     * is destroyed after its first result, so later media changes do not run loadLocalMusic again.
     * If setup throws, groups are loaded without local music.
     */
    private void startMusicLoader() {
        try {
            LoaderManager loaderManager = LoaderManager.getInstance(this);
            loaderManager.initLoader(1, null, new LoaderManager.LoaderCallbacks<Cursor>() {
                @NonNull
                @Override
                public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
                    CursorLoader cursorLoader = new CursorLoader(requireContext());
                    cursorLoader.setUri(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                    cursorLoader.setSortOrder(MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
                    return cursorLoader;
                }

                @Override
                public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
                    loadLocalMusic(cursor);
                    loaderManager.destroyLoader(1);
                }

                @Override
                public void onLoaderReset(@NonNull Loader<Cursor> loader) {

                }
            });
        } catch (Exception e) {
            MusicGroupManager.getInstance().getGroups().clear();
            MusicGroupManager.getInstance().loadGroups(requireContext(), () -> {
                setupTabs();
            });
        }
    }

    /**
     * Rejects a clip under 2000 ms, measured as the material time in seconds × 1000 × the selected
     * fraction; a 10 s track with range 0.1 to 0.25 gives 1500 and is rejected. It then builds the
     * entity, posts a MusicMsg with start and end in milliseconds, and finishes the host activity.
     */
    private void applyMusic(MusicBean data) {
        if (data == null) return;
        float offset = data.getMaterial().getTime() * 1000 * (rangeEnd - rangeStart);
        if (offset < 2000f) {
            ToastCompat.showToast(getContext(), "The music too short", Toast.LENGTH_SHORT);
            return;
        }
        MusicEntity entity = new MusicEntity();
        entity.setName(data.getName());
        entity.setTime(data.getTime());
        entity.setAlbum(data.getIconFileName());
        entity.setUrl(getStorePath(data));
        entity.setType(35);

        int duration = data.getTime() * 1000;
        // The selected range applies only when this bean's path is the one loaded in the player;
        // otherwise the whole track is sent. For example, time 60 with range 0.25 to 0.75 posts
        // 15000 to 45000.
        if (!TextUtils.isEmpty(playingPath) && playingPath.equals(entity.getUrl())) {
            EventBus.getDefault().post(new MusicMsg((int) (rangeStart * duration), (int) (rangeEnd * duration), entity));
        } else {
            EventBus.getDefault().post(new MusicMsg(0, duration, entity));
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Removes the progress task even when there is no player.
     */
    private void pausePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(progressTask);
    }

    /**
     * Posts the progress task even with no player, since the task checks for one itself.
     */
    private void startPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        handler.post(progressTask);
    }

    /**
     * Stores the new fractions, places the start and end time labels over the track, and seeks to
     * the new start only when the change came from touch and a player exists.
     */
    @Override
    public void onRangeChanged(float start, float end, boolean touch) {
        rangeStart = start;
        rangeEnd = end;
        int startTime = (int) (durationMs * start);
        int endTime = (int) (durationMs * end);
        int view_w = binding.musicControl.timeContainer.getWidth();
        int end_w = binding.musicControl.endTimeView.getWidth();
        int start_w = binding.musicControl.startTimeView.getWidth();

        int start_x = (int) (view_w * start);
        int end_x = (int) ((view_w * end)) - end_w;

        // Compares against the end label's current on-screen position, set by the previous call,
        // not the new end_x. When the start label would reach it, the start label moves 10 px to
        // its left.
        if (start_x + start_w >= binding.musicControl.endTimeView.getX()) {
            start_x = (int) (binding.musicControl.endTimeView.getX() - start_w - 10);
        }

        // Keeps the end label at least 10 px right of the start label. With a width of 1000, start
        // 0.2, end 0.3 and 100 px labels, end_x of 200 is pushed to start_x + 110.
        if (end_x <= start_x + start_w) {
            end_x = start_x + start_w + 10;
        }

        binding.musicControl.startTimeView.setX(start_x);
        binding.musicControl.endTimeView.setX(end_x);

        binding.musicControl.startTimeView.setText(formatTime(startTime));
        binding.musicControl.endTimeView.setText(formatTime(endTime));

        if (touch && mediaPlayer != null) {
            mediaPlayer.seekTo(startTime);
        }
    }
}
