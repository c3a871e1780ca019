/*
 * Share screen for a finished video whose path arrives as the "uri" extra. onCreate loads a frame
 * of the video as a rounded thumbnail and as a blurred background, hands the file to the media
 * scanner, wires the share buttons and shows an interstitial after 1000 ms. Each share button maps
 * to an app package and goes through shareToApp. shareToApp checks the file and the app, turns the
 * path into a uri and sends an ACTION_SEND intent.
 */
package com.prirara.video.music.beat.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dj.music.beat.video.maker.R;
import com.prirara.video.music.beat.ad.InterstitialAdHelper;
import com.prirara.video.music.beat.utils.RoundedCornerTransform;
import com.prirara.video.music.beat.utils.ToastCompat;

import java.io.File;

import org.nordavia.lib.app.AppUtil;
import org.nordavia.lib.util.ScreenUtils;

public class ShareActivity extends BaseActivity {

    private String videoPath;

    /**
     * share_more leaves packageName null, so the intent is not bound to one app. Any id not listed
     * ends the handler.
     */
    private final View.OnClickListener shareClickListener = view -> {
        int id = view.getId();
        String packageName = null;
        if (id == R.id.share_youtube) {
            packageName = "com.google.android.youtube";
        } else if (id == R.id.share_facebook) {
            packageName = "com.facebook.katana";
        } else if (id == R.id.share_twitter) {
            packageName = "com.twitter.android";
        } else if (id == R.id.share_instagram) {
            packageName = "com.instagram.android";
        } else if (id != R.id.share_more) {
            return;
        }
        shareToApp(packageName);
    };

    /**
     * Makes the saved video known to the media store; the callback and any exception are ignored.
     */
    private void scanMedia(String path) {
        try {
            MediaScannerConnection.scanFile(this.getApplicationContext(), new String[]{path}, null, (scannedPath, uri) -> {

            });
        } catch (Exception ignored) {

        }
    }

    private void setShareClickListeners() {
        findViewById(R.id.share_youtube).setOnClickListener(shareClickListener);
        findViewById(R.id.share_facebook).setOnClickListener(shareClickListener);
        findViewById(R.id.share_twitter).setOnClickListener(shareClickListener);
        findViewById(R.id.share_instagram).setOnClickListener(shareClickListener);
        findViewById(R.id.share_more).setOnClickListener(shareClickListener);
    }

    /**
     * setPackage with null leaves the target open to any app that handles video/mp4. The result
     * for request code 10001 reaches BaseActivity.onActivityResult. A failed start, for example
     * with no matching activity, is only printed.
     */
    private void sendShareIntent(String packageName, Uri uri) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.setPackage(packageName);
            intent.setType("video/mp4");
            intent.putExtra("android.intent.extra.TITLE", "Share Video");
            intent.putExtra("android.intent.extra.TEXT", this.getResources().getString(R.string.app_name));
            startActivityForResult(intent, 10001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openVideoChooser(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // FLAG_GRANT_READ_URI_PERMISSION lets the chosen viewer read a FileProvider uri.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "video/*");
            startActivity(Intent.createChooser(intent, "open video with:"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order: a null path or a missing file ends quietly, and a named app that is not
     * installed shows a toast. An empty or null package skips the install check. When getFileUri
     * throws, nothing is shared.
     */
    public void shareToApp(String packageName) {
        try {
            if (videoPath == null) {
                return;
            }
            File file = new File(videoPath);
            if (!file.exists()) {
                return;
            }
            if (!TextUtils.isEmpty(packageName) && !AppUtil.isInstalled(this, packageName)) {
                ToastCompat.showToast(this, "app not install", Toast.LENGTH_LONG);
                return;
            }
            try {
                Uri fileUri = getFileUri(file);
                if (fileUri != null) {
                    sendShareIntent(packageName, fileUri);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // No file uri available: let the media scanner provide one
        try {
            MediaScannerConnection.scanFile(this.getApplicationContext(), new String[]{videoPath}, null, (path, uri) -> {
                if (uri != null) {
                    sendShareIntent(packageName, uri);
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        videoPath = getIntent().getStringExtra("uri");
        if (!TextUtils.isEmpty(videoPath)) {
            ImageView imageView = findViewById(R.id.share_video_thumb);
            ImageView bg = findViewById(R.id.sharebg);
            // The frame time is in microseconds, so 100000 takes the frame at 0.1 s. The corner
            // radius is 5 dp converted to pixels.
            RequestOptions options = new RequestOptions()
                    .frame(100000L)
                    .centerCrop()
                    .placeholder(R.drawable.share_placeholder)
                    .transform(new RoundedCornerTransform(ScreenUtils.dip2px(this, 5.0F)));
            Glide.with(this).asBitmap().load(videoPath).apply(options).into(imageView);
            // The background reuses the same frame and placeholder, and its blur (radius 25,
            // sampling 9) replaces the rounded corners.
            Glide.with(this).load(videoPath).apply(options).apply(RequestOptions.bitmapTransform(new BlurTransformation(this, 25, 9))).into(bg);
            scanMedia(videoPath);
            imageView.setOnClickListener((v -> {
                // Tapping the thumbnail opens the file in a viewer picked from a chooser.
                this.openVideoChooser(this.getFileUri(new File(videoPath)));
            }));
        }
        findViewById(R.id.share_back).setOnClickListener(view -> {
            finish();
        });
        findViewById(R.id.share_home).setOnClickListener(view -> {
            Intent intent = new Intent(this, MainActivity.class);
            // With a MainActivity already in the task, CLEAR_TOP closes the screens above it
            // instead of stacking another home screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        });
        setShareClickListeners();
        // The no-argument Handler posts to the main looper, because onCreate runs on it. The ad is
        // skipped if the screen is already closing by then.
        new Handler().postDelayed(() -> {
            try {
                if (!ShareActivity.this.isFinishing()) {
                    InterstitialAdHelper csInterstitialAdHelper = new InterstitialAdHelper(false, false);
                    csInterstitialAdHelper.show(ShareActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 1000);

        FrameLayout small = findViewById(R.id.native_ad_container);
    }

    public Uri getFileUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(this, "com.dj.music.beat.video.maker.fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
