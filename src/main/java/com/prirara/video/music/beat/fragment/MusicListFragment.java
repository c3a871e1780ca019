/*
 * Shows the tracks of one music group and lets the user download, select, preview and apply them.
 * newInstance stores a group index that onViewCreated resolves through MusicGroupManager before
 * the adapter is built. Choices go out through a MusicViewModel scoped to the activity: the
 * current bean, the playing flag and the applied bean. Each row follows a DownloadManager task
 * keyed by the track URL. When a download succeeds, a MusicEntity is written to the material
 * database on a background executor. A local bean's URL serves as its file path; any other bean is
 * stored under its name in the music store directory.
 */
package com.prirara.video.music.beat.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarel.libmusicbeat.R;
import com.zenrarel.libmusicbeat.binding.FragmentMusicListBinding;
import com.prirara.video.music.beat.bean.MusicBean;
import com.prirara.video.music.beat.bean.MusicEntity;
import com.prirara.video.music.beat.bean.MusicGroupBean;
import com.prirara.video.music.beat.bean.MusicViewModel;
import com.prirara.video.music.beat.manager.MusicGroupManager;
import com.prirara.video.music.beat.rhythm.view.sticker.MaterialDatabaseManager;
import com.prirara.video.music.beat.store.music.MusicStoreManager;
import com.prirara.video.music.beat.utils.AppExecutors;
import com.prirara.video.music.beat.utils.DownloadManager;
import com.prirara.video.music.beat.utils.TaskCallback;
import com.prirara.video.music.beat.utils.TimeFormatter;
import com.prirara.video.music.beat.view.CircularProgressView;
import com.prirara.video.music.beat.view.CornerImageView;

import org.nordavia.lib.util.ScreenUtils;

import java.io.File;
import java.util.List;

public class MusicListFragment extends BaseListFragment<MusicBean> {
    private FragmentMusicListBinding binding;
    private MusicAdapter adapter;
    private MusicViewModel viewModel;

    /**
     * The index goes into the "position" argument, which onViewCreated reads as a group index
     * rather than as a list position.
     */
    public static MusicListFragment newInstance(int position) {
        MusicListFragment fragment = new MusicListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A non-null, non-empty list gets a linear layout, a 5dp top and bottom offset per item, and a
     * new adapter that is kept for onPause. A null or empty list shows the musicNone view instead.
     */
    private void showMusicList(List<MusicBean> list) {
        if (list != null && !list.isEmpty()) {
            this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
            this.binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // The 5dp above and below each item add up to a 10dp gap between neighbouring
                    // rows.
                    outRect.top = ScreenUtils.dip2px(MusicListFragment.this.requireContext(), 5.0f);
                    outRect.bottom = ScreenUtils.dip2px(MusicListFragment.this.requireContext(), 5.0f);
                }
            });
            this.binding.recyclerView.setAdapter(this.adapter = new MusicAdapter(list));
            return;
        }
        this.binding.musicNone.setVisibility(View.VISIBLE);
    }

    @Override
    public String getStorePath(MusicBean bean) {
        if (bean == null) {
            return null;
        }
        if (bean.isLocal()) {
            return bean.getMusicNetUrl();
        }
        if (!TextUtils.isEmpty(bean.getName())) {
            File storageDir = new File(MusicStoreManager.getInstance().getMusicStore().getDirStorePath());
            // The directory is created on demand, and the exists check that follows turns a failed
            // mkdirs into a null path rather than a path in a missing folder.
            if (!storageDir.exists() || !storageDir.isDirectory()) {
                storageDir.mkdirs();
            }
            if (storageDir.exists()) {
                return storageDir.getAbsolutePath() + File.separator + bean.getName();
            }
        }
        return null;
    }

    @Override
    public boolean isMaterialExist(MusicBean bean) {
        if (bean != null && bean.isLocal()) {
            return true;
        }
        String storePath = getStorePath(bean);
        if (!TextUtils.isEmpty(storePath)) {
            return new File(storePath).exists();
        }
        return false;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The ViewModel is taken from the activity's store, so other fragments of the same
            // activity see the same LiveData values. A failure here is printed and leaves the
            // field null.
            this.viewModel = new ViewModelProvider(requireActivity()).get(MusicViewModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses its own binding layout and its recycler view, not the base class's list layout.
        this.binding = FragmentMusicListBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        // Leaving the screen removes the row highlight and publishes null as the current bean.
        if (this.adapter != null) {
            this.adapter.setSelectedPosition(-1);
        }
        this.viewModel.getMusicBean().setValue(null);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // If no group matches the index, showMusicList is never called, so neither the list
            // nor the musicNone placeholder is shown.
            MusicGroupBean group = MusicGroupManager.getInstance().getGroup(getArguments().getInt("position"));
            if (group != null) {
                showMusicList(group.getConf());
            }
        }
    }

    /**
     * Adapter over the group's beans. selectedPosition is -1 when no row is selected, and the
     * selected row is the only one that can show the play button.
     */
    class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {
        List<MusicBean> musicList;
        private int selectedPosition = -1;

        public MusicAdapter(List<MusicBean> list) {
            this.musicList = list;
        }

        @Override
        public void onBindViewHolder(MusicViewHolder holder, int position) {
            holder.bind(this.musicList.get(position), position);
        }

        @Override
        public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lib_music_item, parent, false));
        }

        /**
         * Both the old and the new positions are redrawn, so the previous row loses its highlight
         * and the new row gains it in one call.
         */
        public void setSelectedPosition(int selectedPosition) {
            int previous = this.selectedPosition;
            this.selectedPosition = selectedPosition;
            notifyItemChanged(previous);
            notifyItemChanged(this.selectedPosition);
        }

        @Override
        public int getItemCount() {
            return this.musicList.size();
        }

        class MusicViewHolder extends RecyclerView.ViewHolder {
            private final TextView applyButton;
            private final CornerImageView coverView;
            private TaskCallback downloadListener;
            private final TextView infoView;
            private final CircularProgressView progressView;
            private final View playButton;
            private final TextView titleView;
            private final View statusIcon;

            public MusicViewHolder(View itemView) {
                super(itemView);
                this.coverView = itemView.findViewById(R.id.m_item_pan);
                this.titleView = itemView.findViewById(R.id.mtv_title);
                this.infoView = itemView.findViewById(R.id.mtv_info);
                this.applyButton = itemView.findViewById(R.id.ma_txt_apply);
                this.statusIcon = itemView.findViewById(R.id.ma_item_s_i);
                this.progressView = itemView.findViewById(R.id.ma_item_progress);
                this.playButton = itemView.findViewById(R.id.ma_music_play);
            }

            /**
             * A null bean leaves the row's previous content in place.
             */
            public void bind(final MusicBean bean, final int position) {
                if (bean == null) {
                    return;
                }
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.icon_auido_i_s_1).error(R.drawable.icon_auido_i_s_1);
                Context context = this.itemView.getContext();
                // Glide refuses to start a load for a destroyed activity, so the bind stops here
                // before any view is changed.
                if ((context instanceof Activity) && ((Activity) context).isDestroyed()) {
                    return;
                }
                boolean local = bean.getMaterial().isLocal();
                // A local material loads from its local Uri and any other from its icon file name.
                // The same drawable serves as both placeholder and error image.
                com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(context);
                (local ? requestManager.load(bean.getMaterial().getLocalUri()) : requestManager.load(bean.getIconFileName())).apply(options).into(this.coverView);
                this.titleView.setText(bean.getName());
                // The material time is multiplied by 1000 before formatting, so a value of 95 is
                // passed as 95000.
                this.infoView.setText(TimeFormatter.formatDuration(bean.getMaterial().getTime() * 1000L));
                String storePath = MusicListFragment.this.getStorePath(bean);
                // While this URL is downloading, only the progress ring shows, and the callback
                // this bind builds below is rebound to the download by its URL.
                if (DownloadManager.getInstance().isTaskRunning(bean.getMusicNetUrl())) {
                    this.progressView.setVisibility(View.VISIBLE);
                    this.applyButton.setVisibility(View.GONE);
                    this.statusIcon.setVisibility(View.GONE);
                } else {
                    this.progressView.setVisibility(View.GONE);
                    // A downloaded item shows the apply button. Otherwise the status icon shows
                    // instead.
                    this.applyButton.setVisibility(MusicListFragment.this.isMaterialExist(bean) ? View.VISIBLE : View.GONE);
                    this.statusIcon.setVisibility(MusicListFragment.this.isMaterialExist(bean) ? View.GONE : View.VISIBLE);
                }
                // Any row that is not the selected one has its playing flag cleared, so at most
                // the selected bean keeps playing across rebinds.
                if (MusicAdapter.this.selectedPosition != position) {
                    bean.setPlaying(false);
                }
                // The select flag mirrors the adapter's selection, and the play button is visible
                // only on the selected row.
                bean.setSelect(MusicAdapter.this.selectedPosition == position);
                this.playButton.setSelected(bean.isPlaying());
                this.playButton.setVisibility(!bean.isSelect() ? View.GONE : View.VISIBLE);
                // Toggles the bean's playing flag, mirrors it on the button, and publishes the new
                // value through the playing LiveData.
                this.playButton.setOnClickListener(v -> {
                    boolean playing = !bean.isPlaying();
                    bean.setPlaying(playing);
                    this.playButton.setSelected(playing);
                    MusicListFragment.this.viewModel.getPlaying().setValue(playing);
                });
                // Apply publishes the bean itself. The button is only visible once the material
                // exists.
                this.applyButton.setOnClickListener(v -> MusicListFragment.this.viewModel.getMusicApply().setValue(bean));
                // Clicks do nothing while the URL is downloading. For a downloaded item, clicking
                // the selected row clears the selection and publishes null. Clicking any other row
                // marks it playing, publishes it and selects it. An item that is not downloaded
                // starts a download, provided its material is present.
                this.itemView.setOnClickListener(v -> {
                    String path = MusicListFragment.this.getStorePath(bean);
                    if (DownloadManager.getInstance().isTaskRunning(bean.getMusicNetUrl())) {
                        return;
                    }
                    if (MusicListFragment.this.isMaterialExist(bean)) {
                        if (bean.isSelect()) {
                            MusicAdapter.this.setSelectedPosition(-1);
                            MusicListFragment.this.viewModel.getMusicBean().setValue(null);
                            return;
                        }
                        bean.setPlaying(true);
                        MusicListFragment.this.viewModel.getMusicBean().setValue(bean);
                        MusicAdapter.this.setSelectedPosition(position);
                    } else if (bean.getMaterial() != null) {
                        this.progressView.setVisibility(View.VISIBLE);
                        this.statusIcon.setVisibility(View.GONE);
                        // The download writes to path plus ".tmp" and then lands at path. The
                        // callback field is read when the click happens, so it is the one assigned
                        // at the end of the latest bind, even though that assignment comes after
                        // this listener is set.
                        DownloadManager.getInstance().startDownload(true, this.itemView.getContext(), bean.getMaterial().getData_url(), path + ".tmp", path, this.downloadListener);
                    }
                });
                // Rebuilt on each bind, so it captures this row's bean and position. Success
                // records the entity and refreshes that position; a cancel shows the row as not
                // downloaded.
                this.downloadListener = new TaskCallback() {
                    @Override // com.prirara.video.music.beat.utils.TaskCallback
                    public void onSuccess() {
                        MusicViewHolder.this.saveEntity(bean);
                        MusicAdapter.this.notifyItemChanged(position);
                    }

                    // Refreshes whatever position the holder holds now, while success refreshes
                    // the position captured at bind time.
                    @Override // com.prirara.video.music.beat.utils.TaskCallback
                    public void onFailure() {
                        MusicAdapter.this.notifyItemChanged(MusicViewHolder.this.getAdapterPosition());
                    }

                    @Override // com.prirara.video.music.beat.utils.TaskCallback
                    public void onProgress(int progress, int maxProgress) {
                        // Float division, so 30 of 120 gives 0.25. A maxProgress of 0 yields
                        // infinity or NaN rather than an exception.
                        MusicViewHolder.this.progressView.setProgress((float) progress / maxProgress);
                    }

                    @Override // com.prirara.video.music.beat.utils.TaskCallback
                    public void onCancel() {
                        MusicViewHolder.this.progressView.setVisibility(View.GONE);
                        MusicViewHolder.this.applyButton.setVisibility(View.GONE);
                        MusicViewHolder.this.statusIcon.setVisibility(View.VISIBLE);
                    }
                };
                // When a row is bound again while its download runs, the new callback is attached
                // so progress and completion reach this holder.
                if (DownloadManager.getInstance().isTaskRunning(bean.getMusicNetUrl())) {
                    DownloadManager.getInstance().bindCallback(this.downloadListener, bean.getMusicNetUrl());
                }
            }

            /**
             * Runs on the AppExecutors executor so the database insert stays off the calling
             * thread. netPath is filled only when the bean has a material. The DAO gets the
             * application context, and any exception is printed and dropped.
             */
            private void saveEntity(final MusicBean bean) {
                AppExecutors.getExecutor().execute(() -> {
                    if (bean != null) {
                        try {
                            MusicEntity musicEntity = new MusicEntity();
                            musicEntity.uid = bean.getUniqid();
                            musicEntity.icon = bean.getIconFileName();
                            musicEntity.path = MusicListFragment.this.getStorePath(bean);
                            musicEntity.name = bean.getName();
                            if (bean.getMaterial() != null) {
                                musicEntity.netPath = bean.getMaterial().getData_url();
                            }
                            MaterialDatabaseManager.getInstance(this.itemView.getContext().getApplicationContext()).getDatabase().musicDao().insert(musicEntity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
