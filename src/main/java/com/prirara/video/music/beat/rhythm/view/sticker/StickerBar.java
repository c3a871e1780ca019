/*
 * Sticker picker panel with a horizontal strip of sticker groups above a ViewPager that has one
 * four-column grid page per material folder, the two kept in step in both directions. Construction
 * builds a MaterialManager, inflates the layout and starts loadMaterials, which reads saved folder
 * paths from the Room database on an executor and, 500 ms later on the UI thread, rebuilds the
 * pages. MaterialEvent messages from EventBus add and save a folder (types 17 and 19) or remove
 * one. A sticker tap travels from StickerPageAdapter through StickerPagerAdapter to this view and
 * then to the StickerListener with a null VideoImage.
 */
package com.prirara.video.music.beat.rhythm.view.sticker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.utils.AppExecutors;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StickerBar extends FrameLayout implements ViewPager.OnPageChangeListener, StickerGroupAdapter.GroupListener, StickerGroupAdapter.StickerSelectListener {

    private RecyclerView groupRecycler;

    private ViewPager pager;
    private StickerPagerAdapter pagerAdapter;
    private StickerGroupAdapter materialAdapter;

    private MaterialManager materialManager;
    private StickerListener listener;

    public StickerBar(Context ctx) {
        super(ctx);
        init(ctx, this);
    }

    public StickerBar(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        init(ctx, this);
    }

    public StickerBar(Context ctx, AttributeSet set) {
        super(ctx, set);
        init(ctx, this);
    }

    private void init(Context context, ViewGroup view) {
        materialManager = new MaterialManager(context);
        // With attachToRoot true the layout is added to this FrameLayout and root is this view
        // itself, which is why findViewById on either finds the same children.
        View root = LayoutInflater.from(context).inflate(R.layout.view_video_sticker, view, true);

        pager = root.findViewById(R.id.stickers_container);
        pager.addOnPageChangeListener(this);
        pagerAdapter = new StickerPagerAdapter(materialManager);
        pager.setAdapter(pagerAdapter);
        pagerAdapter.setListener(this);

        groupRecycler = root.findViewById(R.id.video_sticker_group);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        groupRecycler.setLayoutManager(layoutManager);

        materialAdapter = new StickerGroupAdapter(context, materialManager);
        materialAdapter.setListener(this);
        groupRecycler.setAdapter(materialAdapter);

        root.findViewById(R.id.sticker_store_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStoreButtonClick();
                }
            }
        });

        root.findViewById(R.id.sticker_drop_down_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelf();
            }
        });

        findViewById(R.id.sticker_store).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStoreClick();
                }
            }
        });

        // This schedules the database read and also registers with EventBus.
        loadMaterials(context);
    }

    private void loadMaterials(final Context context) {
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MaterialDatabaseManager manager = MaterialDatabaseManager.getInstance(context);
                    MaterialDatabase db = manager.getDatabase();

                    StickerDao dao = db.stickerDao();
                    List<MaterialEntity> entities = dao.getAll();

                    // getInstance(null) returns the manager just created, so the database is
                    // closed right after reading; saveStickerFolder later opens a new one through
                    // getInstance(context).
                    MaterialDatabaseManager.getInstance(null).close();
                    // A null result returns before any page refresh is scheduled.
                    if (entities != null) {
                        for (MaterialEntity entity : entities) {
                            String path = entity.path;
                            // This runs on the executor thread and fills materialManager before
                            // the pages are rebuilt on the UI thread.
                            addStickerFolder(path);
                        }
                    } else {
                        return;
                    }

                    if (pager != null) {
                        // postDelayed moves the rebuild onto the UI thread; StickerPagerAdapter
                        // copies the folder list, so pages only show loaded folders after
                        // refreshPages.
                        pager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshPages(getContext());
                            }
                        }, 500);
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        });

        try {
            // Registering here as well is why onAttachedToWindow first checks isRegistered.
            EventBus.getDefault().register(this);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public void onStickerSelected(StickerRes sticker, int pos) {
        if (listener != null) {
            listener.onStickerSelected(sticker, pos, null);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        if (groupRecycler != null) {
            // A page change scrolls the strip and highlights its group; onGroupSelected does the
            // reverse through setCurrentItem.
            groupRecycler.scrollToPosition(position);
        }

        if (materialAdapter != null) {
            materialAdapter.selectGroup(position);
        }
    }

    @Override
    public void onGroupSelected(int pos) {
        if (pager != null) {
            pager.setCurrentItem(pos);
        }
    }
    
    public void addStickerFolder(String path) {
        if (path == null) {
            return;
        }

        if (materialManager != null) {
            // Folders are deduplicated by full path, so repeated events or saved rows for one path
            // add it once.
            if (materialManager.containsFolder(path)) {
                return;
            }
        }

        File folder = new File(path);
        // Paths that are missing or are not directories are skipped without notice.
        if (folder.exists() && folder.isDirectory()) {
            if (materialManager != null) {
                MaterialFolder materialFolder = materialManager.createFolder(folder.getName(), folder.getAbsolutePath(), getContext());
                materialManager.addFolder(materialFolder);
            }
        }
    }

    /**
     * Detaches from any parent and notifies the listener. The EventBus unregister follows; a later
     * re-attach registers the view again.
     */
    public void removeSelf() {
        if (getParent() instanceof ViewGroup) {
            final ViewGroup parent = (ViewGroup)getParent();
            parent.removeView(this);
        }

        if (listener != null) {
            listener.onHide();
        }

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // The constructor has already registered, so only a view that was unregistered on
            // detach or by removeSelf registers again here.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * A panel taken off the screen, or left on it when the screen is destroyed, leaves EventBus
     * so the bus does not hold it and its context.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void refreshPages(Context context) {
        if (pager != null) {
            int selected = pager.getCurrentItem();
            if (materialManager == null) {
                materialManager = new MaterialManager(context);
            }
            // StickerPagerAdapter takes a snapshot of the folders, so a new adapter is the way
            // added or removed folders reach the pager.
            pagerAdapter = new StickerPagerAdapter(materialManager);
            pager.setAdapter(pagerAdapter);
            pagerAdapter.setListener(this);

            // The old page is kept within range: with 3 folders, a saved page 5 becomes 2.
            if (selected < 0) {
                selected = 0;
            }
            if (selected >= materialManager.getFolders().size()) {
                selected = materialManager.getFolders().size() - 1;
            }

            pager.setCurrentItem(selected);

            if (materialAdapter != null) {
                materialAdapter.updateFolders(materialManager);
                // The group strip is given the same manager so its items match the rebuilt pages.
                materialAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MaterialEvent event) {
        if (event == null) {
            return;
        }

        if (TextUtils.isEmpty(event.path)) {
            return;
        }

        // Types 17 and 19 add, save and show the folder; any other type with a path removes it.
        if (event.type == 17 || event.type == 19) {
            addStickerFolder(event.path);
            saveStickerFolder(event.path);
            refreshPages(getContext());
            // reset selection
            if (pager != null) {
                if (materialManager != null) {
                    // After the rebuild the pager jumps to the folder just added, found by its
                    // path.
                    pager.setCurrentItem(materialManager.indexOfFolder(event.path));
                }

            }
        } else {
            File folder = new File(event.path);
            // Removal goes by the folder's last path segment, while adding checks the full path.
            materialManager.removeFolder(folder.getName());
            refreshPages(getContext());
        }
    }

    /**
     * Stores a listed folder's path on an executor thread, so loadMaterials lists it on the next
     * start.
     */
    private void saveStickerFolder(final String path) {
        // Only folders that addStickerFolder actually listed are saved.
        if (materialManager == null || !materialManager.containsFolder(path)) {
            return;
        }
        // The application context, not the view's, is passed to the database singleton's builder.
        final Context context = getContext().getApplicationContext();
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MaterialDatabaseManager.getInstance(context).getDatabase().stickerDao().insert(new MaterialEntity(path));
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        });
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    /**
     * Pager adapter that copies the manager's folder list once and builds a grid page for each
     * folder.
     */
    public static class StickerPagerAdapter extends PagerAdapter implements StickerPageAdapter.Listener {

        private List<MaterialFolder> pages = new ArrayList<>();
        private StickerGroupAdapter.StickerSelectListener listener;

        StickerPagerAdapter(final MaterialManager mgr) {
            if (mgr != null && mgr.getFolders() != null) {
                pages.addAll(mgr.getFolders());
            }
        }

        @Override
        public void onStickerSelected(StickerRes sticker, int pos) {
            if (listener != null) {
                listener.onStickerSelected(sticker, pos);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                View view = (View)object;
                container.removeView(view);
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a fresh RecyclerView that serves as its own key object, which is why
            // isViewFromObject compares identity and destroyItem removes that view.
            RecyclerView pageView = new RecyclerView(container.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            pageView.setLayoutParams(params);
            container.addView(pageView);

            // config pages
            pageView.setLayoutManager(new GridLayoutManager(container.getContext(), 4));
            // A position outside the copied list gets an empty grid with no adapter.
            if (pages.size() > 0 && position < pages.size()) {
                MaterialFolder folder = pages.get(position);
                StickerPageAdapter adapter = new StickerPageAdapter(folder);
                adapter.setListener(this);
                pageView.setAdapter(adapter);
            }

            return pageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void setListener(StickerGroupAdapter.StickerSelectListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Callbacks from the panel: hiding it, a sticker tap with its position, and the two store
     * buttons.
     */
    public interface StickerListener {
        void onHide();
        void onStickerSelected(StickerRes sticker, int pos, VideoImage videoImage);
        void onStoreClick();
        void onStoreButtonClick();
    }
}
