package com.miribex.libuiinstalens.xlbsticker.onlinestore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.miribex.libuiinstalens.R;
import com.miribex.libuiinstalens.xlbsticker.onlinestore.model.StickerGroup;
import com.miribex.libuiinstalens.xlbsticker.onlinestore.model.StickerItem;
import com.miribex.libuiinstalens.xlbsticker.onlinestore.widget.StoreDialog;

import org.nordavia.lib.res.ResItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The online sticker store: lists the sticker groups of the store server, shows a group's pictures
 * when its row is tapped, and returns a group, downloaded into its sticker folder, as RESULT_OK
 * with "sticker_extra" set to that folder.
 * <p>
 * A free group goes to onItemSelected, which downloads it and returns it. A locked group (while
 * isLock is set) goes to onLockItem while its download runs; it is put in its folder and returned
 * only by onUnlockDone once the download is complete, so a lock left before that leaves the group
 * locked.
 */
public class CSOnlineStoreActivity extends AppCompatActivity {

    /** Whether locked groups stay locked until onUnlockDone. */
    protected boolean isLock = true;
    /** Whether the store may show ads. */
    protected boolean adEnabled = true;

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private RecyclerView listView;
    private View noneView;
    private StoreDialog dialog;
    private boolean downloading;
    // The locked group waiting for onUnlockDone, and whether its download has completed.
    private StickerItem lockedItem;
    private boolean lockedReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_online_store);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        noneView = findViewById(R.id.activity_store_no_download);
        listView = findViewById(R.id.activity_store_list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        loadGroups();
    }

    private void loadGroups() {
        final String url = StickerUtils.getGroupStickersUrl(getIntent().getStringExtra("appName"), Locale.getDefault().getLanguage());
        executor.execute(() -> {
            StickerGroup group = null;
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    group = new Gson().fromJson(body.string(), StickerGroup.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final StickerGroup result = group;
            mainHandler.post(() -> showGroups(result));
        });
    }

    private void showGroups(StickerGroup group) {
        if (isFinishing()) {
            return;
        }
        List<StickerItem> items = group == null ? null : group.getStickerList();
        if (items == null || items.isEmpty()) {
            noneView.setVisibility(View.VISIBLE);
            return;
        }
        for (StickerItem item : items) {
            item.setLocalPath(StickerUtils.getStickerMaterialPath(item.getName(), this));
        }
        GroupStickerAdapter adapter = new GroupStickerAdapter(this, group);
        adapter.setOnItemClickListener((view, pos, item) -> {
            if (item != null) {
                showGroup(item);
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Shows the group's pictures; a tap on one of them or on the button takes the group.
     */
    private void showGroup(final StickerItem item) {
        View content = LayoutInflater.from(this).inflate(R.layout.view_onlinestore_dialog, null);
        ((TextView) content.findViewById(R.id.sticker_name)).setText(item.getName());
        RecyclerView grid = content.findViewById(R.id.sticker_gridView);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        StoreIconAdapter icons = new StoreIconAdapter(this, item);
        icons.setListener(pos -> takeItem(item));
        grid.setAdapter(icons);
        TextView button = content.findViewById(R.id.btn_download);
        boolean downloaded = item.hasFile("1.data");
        button.setText(downloaded ? R.string.stickerbar_store_downloaded : R.string.stickerbar_store_downloadget);
        button.setBackgroundResource(downloaded ? R.drawable.xml_btn_stickerbar_added : R.drawable.xml_btn_stickerbar_setting_delete);
        button.setOnClickListener(v -> takeItem(item));
        dialog = new StoreDialog(this, R.style.MyDialog);
        dialog.setContentView(content);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void takeItem(StickerItem item) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (downloading) {
            return;
        }
        if (isLock && item.isLock() && !item.hasFile("1.data")) {
            lockedItem = item;
            lockedReady = false;
            download(item);
            onLockItem(item.getImageUrl(), item);
        } else {
            onItemSelected(item.getImageUrl(), item);
        }
    }

    /**
     * A free (or already downloaded) group: returned at once when its folder is there, else
     * downloaded and then returned.
     */
    public void onItemSelected(String url, StickerItem item) {
        if (item.hasFile("1.data")) {
            deliver(item);
        } else {
            download(item);
        }
    }

    /**
     * A locked group whose download has started. It is returned only through onUnlockDone.
     */
    public void onLockItem(String url, ResItem sItem) {
    }

    /**
     * The running download's progress, 0 to 100.
     */
    public void onDownloadProgress(int progress) {
    }

    /**
     * Puts the locked group in its folder and returns it, once its download has completed.
     */
    public void onUnlockDone() {
        if (lockedItem != null && lockedReady) {
            StickerItem item = lockedItem;
            lockedItem = null;
            if (moveIntoPlace(item)) {
                deliver(item);
            }
        }
    }

    /**
     * Fetches the group's pictures, 1.data to <count>.data, into a folder beside its own; the
     * folder is renamed into place when every picture has arrived (a locked group's waits for
     * onUnlockDone).
     */
    private void download(final StickerItem item) {
        downloading = true;
        final File tmp = new File(item.getLocalPath() + ".tmp");
        executor.execute(() -> {
            boolean ok = true;
            try {
                deleteTree(tmp);
                tmp.mkdirs();
                int count = item.getIconCount();
                for (int n = 1; n <= count; n++) {
                    fetch(iconUrl(item, n), new File(tmp, n + ".data"));
                    final int progress = n * 100 / count;
                    if (progress < 100) {
                        mainHandler.post(() -> onDownloadProgress(progress));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                ok = false;
            }
            final boolean done = ok;
            mainHandler.post(() -> onDownloaded(item, done));
        });
    }

    private void onDownloaded(StickerItem item, boolean ok) {
        downloading = false;
        if (!ok) {
            if (item == lockedItem) {
                lockedItem = null;
            }
            return;
        }
        if (item == lockedItem) {
            lockedReady = true;
            onDownloadProgress(100);
        } else {
            onDownloadProgress(100);
            if (moveIntoPlace(item)) {
                deliver(item);
            }
        }
    }

    private boolean moveIntoPlace(StickerItem item) {
        File folder = new File(item.getLocalPath());
        deleteTree(folder);
        folder.getParentFile().mkdirs();
        return new File(item.getLocalPath() + ".tmp").renameTo(folder);
    }

    private void deliver(StickerItem item) {
        Intent data = new Intent();
        data.putExtra("sticker_extra", item.getLocalPath());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Picture n of the group: <folder of its banner>/icon/<name>/<n>.data.
     */
    private static String iconUrl(StickerItem item, int n) {
        String image = item.getImageUrl();
        return image.substring(0, image.lastIndexOf('/') + 1) + "icon/" + item.getName() + "/" + n + ".data";
    }

    private static void fetch(String url, File file) throws IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    @Override
    protected void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
