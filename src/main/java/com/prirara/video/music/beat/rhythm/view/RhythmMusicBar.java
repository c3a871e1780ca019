/*
 * Builds a horizontal music list from the catalog plus one cached slot entry, and keeps it in sync
 * with MusicMsg events while shown. The catalog stores the music from the latest event under slot
 * 20, and the next list build reads that slot back and puts it at index 1. Picks that arrive
 * through events are inserted into the adapter at index 1 and reported to the stored listener; the
 * same listener is also handed to the adapter for its own callbacks.
 */
package com.prirara.video.music.beat.rhythm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirara.video.music.beat.adapter.MusicAdapter;
import com.prirara.video.music.beat.ui.decoration.ItemSpacingDecoration;
import com.prirara.video.music.beat.bean.MusicMsg;
import com.prirara.video.music.beat.manager.MusicCatalog;
import com.prirara.video.music.beat.store.music.MusicEntity;
import com.prirara.video.music.beat.view.NormalOpBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.nordavia.lib.util.ScreenUtils;

/**
 * Horizontal music picker. It also listens for MusicMsg events while it is shown.
 */
public class RhythmMusicBar extends NormalOpBar implements View.OnClickListener {

    private List<MusicEntity> musicList = new ArrayList<>();
    private MusicAdapter musicAdapter;
    private MusicEntity selectedMusic;
    /**
     * Kept here so OnMessageEvent can call it directly, in addition to the adapter holding it.
     */
    private MusicAdapter.MusicAdapterListener musicListener;

    public RhythmMusicBar(Context context) {
        super(context);
    }

    public RhythmMusicBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RhythmMusicBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        int spacing = ScreenUtils.dip2px(getContext(), 10.0F);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(spacing, spacing, spacing));
        // Catalog entries are appended after any entries already in musicList; a null catalog list
        // adds nothing.
        List<MusicEntity> serverMusicList = MusicCatalog.getInstance().getMusicList();
        if (musicList == null) {
            musicList = new ArrayList<>();
        }
        if (serverMusicList != null) {
            musicList.addAll(serverMusicList);
        }
        MusicEntity slotMusic = MusicCatalog.getInstance().getSlotMusic(20);
        // The slot entry goes second when the list has items and first otherwise: catalog [A, B]
        // with slot S gives [A, S, B], and an empty catalog gives [S].
        if (slotMusic != null) {
            if (musicList.size() > 0) {
                musicList.add(1, slotMusic);
            } else {
                musicList.add(slotMusic);
            }
        }

        recyclerView.setAdapter(musicAdapter = new MusicAdapter(getContext(), musicList, recyclerView));
        addContent(recyclerView);
    }

    @Override
    public void onClick(View v) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMessageEvent(MusicMsg musicMsg) {
        // Runs on the main thread; a message or entity that is null is dropped with no change.
        if (null == musicMsg || null == musicMsg.musicEntity) {
            return;
        }
        selectedMusic = musicMsg.musicEntity;
        // Caching under slot 20 is what lets a later list build place this music at index 1 again.
        MusicCatalog.getInstance().cacheSlotMusic(20, selectedMusic);
        if (musicAdapter != null) {
            musicAdapter.insertMusic(1, musicMsg.musicEntity);
        }
        if (musicListener != null) {
            // Index 1 matches the insert position above, so the listener learns the row where the
            // new entry now sits, together with the clip's start and end from the message.
            musicListener.onOnlineMusicSelected(1, musicMsg.musicEntity, musicMsg.startMs, musicMsg.endMs);
        }
    }

    @Override
    protected void onBack() {
        dismiss();
    }

    @Override
    protected void onConfirm() {
        dismiss();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The list is built as part of init, after the base setup; until it runs, musicAdapter is
        // null and the setters below skip the adapter.
        setupRecyclerView();
    }

    /**
     * The editor shows the same bar again after a dismiss, so it listens whenever it is shown.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getTitle() {
        return "Music";
    }

    /**
     * Pairs with the register call in onAttachedToWindow.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Marks the given adapter row selected and redraws only that row; nothing happens before the
     * adapter exists.
     */
    public void setCurSelectedPos(int curSelectedMusicPos) {
        if (musicAdapter != null) {
            musicAdapter.setSelectedPosition(curSelectedMusicPos);
            musicAdapter.notifyItemChanged(curSelectedMusicPos);
        }
    }

    public void setMusicListener(MusicAdapter.MusicAdapterListener adapterListener) {
        this.musicListener = adapterListener;
        if (musicAdapter != null) {
            musicAdapter.setListener(adapterListener);
        }
    }
}
