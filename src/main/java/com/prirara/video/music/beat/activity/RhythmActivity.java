/*
 * Runs the beat-video editor screen. Once the audio-recording permission is granted, it builds the
 * RhythmPresenter on the surface view and loads either a saved draft or the cached RhythmBean list
 * with a bundled default track, then starts a delayed preview. Tool buttons place one lazily built
 * panel into the top or bottom tool container. Panel callbacks write shared fields such as
 * particle, musicPath, musicStart, musicEnd, ratio, blurLevel and backgroundColor, then call
 * refreshPreview to re-prepare the presenter from playPosition. Stickers are kept in two places
 * together: StickerManager holds the timed entries and StickerControl holds the drawn ones.
 * Presenter callbacks drive the seek strip, the time label, sticker timing and save progress, and
 * leaving the screen can store every shared field as a draft.
 */
package com.prirara.video.music.beat.activity;

import android.Manifest;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miribex.libuiinstalens.xlbsticker.onlinestore.StickerUtils;
import com.zenrarel.libmusicbeat.binding.RhythmActivityBinding;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirara.video.music.beat.adapter.MusicAdapter;
import com.prirara.video.music.beat.bean.Components;
import com.prirara.video.music.beat.bean.DraftBean;
import com.prirara.video.music.beat.bean.Particle;
import com.prirara.video.music.beat.bean.ParticleGroup;
import com.prirara.video.music.beat.bean.RhythmBean;
import com.prirara.video.music.beat.bean.TransRes;
import com.prirara.video.music.beat.cache.RhythmBeanCache;
import com.prirara.video.music.beat.dialog.ConfirmDialog;
import com.prirara.video.music.beat.fragment.OpacityFragment;
import com.prirara.video.music.beat.rhythm.RhythmParticleView;
import com.prirara.video.music.beat.rhythm.core.RhythmPresenter;
import com.prirara.video.music.beat.rhythm.view.EditOpBar;
import com.prirara.video.music.beat.rhythm.view.PreViewSeekBar;
import com.prirara.video.music.beat.rhythm.view.RhythmBeatBar;
import com.prirara.video.music.beat.rhythm.view.RhythmMusicBar;
import com.prirara.video.music.beat.rhythm.view.SaveLoadingOverlay;
import com.prirara.video.music.beat.rhythm.view.TimeOpBar;
import com.prirara.video.music.beat.rhythm.view.TransView;
import com.prirara.video.music.beat.rhythm.view.sticker.GifStickerCanvasView;
import com.prirara.video.music.beat.rhythm.view.sticker.ImageStickerAdapter;
import com.prirara.video.music.beat.rhythm.view.sticker.MaterialEvent;
import com.prirara.video.music.beat.rhythm.view.sticker.NamedSticker;
import com.prirara.video.music.beat.rhythm.view.sticker.StickerBar;
import com.prirara.video.music.beat.rhythm.view.sticker.StickerControl;
import com.prirara.video.music.beat.rhythm.view.sticker.StickerManager;
import com.prirara.video.music.beat.rhythm.view.sticker.StickerRes;
import com.prirara.video.music.beat.rhythm.view.sticker.TextStickerAdapter;
import com.prirara.video.music.beat.rhythm.view.sticker.TimedSticker;
import com.prirara.video.music.beat.rhythm.view.sticker.VideoImage;
import com.prirara.video.music.beat.store.gif.GIFMsg;
import com.prirara.video.music.beat.store.gif.MaterialActivity;
import com.prirara.video.music.beat.store.gif.PickedGif;
import com.prirara.video.music.beat.store.music.MusicEntity;
import com.prirara.video.music.beat.store.music.MusicStore;
import com.prirara.video.music.beat.store.music.MusicStoreManager;
import com.prirara.video.music.beat.manager.TransResStore;
import com.prirara.video.music.beat.utils.AnalyticsLogger;
import com.prirara.video.music.beat.utils.AssetReader;
import com.prirara.video.music.beat.utils.DraftManager;
import com.prirara.video.music.beat.utils.TaskCallback;
import com.prirara.video.music.beat.utils.ToastCompat;
import com.prirara.video.music.beat.view.RhythmFilterView;
import com.prirara.video.music.beat.view.RhythmMusicAdjustBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.nordavia.instatextview.resource.FontRes;
import org.nordavia.instatextview.resource.manager.FontManager;
import org.nordavia.instatextview.textview.DMInstaTextView3;
import org.nordavia.instatextview.textview.InstaTextHelper;
import org.nordavia.lib.bitmap.BitmapUtil;
import org.nordavia.lib.sticker.core.Sticker;
import org.nordavia.lib.sticker.drawable.BaseDrawable;
import org.nordavia.lib.sticker.model.StickerItem;

/**
 * The activity implements the listener interfaces of its own panels and of the presenter, so
 * panels built with this as their listener call straight back into the shared fields below.
 */
public class RhythmActivity extends BaseActivity implements View.OnClickListener, MusicAdapter.MusicAdapterListener, RhythmMusicAdjustBar.MusicAdjustListener, RhythmPresenter.PlaybackListener, RhythmFilterView.OnFilterSelectListener, RhythmParticleView.OnParticleSelectedListener {
    private SaveLoadingOverlay saveLoading;
    /**
     * Full length of the chosen track, in the unit MusicEntity.getTime returns; onMusicSelected
     * multiplies that value by 1000 to get milliseconds. It is handed to the adjust bar and stored
     * in drafts.
     */
    private int musicDuration;
    private TransView transView;
    /**
     * Offset that refreshPreview always prepares the presenter from. It is written when the seek
     * strip reports a position, when a transition is previewed, and on every onProgress tick.
     */
    private int playPosition;
    private ArrayList<ParticleGroup> particleGroups;
    private List<Components> components;
    private List<RhythmBean> rhythmBeans;
    private Particle particle;
    RhythmParticleView particleView;
    RhythmMusicBar musicBar;
    private RhythmFilterView filterView;
    private String musicPath;
    /**
     * The value -1 means no list entry has been chosen; showMusicPanel restores the bar's
     * selection only when the value differs from -1.
     */
    private int musicPosition = -1;
    private int musicStart = 0;
    /**
     * Absolute end of the music range in ms; the video length is musicEnd - musicStart everywhere
     * below. The initial value is read from the presenter's static maxDuration when the activity
     * object is constructed, before any bean data exists.
     */
    private int musicEnd = RhythmPresenter.maxDuration;
    /**
     * Gates whether onProgress moves the seek strip's thumb; bindSeekBar toggles it so the thumb
     * is not moved while the user drags it.
     */
    private boolean seekBarSyncEnabled = true;
    private String ratio;
    /**
     * Default blur level used when no draft supplies one; it is passed to the edit bar, the
     * surface view and every transition bitmap key.
     */
    private int blurLevel = 50;
    private int backgroundColor;
    private Components selectedComponents;
    private int viewWidth, viewHeight;
    /**
     * Screen opened by the sticker bar's store button; when it is null, onStoreClick does nothing.
     */
    private Class stickerToolClass;
    /**
     * Non-null only when the screen was opened with a "draft" extra. The exit dialog overwrites
     * this entity, or creates a new one when it is null.
     */
    private MainActivity.DraftEntity draftEntity;
    private RhythmActivityBinding binding;
    /**
     * Panel currently shown in the top tool container. It is null when that container is empty,
     * and the back key and sticker selection read it.
     */
    private View currentPanel;
    private RhythmPresenter rhythmPresenter;
    private StickerControl stickerControl;
    private StickerManager stickerManager;
    private ImageStickerAdapter stickerAdapter;
    private TextStickerAdapter textStickerAdapter;
    /**
     * Ends a transition preview that showTransPanel starts. It does nothing if playback has
     * already stopped.
     */
    Runnable stopPlaybackRunnable = () -> {
        if (rhythmPresenter.isPlaying()) {
            rhythmPresenter.stopAll();
        }
    };
    Handler handler = new Handler();
    StickerBar stickerBar;
    TimeOpBar timeBar;
    EditOpBar editBar;
    RhythmBeatBar beatBar;
    /**
     * Registered as a field initializer because launchers must be registered before the activity
     * starts. A denied permission closes the screen. A granted one is passed to the presenter, and
     * all further setup runs only from this callback, so fields such as rhythmPresenter and
     * stickerManager stay null until it fires.
     */
    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
        if (!granted) {
            finish();
        } else {
            // The presenter draws into binding.surfaceView and reports back through the
            // PlaybackListener methods at the end of this class.
            rhythmPresenter = new RhythmPresenter(binding.surfaceView, this, granted);
            rhythmPresenter.setListener(this);
            draftEntity = getIntent().getParcelableExtra("draft");
            // Posting to the surface view defers this block until the view can report its size,
            // which the fresh-project branch reads to build the ratio string.
            binding.surfaceView.post(() -> {
                if (draftEntity != null) {
                    DraftBean bean = draftEntity.getDraftBean();
                    rhythmBeans = bean.getRhythmBeans();
                    particle = bean.getParticle();
                    selectedComponents = bean.getComponents();
                    if (selectedComponents != null) {
                        // A saved component choice is applied on top of the saved particle again,
                        // as onParticleSelected does during editing.
                        particle = particle.replace(selectedComponents);
                    }
                    musicPath = bean.getMusicPath();
                    musicPosition = bean.getMusicPosition();
                    musicDuration = bean.getMusicDuration();
                    musicStart = bean.getMusicStart();
                    musicEnd = bean.getMusicEnd();
                    // The presenter's static limits are rebuilt from the saved range. For example,
                    // musicStart 0 and musicEnd 12000 with 4 beans give maxDuration 12000 and
                    // pageDuration 3000 by integer division.
                    RhythmPresenter.maxDuration = musicEnd - musicStart;
                    RhythmPresenter.pageDuration = RhythmPresenter.maxDuration / rhythmBeans.size();
                    rhythmPresenter.setType(bean.getFilterType());
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.surfaceView.getLayoutParams();
                    ratio = bean.getRatio();
                    params.dimensionRatio = ratio;
                    binding.surfaceView.requestLayout();
                    blurLevel = bean.getBlur();
                    backgroundColor = bean.getBackgroundColor();
                    // In this branch the preview starts before initViews runs, but startPlayback's
                    // body is delayed 500 ms, so the views and sticker objects exist by then.
                    startPlayback();
                } else {
                    // A fresh project takes its beans from the shared cache. With no beans there
                    // is nothing to edit, so a toast is shown and the screen closes before any
                    // view is initialised.
                    rhythmBeans = RhythmBeanCache.getInstance().getRhythmBeans();
                    if (rhythmBeans == null || rhythmBeans.isEmpty()) {
                        ToastCompat.showToast(this, "数据异常", Toast.LENGTH_SHORT);
                        finish();
                        return;
                    }
                    // The video length is the sum of the bean durations, and musicStart keeps its
                    // initial 0. For example, beans of 3000, 3000 and 4000 ms give musicEnd and
                    // maxDuration 10000.
                    musicEnd = 0;
                    for (RhythmBean bean : rhythmBeans) {
                        musicEnd += bean.getDuration();
                    }
                    RhythmPresenter.maxDuration = musicEnd;
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.surfaceView.getLayoutParams();
                    // The current pixel size becomes the aspect ratio string, for example
                    // 1080:1440. ConstraintLayout then keeps that shape, and it is saved in drafts
                    // and shown in the edit bar.
                    ratio = binding.surfaceView.getWidth() + ":" + binding.surfaceView.getHeight();
                    params.dimensionRatio = ratio;
                    binding.surfaceView.requestLayout();
                    particle = getInitialParticle();
                    // Playback for a fresh project starts from loadDefaultMusic, once the bundled
                    // track has a store path.
                    loadDefaultMusic();
                }
                loadTypefaces();
                initViews();
                // The preview strip gets the beans and the absolute musicEnd after both branches
                // have settled those values.
                binding.preview.setData(rhythmBeans, musicEnd);
            });
        }
    });

    /**
     * Starts true, so the first particle callback after the beat bar is created is dropped; the
     * flag is then cleared for good.
     */
    boolean skipParticleCallback = true;

    private List<RhythmBean> getRhythmBeans() {
        return rhythmBeans;
    }

    /**
     * Only finished text becomes a sticker. onTextChanged is left empty, so edits in progress do
     * not touch the manager.
     */
    private void bindTextCallbacks() {
        binding.instaTextView.setFinishAddTextCall(new DMInstaTextView3.FinishAddTextListener() {
            @Override
            public void onTextChanged(Sticker sticker) {
            }

            @Override
            public void onTextFinished(Sticker sticker) {
                if (sticker != null) {
                    addTextSticker(sticker);
                }
            }
        });
        // Links the text editor's display view to the sticker canvas so that the text it produces
        // can be drawn there.
        binding.instaTextView.getShowTextView().setStickerCanvasView(binding.stickerCanvasView);
    }


    /**
     * Connects the preview strip to playback. Position reports update playPosition, reports with
     * inTouching true stop playback and re-prepare, and transition taps open the transition panel.
     */
    private void bindSeekBar() {
        binding.preview.setActionListener(new PreViewSeekBar.SeekListener() {
            @Override
            public void onSeekStart() {
            }

            @Override
            public void onSeek(float offset, boolean inTouching) {
                if (inTouching) {
                    if (rhythmPresenter.isPlaying()) {
                        rhythmPresenter.stopAll();
                    }
                    refreshPreview();
                } else {
                    // The seek offset is a 0–1 fraction of the video's length, musicEnd - musicStart;
                    // playPosition counts from musicStart. For example, offset 0.5 with musicStart
                    // 12000 and musicEnd 18000 sets playPosition 3000. The strip reports inTouching
                    // false while the finger moves and true when it lifts; only then is playback
                    // stopped and the preview re-prepared from playPosition.
                    playPosition = (int) ((musicEnd - musicStart) * offset);
                }
                // seekBarSyncEnabled copies inTouching 50 ms later, so onProgress leaves the thumb
                // alone while inTouching is false and follows playback again after it turns true.
                new Handler().postDelayed(() -> seekBarSyncEnabled = inTouching, 50);
            }

            @Override
            public void onTransClick(int position, boolean inTouching) {
                if (inTouching) {
                    showTransPanel(position);
                }
            }
        });
    }


    /**
     * Creates the sticker controller over the canvas and ties it to the StickerManager singleton
     * and the text view. initViews calls this first because the list adapters it builds read
     * stickerManager.
     */
    private void initStickerControl() {
        stickerControl = new StickerControl(binding.stickerCanvasView);
        stickerManager = StickerManager.getInstance();
        stickerControl.setStickerManager(stickerManager);
        stickerControl.setTextView(binding.instaTextView.getShowTextView());
        stickerControl.setListener(new StickerControl.OnStickerListener() {
            @Override
            public void onStickerAdded() {

            }


            @Override
            public void onStickerDeleted(int key) {
                // The deleted key may belong to either list, so the sticker entry is removed from
                // the manager and both adapters are refreshed.
                stickerManager.removeByKey(key);
                stickerAdapter.notifyDataSetChanged();
                textStickerAdapter.notifyDataSetChanged();

            }

            @Override
            public void onStickerMoved() {

            }

            @Override
            public void onStickerCleared() {

            }

            @Override
            public void onStickerSelected(int key) {
                // Selecting a sticker closes any open top panel, so the sticker lists below can be
                // seen.
                if (currentPanel != null && binding.rhythmSubTool.getChildCount() > 0) {
                    binding.rhythmSubTool.removeAllViews();
                    currentPanel = null;
                }

                if (stickerManager != null && stickerManager.findByKey(key) != null) {
                    // Type 2 is the value addTextSticker assigns, so text stickers show the text
                    // list and every other type shows the image list.
                    if (stickerManager.findByKey(key).type == 2) {
                        binding.stickerTxtList.setVisibility(View.VISIBLE);
                        binding.stickerImgList.setVisibility(View.GONE);
                    } else {
                        binding.stickerTxtList.setVisibility(View.GONE);
                        binding.stickerImgList.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Each tool container gets a 150 ms slide: added panels rise from one container height below,
     * and removed panels sink by the same amount. The work is posted so that getHeight returns the
     * measured height and not 0.
     */
    private void setupLayoutTransitions() {
        binding.rhythmSubTool.post(() -> {
            LayoutTransition transition = new LayoutTransition();
            transition.setDuration(150);
            transition.setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofFloat(null, "translationY", binding.rhythmSubTool.getHeight(), 0));
            transition.setAnimator(LayoutTransition.DISAPPEARING, ObjectAnimator.ofFloat(null, "translationY", 0, binding.rhythmSubTool.getHeight()));
            binding.rhythmSubTool.setLayoutTransition(transition);
        });
        binding.rhythmBottomSubTool.post(() -> {
            LayoutTransition transition = new LayoutTransition();
            transition.setDuration(150);
            transition.setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofFloat(null, "translationY", binding.rhythmBottomSubTool.getHeight(), 0));
            transition.setAnimator(LayoutTransition.DISAPPEARING, ObjectAnimator.ofFloat(null, "translationY", 0, binding.rhythmBottomSubTool.getHeight()));
            binding.rhythmBottomSubTool.setLayoutTransition(transition);
        });
    }


    private void loadTypefaces() {
        // The text helper is set up 500 ms later, after this method returns, and not on the spot.
        new Handler().postDelayed(() -> InstaTextHelper.init(this), 500);

        List<Typeface> tfList = new LinkedList<>();
        try {
            FontManager fontManager = new FontManager(this);
            for (int i = 0; i < fontManager.getCount(); i++) {
                FontRes font = fontManager.getRes(i);
                // Fonts whose typeface cannot be loaded are skipped, so the list handed to the
                // text view holds only non-null typefaces.
                if (font.getTypeface(getApplicationContext()) != null) {
                    tfList.add(font.getTypeface(getApplicationContext()));
                }
            }

            // Any exception while reading the fonts is swallowed, and then the text view's
            // typeface list is not replaced.
            DMInstaTextView3.setTfList(tfList);
        } catch (Exception ignore) {
        }
    }


    /**
     * Wires every tool button, the sticker lists and the surface listeners. It runs once, after
     * the presenter exists and the project data is loaded.
     */
    private void initViews() {
        initStickerControl();
        bindTextCallbacks();
        setupLayoutTransitions();
        bindSeekBar();
        binding.surfaceView.setOnClickListener(this);
        binding.rhythmBackView.setOnClickListener(this);
        binding.saveView.setOnClickListener(this);
        binding.btnBeat.setOnClickListener(this);
        binding.btnEffect.setOnClickListener(this);
        binding.btnMusic.setOnClickListener(this);
        binding.btnStyle.setOnClickListener(this);
        binding.btnEdit.setOnClickListener(this);
        binding.btnText.setOnClickListener(this);
        binding.btnSticker.setOnClickListener(this);
        binding.btnTime.setOnClickListener(this);
        binding.playIcon.setOnClickListener(this);
        binding.btnGif.setOnClickListener(this);

        // Both sticker lists are built over the lists StickerManager returns, and every change to
        // the manager below is followed by notifyDataSetChanged on the matching adapter.
        binding.stickerImgList.setLayoutManager(new LinearLayoutManager(this));
        stickerAdapter = new ImageStickerAdapter(this, stickerManager.getGifList());
        binding.stickerImgList.setAdapter(stickerAdapter);

        binding.stickerTxtList.setLayoutManager(new LinearLayoutManager(this));
        textStickerAdapter = new TextStickerAdapter(this, stickerManager.getTextList());
        binding.stickerTxtList.setAdapter(textStickerAdapter);

        binding.surfaceView.setStickerControl(stickerControl);
        // Every layout change of the surface records its size and rebuilds the transition windows
        // and bitmap keys, because those keys include the pixel size.
        binding.surfaceView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            viewWidth = v.getWidth();
            viewHeight = v.getHeight();
            updateTransitions();
        });
        setupCanvasLayoutListener();
    }



    /**
     * Opens the material screen on page 1. This screen accepts a picked GIF through onMessageEvent
     * and through the PickedGif fields checked in onResume.
     */
    private void openMaterialStore() {
        Intent intent = new Intent(this, MaterialActivity.class);
        intent.putExtra("material_page", 1);
        startActivity(intent);
    }

    private void addGifSticker(String path) {
        // The GIF is sized against the current sticker canvas; a null result means nothing could
        // be created, and nothing is recorded.
        BaseDrawable sticker = stickerControl.createGifSticker(this, 1, path, binding.stickerCanvasView.getWidth(), binding.stickerCanvasView.getHeight());
        if (sticker == null) {
            return;
        }
        TimedSticker timedSticker = new TimedSticker();
        timedSticker.key = sticker.id;
        timedSticker.source = sticker;
        // GIF stickers get type 5 and start at time 0 of the video; the same key links the manager
        // entry to the drawn sticker.
        timedSticker.startTime = 0.0F;
        timedSticker.type = 5;
        stickerManager.add(timedSticker);
        stickerControl.addSticker(sticker);
        stickerAdapter.notifyDataSetChanged();
        updateStickerVisibility();
    }

    /**
     * The beat bar is built on first use only and then reused, so its listener and particle list
     * are set once. Later openings just show it again.
     */
    private void showBeatPanel() {
        if (beatBar == null) {
            beatBar = new RhythmBeatBar(this, particleGroups);
            beatBar.setParticle(particle);
            beatBar.setParticleListener(particle -> {
                Particle currentParticle = this.particle;
                if (skipParticleCallback) {
                    skipParticleCallback = false;
                    return;
                }
                // Picking the particle already in use does nothing, so playback is not restarted
                // for no change. Names are compared with TextUtils.equals, which handles null
                // names.
                if (currentParticle != null && particle != null && TextUtils.equals(currentParticle.getName(), particle.getName())) {
                    return;
                }
                this.particle = particle;
                if (rhythmPresenter != null) {
                    // Each real particle change re-prepares the preview from playPosition through
                    // refreshPreview.
                    refreshPreview();
                }
                if (particle != null) {
                    AnalyticsLogger.logEvent(this, "rhythm", "particle", particle.getName());
                }
            });
        }
        showTopPanel(beatBar);
        binding.btnBeat.setSelected(true);

    }

    /**
     * The edit bar starts from the current blur, ratio and colour, and each of its callbacks
     * writes straight to the shared field and to the surface view.
     */
    private void showEditPanel() {
        if (editBar == null) {
            editBar = new EditOpBar(this);
            editBar.setBlur(blurLevel);
            editBar.setRatio(ratio);
            editBar.setColor(backgroundColor);
            // A new ratio reshapes the surface. Its layout-change listener then records the new
            // size and rebuilds the transitions.
            editBar.setProportionListener(newRatio -> {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.surfaceView.getLayoutParams();
                ratio = newRatio;
                params.dimensionRatio = newRatio;
                binding.surfaceView.requestLayout();
            });
            editBar.setBackgroundListener(new OpacityFragment.OpacityListener() {
                @Override
                public void onOpacitySelected(int opacity) {
                    blurLevel = opacity;
                    binding.surfaceView.setBlur(blurLevel);
                }

                @Override
                public void onColorSelected(int color) {
                    backgroundColor = color;

                    binding.surfaceView.setBackground(backgroundColor);
                }
            });
        }
        showTopPanel(editBar);

    }

    /**
     * The particle panel lists the components parsed from cps.json in onCreate and marks the
     * current selection.
     */
    private void showParticlePanel() {
        if (particleView == null) {
            particleView = new RhythmParticleView(this);
            particleView.setOnParticleSelectedListener(this);
            particleView.setParticles(components);
            particleView.setComponents(selectedComponents);
        }
        showTopPanel(particleView);
    }

    /**
     * The music bar gets the saved list position only when one is known, that is when
     * musicPosition is not -1.
     */
    private void showMusicPanel() {
        if (musicBar == null) {
            musicBar = new RhythmMusicBar(this);
            musicBar.setMusicListener(this);
            if (musicPosition != -1) {
                musicBar.setCurSelectedPos(musicPosition);
            }
        }
        showTopPanel(musicBar);
    }

    /**
     * The sticker panel goes to the bottom container, unlike most tools, so showTopPanel's
     * currentPanel bookkeeping does not apply to it.
     */
    private void showStickerPanel() {
        if (stickerBar == null) {
            stickerBar = new StickerBar(this);
            stickerBar.setListener(new StickerBar.StickerListener() {
                @Override
                public void onStickerSelected(StickerRes sticker, int position, VideoImage tag) {
                    NamedSticker picSticker = (NamedSticker) sticker;
                    // Bundled stickers are decoded from assets, and all others from a file path.
                    Bitmap bitmap = picSticker.getLocationType() == StickerRes.LocationType.ASSERT ? BitmapUtil.decodeAsset(getResources(), picSticker.getPath()) : BitmapUtil.decodeFile(RhythmActivity.this, picSticker.getPath());
                    BaseDrawable source = stickerControl.createImageSticker(bitmap, binding.stickerCanvasView.getWidth(), binding.stickerCanvasView.getHeight(), picSticker.getName());
                    TimedSticker timedSticker = new TimedSticker();
                    timedSticker.key = source.id;
                    timedSticker.source = source;
                    // Image stickers get type 4 and start at time 0; they are recorded in the
                    // manager and drawn by the controller, like GIF stickers.
                    timedSticker.type = 4;
                    timedSticker.startTime = 0.0F;
                    stickerManager.add(timedSticker);
                    stickerControl.addSticker(source);
                    stickerAdapter.notifyDataSetChanged();
                    updateStickerVisibility();
                }

                @Override
                public void onStoreClick() {
                    // The sticker store is opened for result with request code 273, which
                    // onActivityResult checks.
                    if (stickerToolClass != null) {
                        Intent intent = new Intent(RhythmActivity.this, stickerToolClass);
                        intent.putExtra("appName", "com.winflag.instalens");
                        startActivityForResult(intent, 273);
                    }
                }

                @Override
                public void onStoreButtonClick() {

                }

                @Override
                public void onHide() {

                }
            });
        }

        // Sticker list visibility is settled before the panel is shown, because showBottomPanel's
        // reset then hides whichever list is visible.
        updateStickerVisibility();
        showBottomPanel(stickerBar);
    }

    private void showFilterPanel() {
        if (filterView == null) {
            filterView = new RhythmFilterView(this);
            filterView.setOnFilterSelectListener(this);
            if (rhythmPresenter != null) {
                filterView.setSelectType(rhythmPresenter.getType());

            }
        }
        showTopPanel(filterView);
    }

    private void showTimePanel() {
        if (timeBar == null) {
            timeBar = new TimeOpBar(this);
            // All beans get the same duration, and each transition window covers the last 1000
            // ms of its bean on the running timeline, as updateTransitions places it. For example,
            // duration 3000 with 4 beans gives a length of 12000, so musicEnd musicStart + 12000,
            // pageDuration 3000 and windows 2000–3000, 5000–6000, 8000–9000 and 11000–12000.
            timeBar.setListener(duration -> {
                musicEnd = 0;

                for (RhythmBean bean : getRhythmBeans()) {
                    bean.setDuration(duration);
                    bean.getTransRes().setStartTime(musicEnd + duration - 1000);
                    bean.getTransRes().setEndTime(musicEnd + duration);
                    musicEnd += duration;
                }

                RhythmPresenter.maxDuration = musicEnd;
                RhythmPresenter.pageDuration = duration;
                // The loop builds a length starting from 0, so musicStart is added back to give
                // the absolute end the presenter expects.
                musicEnd += musicStart;
                rhythmPresenter.setMusicEnd(musicEnd);

            });
        }
        showTopPanel(timeBar);
    }

    /**
     * Edits the transition of the bean at index. The panel is built once, and each later call
     * points it at another bean.
     */
    private void showTransPanel(int index) {
        if (transView == null) {
            transView = new TransView(this);
            transView.setListener(rhythmBean -> {
                // After a change the strip and the surface are given the edited beans again before
                // anything is previewed.
                binding.preview.setData(rhythmBeans, musicEnd);
                binding.surfaceView.setTransition(rhythmBeans);
                TransRes tr = rhythmBean.getTransRes();
                if (tr.getTransType() != TransRes.TransType.NO_TRANS) {
                    // A real transition is previewed by playing from its start and stopping
                    // shortly after its end. For example, a window from 2000 to 3000 plays from
                    // 2000 and stops 1100 ms later.
                    playPosition = (int) tr.getStartTime();
                    refreshPreview();
                    // Clearing a pending stop first keeps an earlier preview's timer from cutting
                    // off this one.
                    handler.removeCallbacks(stopPlaybackRunnable);
                    handler.postDelayed(stopPlaybackRunnable, (long) (tr.getEndTime() - tr.getStartTime() + 100.0F));
                }
            });
        }
        transView.setTransRes(rhythmBeans.get(index));
        // Playback stops while the transition panel is open, so the user edits a still frame.
        if (rhythmPresenter.isPlaying()) {
            rhythmPresenter.stopAll();

        }
        showTopPanel(transView);
    }

    /**
     * Resets the sticker controller and re-prepares the presenter with the current particle,
     * track, range, beans and playPosition. Every panel that changes one of those fields ends by
     * calling it.
     */
    private void refreshPreview() {
        if (stickerControl != null) {
            stickerControl.reset();
        }
        rhythmPresenter.prepare(particle, musicPath, musicStart, musicEnd, getRhythmBeans(), playPosition, false);

    }

    private void startPlayback() {
        // Runs 500 ms later and applies the blur, colour and transitions to the surface before
        // preparing. Both branches of the permission callback reach this method.
        new Handler().postDelayed(() -> {
            binding.surfaceView.setBlur(blurLevel);
            binding.surfaceView.setBackground(backgroundColor);
            binding.surfaceView.setTransition(getRhythmBeans());
            refreshPreview();
            // The "type" extra picks the panel shown first, with 0 as the default. Type 1 opens
            // the first transition only when there are at least two beans, and unknown values open
            // nothing.
            int type = getIntent().getIntExtra("type", 0);
            switch (type) {
                case 0:
                    showBeatPanel();
                    break;
                case 1:
                    if (getRhythmBeans().size() > 1) {
                        showTransPanel(0);
                    }

                    break;
                case 2:
                    showMusicPanel();
                    break;
                case 3:
                    showParticlePanel();
                    break;
            }
        }, 500);
    }

    /**
     * Text stickers get type 2, which onStickerSelected checks, and no start time is set.
     */
    private void addTextSticker(Sticker sticker) {
        TimedSticker timedSticker = new TimedSticker();
        timedSticker.key = sticker.id;
        timedSticker.type = 2;
        timedSticker.source = (BaseDrawable) sticker;
        stickerManager.add(timedSticker);
        if (stickerControl != null) {
            stickerControl.addSticker(sticker);
            Bitmap bitmap = sticker.getBitmap();
            if (bitmap != null) {
                // The rendered bitmap of the text is also handed to the controller when the
                // sticker has one.
                stickerControl.setTextBitmap(bitmap);
            }
        }
        updateTextPanelState();
    }


    /**
     * The sticker button is marked while the manager holds GIF-list stickers. A non-empty list
     * closes the top panel and shows the image list, and the text list is always hidden.
     */
    private void updateStickerVisibility() {
        binding.btnSticker.setSelected(!stickerManager.getGifList().isEmpty());
        if (!stickerManager.getGifList().isEmpty()) {
            binding.rhythmSubTool.removeAllViews();
            currentPanel = null;
            binding.stickerImgList.setVisibility(View.VISIBLE);
        } else {
            binding.stickerImgList.setVisibility(View.GONE);
        }
        if (binding.stickerTxtList.isShown()) {
            binding.stickerTxtList.setVisibility(View.GONE);
        }
    }

    // Keeps sticker positions and scale proportional when the canvas is resized.
    private void setupCanvasLayoutListener() {
        binding.stickerCanvasView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int oldW = oldRight - oldLeft;
            int oldH = oldBottom - oldTop;

            // Nothing is rescaled on the first layout, when the old size is 0. Otherwise a
            // translation 400 on a canvas going from 1000 to 500 wide becomes 200.
            if (oldW > 0 && oldH > 0) {
                List<StickerItem> stickers = binding.stickerCanvasView.getStickers();
                if (stickers != null && !stickers.isEmpty()) {
                    for (StickerItem sticker : stickers) {
                        float[] values = new float[9];
                        sticker.getTransform().translateMatrix.getValues(values);
                        float tx = values[Matrix.MTRANS_X];
                        float ty = values[Matrix.MTRANS_Y];
                        int w = right - left;
                        int h = bottom - top;
                        float dataX = (tx / oldW) * w;
                        float dataY = (ty / oldH) * h;
                        sticker.getTransform().translateMatrix.setTranslate(dataX, dataY);
                        // The scale is recomputed and not carried over: each sticker is sized to
                        // one fifth of the new canvas width. For example, width 500 and a sticker
                        // 100 wide give scale 1.0.
                        float scale = (float) w / 5.0F / sticker.getSticker().getWidth();
                        sticker.getTransform().scaleMatrix.setScale(scale, scale);
                    }
                }
                binding.stickerCanvasView.invalidate();
            }
        });
    }

    /**
     * Replaces whatever is in the bottom container. It does not touch currentPanel, so the back
     * key clears this container only after the top one is empty.
     */
    private void showBottomPanel(View panel) {
        if (panel == null) {
            return;
        }
        // Both show methods clear every tool button's selected state first, so callers must mark
        // their own button after calling them.
        resetToolSelection();
        binding.rhythmBottomSubTool.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        binding.rhythmBottomSubTool.addView(panel, params);
    }

    /**
     * Replaces the top container's content and records the panel as currentPanel. A null panel is
     * ignored and changes nothing.
     */
    private void showTopPanel(View panel) {
        if (panel == null) {
            return;
        }
        resetToolSelection();
        currentPanel = panel;
        binding.rhythmSubTool.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        binding.rhythmSubTool.addView(panel, params);
    }

    private void showExitConfirmDialog() {
        // When a save is in progress, cancelSaveIfShowing cancels it and returns false, and no
        // dialog is shown.
        if (cancelSaveIfShowing()) {
            new ConfirmDialog(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Confirming stores every shared editing field in a DraftBean; the permission
                    // callback reads the same fields back when the draft is opened.
                    DraftBean bean = new DraftBean();
                    bean.setRhythmBeans(getRhythmBeans());
                    bean.setDuration(musicEnd - musicStart);
                    bean.setParticle(particle);
                    bean.setComponents(selectedComponents);
                    bean.setMusicPath(musicPath);
                    bean.setMusicPosition(musicPosition);
                    bean.setMusicDuration(musicDuration);
                    bean.setMusicStart(musicStart);
                    bean.setMusicEnd(musicEnd);
                    bean.setFilterType(rhythmPresenter.getType());
                    bean.setRatio(ratio);
                    bean.setBlur(blurLevel);
                    bean.setBackgroundColor(backgroundColor);
                    // A new draft is named by the current time in ms; a draft that was opened is
                    // overwritten at its existing path.
                    if (draftEntity == null) {
                        draftEntity = new MainActivity.DraftEntity(bean, "draft_" + System.currentTimeMillis(), System.currentTimeMillis());
                    } else {
                        draftEntity.setDraftBean(bean);
                    }

                    DraftManager.getInstance().saveDraft(RhythmActivity.this, draftEntity, draftEntity.getDraftPath());
                    finish();
                }

                @Override
                public void cancel() {
                    // Declining closes the screen without saving anything.
                    finish();
                }
            }, this).show();
        }
    }

    /**
     * Returns false after cancelling a save in progress (overlay closed, screen-on flag cleared,
     * recording stopped, top and bottom bars shown again) and true when no save was showing.
     * Callers continue only on true.
     */
    private boolean cancelSaveIfShowing() {
        if (saveLoading != null && saveLoading.isShowing()) {
            saveLoading.dismiss();
            try {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (rhythmPresenter != null) {
                rhythmPresenter.stopAll();
                rhythmPresenter.stopRecording(true);
            }
            if (!binding.rhyTop.isShown()) {
                binding.rhyTop.setVisibility(View.VISIBLE);
            }
            if (!binding.bottomLayout.isShown()) {
                binding.bottomLayout.setVisibility(View.VISIBLE);
            }
            return false;
        }
        return true;
    }

    /**
     * Clears the highlight of every tool button and hides both sticker lists, leaving a clean
     * state for the next panel.
     */
    private void resetToolSelection() {
        binding.btnBeat.setSelected(false);
        binding.btnEffect.setSelected(false);
        binding.btnMusic.setSelected(false);
        binding.btnStyle.setSelected(false);
        binding.btnEdit.setSelected(false);
        binding.btnText.setSelected(false);
        binding.btnSticker.setSelected(false);
        binding.btnGif.setSelected(false);
        binding.btnTime.setSelected(false);

        if (binding.stickerTxtList.isShown()) {
            binding.stickerTxtList.setVisibility(View.GONE);
        }
        if (binding.stickerImgList.isShown()) {
            binding.stickerImgList.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares the bundled track described by these fields as the fresh project's music. If the
     * store does not hold it yet, it is saved first and playback starts in onSuccess; a failure
     * leaves the preview unstarted.
     */
    private void loadDefaultMusic() {
        MusicStore musicStore = MusicStoreManager.getInstance().getMusicStore();
        MusicEntity entity = new MusicEntity();
        entity.setName("Happiness");
        entity.setAlbum("music/happiness/icon.png");
        entity.setType(34);
        entity.setUrl("music/happiness/Happiness.mp3");
        entity.setTime(28);
        if (!musicStore.isMusicExists(entity)) {
            TaskCallback callback = new TaskCallback() {
                @Override
                public void onSuccess() {
                    musicPath = musicStore.getStorePath(entity);
                    startPlayback();
                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onProgress(int count, int totalCount) {

                }

                @Override
                public void onCancel() {

                }
            };
            musicStore.save(entity, callback, this);

        } else {
            musicPath = musicStore.getStorePath(entity);
            startPlayback();
        }
        // The beat button is marked now, and startPlayback later opens the beat panel when the
        // type extra is 0.
        binding.btnBeat.setSelected(true);
    }

    public Particle getInitialParticle() {
        try {
            // The "s_1" and "s_2" extras index a group and a component inside it; both default to
            // 0.
            int groupIndex = getIntent().getIntExtra("s_1", 0);
            int componentIndex = getIntent().getIntExtra("s_2", 0);
            return particleGroups.get(groupIndex).getComponent().get(componentIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // An index that is out of range, or particle data that is missing, falls back to the
            // first component of the first group, and to null when that fails too.
            return particleGroups.get(0).getComponent().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setStickerToolClass(Class stickerToolClass) {
        this.stickerToolClass = stickerToolClass;
    }

    /**
     * Receives a new absolute range from the adjust bar and re-prepares the preview over it.
     */
    @Override
    public void onMusicAdjusted(int start, int end) {
        this.musicStart = start;
        this.musicEnd = end;
        if (rhythmPresenter != null) {
            refreshPreview();
        }
    }

    @Override
    public void onVideoSaved(String path) {
        // A finished save closes the overlay, clears the screen-on flag and shows the editor bars
        // again before the share screen opens.
        if (saveLoading != null) {
            saveLoading.dismiss();
            try {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Exception e) {
                e.printStackTrace();
            }
            binding.rhyTop.setVisibility(View.VISIBLE);
            binding.bottomLayout.setVisibility(View.VISIBLE);
        }
        startActivity(new Intent(this, ShareActivity.class).putExtra("uri", path).putExtra("rhythm", true));
        AnalyticsLogger.logEvent(this, "rhythm", "rhythm", "saveDone");

    }

    @Override
    public void onMusicSelected(int position, MusicEntity entity) {
        if (entity != null && rhythmPresenter != null) {
            // Type 35 entries are played from their URL; all others are resolved to their path in
            // the local music store.
            musicPath = (entity.getType() == 35) ? entity.getUrl() : MusicStoreManager.getInstance().getMusicStore().getStorePath(entity);
            musicPosition = position;
            musicDuration = entity.getTime();
            musicStart = 0;
            // The range restarts at 0 and is capped by the video length. For example, a 28-second
            // track with maxDuration 12000 gives musicEnd 12000.
            musicEnd = Math.min(entity.getTime() * 1000, RhythmPresenter.maxDuration);
            refreshPreview();
            AnalyticsLogger.logEvent(this, "rhythm", "music", entity.getName());
        }

    }

    @Override
    public void showMusicAdjust() {
        // Builds a fresh adjust bar each time, seeded with the track length and the current range,
        // and shows it in the bottom container.
        RhythmMusicAdjustBar bar = new RhythmMusicAdjustBar(this);
        bar.setMusicDuration(musicDuration);
        bar.setRange(musicStart, musicEnd);
        bar.setMusicAdjust(this);
        showBottomPanel(bar);
    }

    @Override
    public void onOnlineMusicSelected(int position, MusicEntity entity, int start, int end) {
        // Only type 35 entries are accepted here, and the chosen range is clipped to the video
        // length.
        if (entity != null && entity.getType() == 35) {
            musicPath = entity.getUrl();
            musicPosition = position;
            musicDuration = entity.getTime();
            musicStart = start;
            // For example, start 10000 and end 50000 with maxDuration 12000 give musicEnd 22000, a
            // 12-second window starting at 10000.
            musicEnd = Math.min(end - start, RhythmPresenter.maxDuration) + musicStart;
            refreshPreview();
            AnalyticsLogger.logEvent(this, "rhythm", "music_lib", entity.getName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result of request 273, which onStoreClick starts, is handled. The
        // returned folder path is passed to the sticker bar as a MaterialEvent with code 17.
        if (resultCode == RESULT_OK && requestCode == 273) {
            String folderPath = data.getStringExtra("sticker_extra");
            if (stickerBar != null) {
                MaterialEvent event = new MaterialEvent(folderPath, 17);
                stickerBar.onMessageEvent(event);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Each button is tested in turn by its own if and not by else-if; since the views differ,
        // one click matches at most one branch.
        if (v.equals(binding.rhythmBackView)) {
            showExitConfirmDialog();
        }

        // Saving hides the editor bars, shows the progress overlay over the whole window and keeps
        // the screen on while the presenter records. Progress arrives through onUpdate and the
        // result through onVideoSaved.
        if (v.equals(binding.saveView)) {
            binding.rhyTop.setVisibility(View.GONE);
            binding.bottomLayout.setVisibility(View.GONE);

            if (saveLoading == null) {
                saveLoading = new SaveLoadingOverlay();
            }
            saveLoading.show(this, (ViewGroup) getWindow().getDecorView());
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (rhythmPresenter != null) {
                rhythmPresenter.startRecording();
            }
            AnalyticsLogger.logEvent(this, "rhythm", "rhythm", "saveStart");
            try {
                // The usage event is logged only when both particle names are non-empty, and the
                // catch also absorbs a null particle.
                if (!TextUtils.isEmpty(particle.getName())
                        && !TextUtils.isEmpty(particle.getParticleName())) {
                    AnalyticsLogger.logEvent(this, "rhythm_use", particle.getName(), particle.getParticleName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v.equals(binding.playIcon)) {
            // The play icon toggles playback: it stops if playing, otherwise it re-prepares from
            // playPosition and moves GIF stickers to that time.
            if (rhythmPresenter.isPlaying()) {
                rhythmPresenter.stopAll();
            } else {
                refreshPreview();
                if (stickerControl != null && stickerControl.getCanvasView() instanceof GifStickerCanvasView) {
                    ((GifStickerCanvasView) stickerControl.getCanvasView()).setTime(playPosition);
                    Log.e("playTime", playPosition + "    ?");
                }
            }
        }

        if (v.equals(binding.btnGif)) {
            // The material store is opened and the GIF button is marked. The sticker is added only
            // when a GIF comes back.
            openMaterialStore();
            resetToolSelection();
            binding.btnGif.setSelected(true);
        }

        if (v.equals(binding.btnBeat)) {
            showBeatPanel();
            binding.btnBeat.setSelected(true);
        }

        if (v.equals(binding.btnEffect)) {
            showParticlePanel();
            binding.btnEffect.setSelected(true);
            AnalyticsLogger.logEvent(this, "rhythm", "module", "particle");
        }

        if (v.equals(binding.btnMusic)) {
            showMusicPanel();
            binding.btnMusic.setSelected(true);
            AnalyticsLogger.logEvent(this, "rhythm", "module", "music");
        }

        if (v.equals(binding.btnStyle)) {
            showFilterPanel();
            binding.btnStyle.setSelected(true);
            AnalyticsLogger.logEvent(this, "rhythm", "module", "filter");
        }

        if (v.equals(binding.btnEdit)) {
            showEditPanel();
            binding.btnEdit.setSelected(true);
            AnalyticsLogger.logEvent(this, "rhythm", "module", "edit");
        }

        if (v.equals(binding.btnText)) {
            // A text sticker is added only later, when the editor reports onTextFinished, which
            // calls addTextSticker.
            resetToolSelection();
            binding.instaTextView.addText();
            updateTextPanelState();
            AnalyticsLogger.logEvent(this, "rhythm", "module", "text");
        }

        if (v.equals(binding.btnSticker)) {
            // The sticker button is not marked here; updateStickerVisibility sets its state from
            // the GIF list.
            showStickerPanel();
            AnalyticsLogger.logEvent(this, "rhythm", "module", "sticker");
        }

        if (v.equals(binding.btnTime)) {
            showTimePanel();
            binding.btnTime.setSelected(true);
            AnalyticsLogger.logEvent(this, "rhythm", "module", "time");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        binding = RhythmActivityBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        setStickerToolClass(StickerUtils.getCachedClass());
        try {
            // Particle groups and components are parsed from bundled JSON. If either read fails,
            // the field stays null and the panels and getInitialParticle must cope with it.
            String particleJson = AssetReader.readAssetText("particle.json", this);
            particleGroups = new Gson().fromJson(particleJson, new TypeToken<ArrayList<ParticleGroup>>() {
            }.getType());
            String componentsJson = AssetReader.readAssetText("cps.json", this);
            components = new Gson().fromJson(componentsJson, new TypeToken<ArrayList<Components>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The rest of setup is deferred to permissionLauncher's callback, which runs once the
        // permission result is known.
        permissionLauncher.launch(Manifest.permission.RECORD_AUDIO);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen stops playback and any recording in progress, and frees the player.
        if (rhythmPresenter != null) {
            rhythmPresenter.stopAll();
            rhythmPresenter.stopRecording(true);
            rhythmPresenter.release();
        }
    }

    @Override
    protected String getPageName() {
        return "rhythm_act";
    }

    @Override
    protected String getExitPageName() {
        return "rhythm_act";
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // During a save, back cancels it. Otherwise back closes the top panel first, then the
            // bottom panel, and only then asks to exit. It always consumes the key.
            if (!cancelSaveIfShowing()) {
                return true;
            } else if (currentPanel != null && binding.rhythmSubTool.getChildCount() > 0) {
                binding.rhythmSubTool.removeAllViews();

                currentPanel = null;
                return true;
            } else if (binding.rhythmBottomSubTool.getChildCount() > 0) {
                binding.rhythmBottomSubTool.removeAllViews();
                return true;
            } else {
                showExitConfirmDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GIFMsg event) {
        if (event != null && !TextUtils.isEmpty(event.path)) {
            addGifSticker(event.path);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen while saving cancels the save as cancelSaveIfShowing does, including
        // showing the bars again. Otherwise playback only stops.
        if (saveLoading != null && saveLoading.isShowing()) {
            saveLoading.dismiss();
            try {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (rhythmPresenter != null) {
                rhythmPresenter.stopAll();
                rhythmPresenter.stopRecording(true);
            }
            binding.rhyTop.setVisibility(View.VISIBLE);
            binding.bottomLayout.setVisibility(View.VISIBLE);
        } else {
            if (rhythmPresenter != null) {
                rhythmPresenter.stopAll();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PickedGif is a static hand-off flag: it is consumed once, and reset even when the path
        // is empty, so the same GIF is not added again on a later resume.
        if (PickedGif.picked) {
            resetToolSelection();
            if (!TextUtils.isEmpty(PickedGif.path)) {
                addGifSticker(PickedGif.path);
            }
            PickedGif.picked = false;
        }
    }

    @Override
    public void onParticleSelected(Components cps) {
        // The selection is stored even when it is null, so a draft records it. The particle is
        // only rebuilt when both values are non-null.
        selectedComponents = cps;
        if (particle != null && cps != null) {
            particle = particle.replace(cps);
            if (rhythmPresenter != null) {
                refreshPreview();
            }
        }
    }

    @Override
    public void openMusicLibrary() {
        // Playback stops before the music library opens, so it does not keep playing behind that
        // screen.
        if (rhythmPresenter != null) {
            rhythmPresenter.stopAll();
        }
        startActivity(new Intent(RhythmActivity.this, MusicActivity.class));
    }

    /**
     * Lays every bean's transition over the last 1000 ms of that bean on the running timeline and
     * gives each one a bitmap key unique to the view size, blur, colour and index. The last bean
     * never transitions.
     */
    public void updateTransitions() {
        long totalDuration = 0;
        for (int i = 0; i < rhythmBeans.size(); i++) {
            RhythmBean bean = rhythmBeans.get(i);
            totalDuration += bean.getDuration();
            if (bean.getTransRes() == null) {
                // Beans without a transition get the store's default, so every getTransRes call
                // below has a value to work on.
                bean.setTransRes(TransResStore.getInstance().getDefaultTrans());
            }
            // For durations 3000, 3000 and 3000 the windows are 2000–3000, 5000–6000 and
            // 8000–9000, and the third is then set to NO_TRANS.
            bean.getTransRes().setStartTime(totalDuration - 1000);
            bean.getTransRes().setEndTime(totalDuration);
            // For example, 1080x1440 with blur 50, colour 0 and index 0 gives the key
            // 1080_1440_50_0_1.png.
            bean.getTransRes().setTransBitmapKey(String.format("%s_%s_%s_%s_%s.png", viewWidth, viewHeight, blurLevel, backgroundColor, i + 1));
            // The first bean does not have loadBitmap called; every later bean does, with its
            // index and the current look.
            if (i > 0) {
                bean.loadBitmap(i, viewWidth, viewHeight, blurLevel, backgroundColor);
            }
            if (i == rhythmBeans.size() - 1) {
                bean.getTransRes().setTransType(TransRes.TransType.NO_TRANS);
            }
        }
        binding.surfaceView.setTransition(rhythmBeans);
    }

    @Override
    public void onFilterSelected(int type) {
        if (rhythmPresenter != null) {
            // The type is applied to the presenter only once it exists, but the choice is logged
            // either way.
            rhythmPresenter.setType(type);
        }
        AnalyticsLogger.logEvent(this, "rhythm", "filter", String.valueOf(type));
    }

    @Override
    public void onReset() {
        // onReset clears the play icon's selected state and onPaused sets it, so that state
        // follows the presenter's callbacks and not the clicks.
        binding.playIcon.setSelected(false);
    }

    /**
     * Works like updateStickerVisibility for the text list: the text button is marked while text
     * stickers exist, a non-empty list closes the top panel and shows itself, and the image list
     * is hidden.
     */
    public void updateTextPanelState() {
        binding.btnText.setSelected(!stickerManager.getTextList().isEmpty());
        if (stickerManager.getTextList().isEmpty()) {
            binding.stickerTxtList.setVisibility(View.GONE);
        } else {
            binding.rhythmSubTool.removeAllViews();
            currentPanel = null;
            binding.stickerTxtList.setVisibility(View.VISIBLE);
        }
        if (binding.stickerImgList.isShown()) {
            binding.stickerImgList.setVisibility(View.GONE);
        }
        textStickerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdate() {
        // Filter icons are reloaded only while the filter panel is attached to a container.
        if (filterView != null && filterView.getParent() != null) {
            filterView.loadIcons(this);
        }
        if (rhythmPresenter != null && saveLoading != null) {
            try {
                int playTime = rhythmPresenter.getPlayTime();
                int duration = musicEnd - musicStart;
                // Save progress is the played share of the range, scaled to at most 95. For
                // example, playTime 15000 with range 12000–18000 gives 0.5 and 47.5.
                float progress = (float) (playTime - musicStart) / duration;
                saveLoading.updateProgress(progress * 95);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onScale(float progress) {
        if (filterView != null && filterView.getParent() != null) {
            // The filter panel's setTopTime is switched on once the reported scale progress
            // reaches 0.35.
            filterView.setTopTime(progress >= 0.35f);
        }
    }

    @Override
    public void onPaused() {
        binding.playIcon.setSelected(true);
    }

    @Override
    public void onProgress(int time) {
        // Runs on the main thread whatever thread the presenter calls from, since every step below
        // touches views.
        runOnUiThread(() -> {
            playPosition = time;
            if (stickerControl != null && stickerControl.getCanvasView() instanceof GifStickerCanvasView) {
                ((GifStickerCanvasView) stickerControl.getCanvasView()).setTime(time);
            }
            int duration = musicEnd - musicStart;
            if (seekBarSyncEnabled) {
                // The strip thumb follows playback only while seekBarSyncEnabled allows it; the
                // fraction is time divided by the video length.
                binding.preview.setSeekBarPosition(1.0F * time / duration);
            }
            // Both parts are mm:ss. For example, time 65000 with a range of 90000 shows
            // 01:05/01:30.
            binding.playTime.setText(String.format("%02d:%02d/%02d:%02d",
                    (time / 1000) / 60, (time / 1000) % 60, (duration / 1000) / 60, (duration / 1000) % 60));
            // Sticker timing receives the current time together with the absolute musicEnd.
            stickerControl.updateTime(time, musicEnd);
        });
    }
}
