/*
 * Home screen. Each of four buttons stores a RhythmActivity intent with a type from 0 to 3 and
 * requests permissions; on success, the photo slideshow opens carrying that intent. On every
 * resume, a worker thread reads the saved draft paths as JSON, loads each draft parcel, sorts them
 * newest first and replaces the UI list. Deleting a draft rewrites the saved path list. The first
 * back press tries an interstitial, and after that two presses within 2000 ms are needed to exit.
 */
package com.prirara.video.music.beat.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dj.music.beat.video.maker.R;
import com.google.gson.Gson;
import com.prirara.video.music.beat.ad.AdInitializer;
import com.prirara.video.music.beat.ad.InterstitialAdHelper;
import com.prirara.video.music.beat.dialog.DialogHelper;
import com.prirara.video.music.beat.dialog.DraftDeleteDialog;
import com.prirara.video.music.beat.bean.DraftBean;
import com.prirara.video.music.beat.bean.RhythmBean;
import com.prirara.video.music.beat.slidephoto.SlidePhotoActivity;
import com.prirara.video.music.beat.utils.AnalyticsLogger;
import com.prirara.video.music.beat.utils.BitmapCache;
import com.prirara.video.music.beat.utils.DraftManager;

import org.nordavia.lib.prefs.PreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    /**
     * Touched only on the UI thread. The worker in loadDrafts fills its own list and hands it over
     * through runOnUiThread.
     */
    private final List<DraftEntity> drafts = new ArrayList<>();
    private final DraftAdapter draftAdapter = new DraftAdapter();
    /**
     * Written by launchRhythm and read later by openSlideshow from the permission callback, so it
     * holds the intent of the most recently tapped button.
     */
    private Intent rhythmIntent;

    /**
     * Starts at 0, so the first back press after the ad step always counts as a first press.
     */
    private long lastBackPressTime;
    private View emptyView;

    /**
     * Set on the first back press, so the exit interstitial is tried only once per activity
     * instance.
     */
    private boolean exitPromptShown;
    /**
     * This is registered as a field initializer, which runs before the activity is started, as
     * registerForActivityResult requires. The slideshow opens only if every requested permission
     * was granted; a single denial ends the callback without any message. From Android 11 on,
     * saving needs no storage write permission and the system may always report it denied, so
     * there a denial of that one is passed over.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = this.registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            map -> {
                // An empty result map passes the loop and opens the slideshow.
                for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                    if (!entry.getValue() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                            && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(entry.getKey()))) {
                        return;
                    }
                }
                openSlideshow();
            }
    );

    private void deleteDraft(int pos) {
        DraftDeleteDialog dialog = new DraftDeleteDialog(new DraftDeleteDialog.DeleteListener() {
            @Override
            public void onConfirm() {
                // pos is checked again because the list may have been reloaded between the click
                // and the confirm.
                if (pos >= 0 && pos < drafts.size()) {
                    drafts.remove(pos);
                    draftAdapter.notifyItemRemoved(pos);
                    // The remaining paths, newest first after sorting, replace the saved list;
                    // entries with an empty path are left out.
                    ArrayList<String> draftPaths = new ArrayList<>();
                    for (DraftEntity draftEntity : drafts) {
                        if (!TextUtils.isEmpty(draftEntity.draftPath)) {
                            draftPaths.add(draftEntity.draftPath);
                        }
                    }
                    DraftManager.getInstance().saveDraftList(draftPaths, MainActivity.this);
                    emptyView.setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void cancel() {
                DialogHelper.setListener(this);
            }
        }, this);
        dialog.show();
    }

    /**
     * Returns null if reading or unparcelling throws, and loadDrafts drops such entries. The path
     * is set after unparcelling, so the storage path replaces the one in the parcel. The thumbnail
     * is the data of the last rhythm bean: beans with data a, b, c give c, and no beans give null.
     */
    private DraftEntity loadDraft(String path) {
        DraftEntity entity = null;
        String thumbPath = null;
        try {
            Parcel parcel = DraftManager.getInstance().readDraft(path);
            entity = DraftEntity.CREATOR.createFromParcel(parcel);
            entity.draftPath = path;

            if (entity.draftBean != null) {
                if (entity.draftBean.getRhythmBeans() != null) {
                    for (RhythmBean rhythmBean : entity.draftBean.getRhythmBeans()) {
                        thumbPath = rhythmBean.getData();
                    }
                }
            }
            entity.thumbnailPath = thumbPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Reads the stored list on a worker thread and posts the new list and the view updates to the
     * UI thread, where the adapter reads it. onResume calls this, so the list is rebuilt from
     * storage each time.
     */
    private void loadDrafts() {
        new Thread(() -> {
            try {
                String draftListJson = PreferencesUtil.getString(MainActivity.this, "draft_file", "draft_file");
                // An empty stored value only shows the empty view and leaves the current list as
                // it is.
                if (!TextUtils.isEmpty(draftListJson)) {
                    Gson gson = new Gson();
                    List<String> draftPaths = gson.fromJson(draftListJson, new DraftListTypeToken(MainActivity.this).getType());
                    List<DraftEntity> loaded = new ArrayList<>();
                    if (draftPaths != null) {
                        for (String draftPath : draftPaths) {
                            DraftEntity entity = loadDraft(draftPath);
                            if (entity != null) {
                                loaded.add(entity);
                            }
                        }
                    }
                    // Sorted on the worker thread with DraftEntity.compareTo, so the newest draft
                    // comes first.
                    Collections.sort(loaded);
                    runOnUiThread(() -> {
                        drafts.clear();
                        drafts.addAll(loaded);
                        draftAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
                    });
                } else {
                    runOnUiThread(() -> emptyView.setVisibility(View.VISIBLE));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * type is 0 for add_view, 1 for trans_view, 2 for music_view and 3 for effect_view. The intent
     * waits in rhythmIntent until the permission result arrives.
     */
    private void launchRhythm(int type) {
        rhythmIntent = new Intent(this, RhythmActivity.class);
        rhythmIntent.putExtra("type", type);
        permissionLauncher.launch(new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
    }

    public void openSlideshow() {
        try {
            // The bitmap cache is cleared before the slideshow starts, and the rhythm intent rides
            // along as the "next" extra. The analytics event is logged only when the earlier steps
            // did not throw.
            BitmapCache.getInstance().clearAll();
            Intent intent = new Intent(this, SlidePhotoActivity.class);
            intent.putExtra("next", rhythmIntent);
            startActivity(intent);
            AnalyticsLogger.logEvent(this, "home_category", "button", "Rhythm");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press tries the interstitial; if it shows, that press is used up.
        // Otherwise, and on later presses, the timing rule applies. For example, a press at 10000
        // ms after a last press time of 0 shows the toast. A press at 11500 then finishes, since
        // 1500 is not above 2000.
        if (!exitPromptShown) {
            exitPromptShown = true;
            InterstitialAdHelper adHelper = new InterstitialAdHelper(true, true);
            if (adHelper.show(this)) {
                return;
            }
        }
        long now = System.currentTimeMillis();
        long interval = now - lastBackPressTime;
        if (interval > 2000) {
            Toast.makeText(getApplicationContext(), getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
            lastBackPressTime = now;
        } else {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdInitializer.init(this);

        findViewById(R.id.add_view).setOnClickListener((v) -> {
            launchRhythm(0);
        });
        findViewById(R.id.trans_view).setOnClickListener((v) -> {
            launchRhythm(1);
        });

        findViewById(R.id.music_view).setOnClickListener((v) -> {
            launchRhythm(2);
        });

        findViewById(R.id.effect_view).setOnClickListener((v) -> {
            launchRhythm(3);
        });

        findViewById(R.id.setting).setOnClickListener((v) -> {
            startActivity(new Intent(this, SettingActivity.class));
        });
        emptyView = findViewById(R.id.draft_empty_view);
        ((RecyclerView) findViewById(R.id.draft_list)).setAdapter(draftAdapter);
        // The start-up interstitial is skipped when the activity is already closing.
        if (!isFinishing() && !isDestroyed()) {
            InterstitialAdHelper csInterstitialAdHelper = new InterstitialAdHelper(true, false);
            csInterstitialAdHelper.show(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up drafts saved or deleted while other screens were
        // open.
        loadDrafts();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected String getPageName() {
        return "home_act";
    }

    /**
     * A saved draft. The bean, storage path and timestamp travel through the parcel, while
     * loadDraft fills in the thumbnail path after reading.
     */
    public static class DraftEntity implements Parcelable, Comparable<DraftEntity> {

        public static final Creator<DraftEntity> CREATOR = new Creator<DraftEntity>() {
            @Override
            public DraftEntity createFromParcel(Parcel in) {
                return new DraftEntity(in);
            }

            @Override
            public DraftEntity[] newArray(int size) {
                return new DraftEntity[size];
            }
        };
        public long timestamp;
        private DraftBean draftBean;
        private String draftPath;
        private String thumbnailPath;

        protected DraftEntity(Parcel in) {
            // The leading int is a format version, and writeToParcel writes 1. A value below 1
            // leaves all fields at their defaults. The read order must match the write order:
            // bean, path, timestamp.
            int version = in.readInt();
            if (version >= 1) {
                draftBean = in.readParcelable(DraftBean.class.getClassLoader());
                draftPath = in.readString();
                timestamp = in.readLong();
            }
        }

        public DraftEntity(DraftBean draftBean, String path, long timestamp) {
            this.draftBean = draftBean;
            this.draftPath = path;
            this.timestamp = timestamp;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        // Newest drafts first
        @Override
        public int compareTo(DraftEntity item) {
            // Larger timestamps sort first, so 200 comes before 100. A null item compares as
            // equal.
            if (item != null) {
                if (item.timestamp > this.timestamp) {
                    return 1;
                }
                if (item.timestamp < this.timestamp) {
                    return -1;
                }
            }
            return 0;
        }

        public DraftBean getDraftBean() {
            return draftBean;
        }

        public String getDraftPath() {
            return draftPath;
        }

        public void setDraftBean(DraftBean draftBean) {
            this.draftBean = draftBean;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(1);
            dest.writeParcelable(draftBean, flags);
            dest.writeString(draftPath);
            dest.writeLong(timestamp);
        }
    }

    class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.DraftViewHolder> {

        @Override
        @SuppressLint({"DefaultLocale", "SetTextI18n"})
        public void onBindViewHolder(DraftViewHolder holder, int position) {
            // Guards against a stale position when the list changed before binding.
            if (position < 0 || position >= drafts.size()) {
                return;
            }
            DraftEntity item = drafts.get(position);
            holder.nameView.setText(item.getDraftPath());
            // The duration is treated as milliseconds: 125000 gives 125 s, printed as 02:05. At
            // 100 minutes or more, the minutes print with three digits.
            holder.durationView.setText(String.format("%02d:%02d", (item.getDraftBean().getDuration() / 1000) / 60, (item.getDraftBean().getDuration() / 1000) % 60));
            // The thumbnail is center-cropped before the 50 px corner rounding, so the rounding
            // applies to the cropped image.
            Glide.with(holder.itemView.getContext()).load(item.thumbnailPath).transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(50))).into(holder.thumbnailView);
        }

        @Override
        public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DraftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_draft_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return drafts.size();
        }

        class DraftViewHolder extends RecyclerView.ViewHolder {

            private ImageView thumbnailView;
            private View deleteView;
            private TextView nameView;
            private TextView durationView;

            public DraftViewHolder(View itemView) {
                super(itemView);
                thumbnailView = itemView.findViewById(R.id.draft_item_icon);
                deleteView = itemView.findViewById(R.id.draft_item_delete);
                nameView = itemView.findViewById(R.id.draft_item_name);
                durationView = itemView.findViewById(R.id.draft_item_duaration);
                thumbnailView.setOnClickListener((v) -> {
                    // The position is read at click time because removals shift items after
                    // binding. The no-position value -1 fails the range check.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition >= 0 && adapterPosition < drafts.size()) {
                        DraftEntity item = drafts.get(adapterPosition);
                        Intent intent = new Intent(MainActivity.this, RhythmActivity.class);
                        // DraftEntity is Parcelable, so the whole entity goes in the "draft"
                        // extra, without its thumbnail path.
                        intent.putExtra("draft", item);
                        startActivity(intent);
                    }
                });
                deleteView.setOnClickListener((v) -> {
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition >= 0 && adapterPosition < drafts.size()) {
                        // deleteDraft checks the position again when the dialog is confirmed.
                        deleteDraft(adapterPosition);
                    }
                });
            }
        }
    }
}
