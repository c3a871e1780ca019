/*
 * Loads every image on external storage, groups the photos by album name and publishes the groups
 * through the shared SlidePhotoViewModel, then hands off to the next screen once a rhythm list
 * arrives. onCreate requests the read permission. A grant starts a CursorLoader, and readPhotos
 * walks its result into photoGroups, which always holds an "All" list; publishPhotoGroups then
 * sets that map on getGroupedBeans. A denial finishes the activity. When getRhythmList emits, the
 * list goes to RhythmBeanCache, the Intent stored under the "next" extra is started and
 * forceFinish is called.
 */
package com.prirara.video.music.beat.slidephoto;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.dj.music.beat.video.maker.R;
import com.prirara.video.music.beat.activity.BaseActivity;
import com.prirara.video.music.beat.cache.RhythmBeanCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlidePhotoActivity extends BaseActivity {
    
    /**
     * Obtained with this activity as the ViewModelProvider owner, so fragments that ask with
     * getActivity() get the same instance.
     */
    private SlidePhotoViewModel viewModel;
    //选择图片权限
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
        // A grant starts the media query; a denial closes the screen, since nothing can be listed
        // without read access.
        if (result) {
            loadPhotos();
        }else {
            finish();
        }
        
    });
    /**
     * Maps each album name to its photos. Only readPhotos fills it, and the map itself is handed
     * to the view model, so observers see this same object.
     */
    private final  Map<String, List<PhotoItem>> photoGroups = new HashMap<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(SlidePhotoViewModel.class);
        setContentView(R.layout.activity_slide_photos);
        findViewById(R.id.p_back_view).setOnClickListener(view -> finish());
        // Pre-seeds the "All" list so readPhotos can append every grouped photo to it; it also
        // makes "All" a key even when no album has that name.
        photoGroups.put("All", new ArrayList<>());
        permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Fires when the selection has been turned into rhythm beans. The beans are cached for the
        // next screen before it is launched, and the Intent to start arrives as a Parcelable extra
        // named "next".
        viewModel.getRhythmList().observe(this, rhythmBeans -> {
            RhythmBeanCache.getInstance().setRhythmBeans(rhythmBeans);
            Intent intent = getIntent().getParcelableExtra("next");
            startActivity(intent);
            forceFinish();
        });
        initBannerView();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    
    @Override
    protected String getPageName() {
        return "slide_photo_act";
    }
    
    @Override
    protected String getExitPageName() {
        return "slide_photo_act";
    }
    
    private void initBannerView() {
        FrameLayout bannerAdContainer = (FrameLayout) findViewById(R.id.adView_banner);
    }
    
    /**
     * One image row from MediaStore. tags collects "<page tag>__<position>" strings that
     * SlidePhotoAdapter adds when the item is bound, so SlidePhotosFragment can find the cells to
     * refresh. A selectedNumber above zero shows the item's pick badge.
     */
    public class PhotoItem{
        String path;
        private List<String> tags;
        String bucketName;
        public int selectedNumber;
        
        /**
         * Creates the list lazily and ignores empty or duplicate tags, so rebinding the same cell
         * leaves one entry; getTags stays null until the first call.
         */
        public void addTag(String tag) {
            if (tags == null) {
                tags = new ArrayList<>();
            }
            if (!TextUtils.isEmpty(tag) && !tags.contains(tag)) {
                tags.add(tag);
            }
        }
        public String getBucketName() {
            return bucketName;
        }
        
        public String getPath() {
            return path;
        }
        
        public void setBucketName(String bucketName) {
            this.bucketName = bucketName;
        }
        
        public List<String> getTags() {
            return tags;
        }
        
        public void setBucketId(String bucketId) {
        
        
        }
        
        public void setPath(String path) {
            this.path = path;
        }
        
        public void setDateModified(long dateModified) {
        }
        
        public void setId(String id) {
        
        }
        
        public void setOrientation(int orientation) {
        
        }
        
        public void setSize(int size) {
        
        }
    }
    
    private void showEmptyState() {
    }
    
    private void onCursorUnavailable() {
    }
    
    private void publishPhotoGroups() {
        viewModel.getGroupedBeans().setValue(photoGroups);
    }
    
    private void loadPhotos() {
        
        try {
            LoaderManager loaderManager = LoaderManager.getInstance(this);
            // Loader id 0 is used; initLoader reuses a live loader with that id, otherwise
            // onCreateLoader builds a new one.
            loaderManager.initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    // No projection or selection is set, so every column of every external image
                    // is returned, newest modification first.
                    CursorLoader cursorLoader = new CursorLoader(SlidePhotoActivity.this);
                    cursorLoader.setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    cursorLoader.setSortOrder("date_modified DESC");
                    
                    return cursorLoader;
                }
                
                @Override
                public void onLoaderReset(Loader<Cursor> loader) {
                }
                
                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                    readPhotos(data);
                    // Destroying the loader after the rows are read means later media changes are
                    // not delivered again. The cursor is used only inside readPhotos because the
                    // loader releases it when destroyed.
                    loaderManager.destroyLoader(0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void readPhotos(Cursor data) {
        try {
            // A null or closed cursor is treated as a failed query, and nothing is published.
            if (data == null || data.isClosed()) {
                onCursorUnavailable();
                return;
            }
            
            //读取所有的bean
            if (data.moveToFirst()) {
                // Each row becomes a new PhotoItem; getColumnIndex returns -1 for an absent
                // column, and the checks skip it.
                do {
                    
                    PhotoItem bean = new PhotoItem();
                    
                    //获取图片的id
                    int idIndex = data.getColumnIndex(MediaStore.MediaColumns._ID);
                    if (idIndex != -1) {
                        bean.setId(String.valueOf(data.getInt(idIndex)));
                    }
                    
                    //获取图片的路径
                    int pathIndex = data.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (pathIndex != -1) {
                        bean.setPath(data.getString(pathIndex));
                    }
                    
                    //获取相册的id
                    int bucketIndex = data.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID);
                    if (bucketIndex != -1) {
                        bean.setBucketId(data.getString(bucketIndex));
                    }
                    //获取相册的name，分组时根据这个进行分组
                    int bucketNameIndex = data.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
                    if (bucketNameIndex != -1) {
                        bean.setBucketName(data.getString(bucketNameIndex));
                    }
                    //获取图片的时间
                    int timeIndex = data.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
                    if (timeIndex != -1) {
                        // DATE_MODIFIED is stored in seconds; multiplying by 1000 gives
                        // milliseconds, e.g. 90 becomes 90000.
                        bean.setDateModified(data.getLong(timeIndex) * 1000);
                    }
                    //获取图片的方向
                    int orientationIndex = data.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
                    if (orientationIndex != -1) {
                        bean.setOrientation(data.getInt(orientationIndex));
                    }
                    
                    //获取大小
                    int sizeIndex = data.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                    if (sizeIndex != -1) {
                        bean.setSize(data.getInt(sizeIndex));
                    }

                    // Only rows with an absolute file path and an album name are grouped; a photo
                    // with no bucket name is left out of "All" too.
                    if (bean.getPath() != null && bean.getPath().startsWith("/")) {
                        if (bean.getBucketName() != null) {
                            // The first photo of an album creates its list and later ones append,
                            // so each list keeps the cursor's newest-first order.
                            if (photoGroups.containsKey(bean.getBucketName())) {
                                List<PhotoItem> photoItems = photoGroups.get(bean.getBucketName());
                                if (photoItems != null) {
                                    photoItems.add(bean);
                                }
                            } else {
                                List<PhotoItem> photoItems = new ArrayList<>();
                                photoItems.add(bean);
                                photoGroups.put(bean.getBucketName(), photoItems);
                            }
                            //添加到All目录
                            // An album named "All" shares that list, so its photo is already in.
                            List<PhotoItem> photoItems = photoGroups.get("All");
                            if (photoItems != null && !"All".equals(bean.getBucketName())) {
                                photoItems.add(bean);
                            }
                        }
                       
                    }
                    
                    
                } while (data.moveToNext());
                // Published only after the whole cursor is read; an exception mid-loop is caught
                // below and leaves the groups unpublished.
                publishPhotoGroups();
            } else {
                showEmptyState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
    }
    
    
}
