/*
 * Describes one image clip: a file path, a duration that defaults to 3000, and an optional
 * transition. getBitmap and getPreBitmap decode the file at a reduced size and store the result in
 * BitmapCache under the path, as a full image and as a thumbnail. Later calls look in the cache
 * first and decode again only when the entry is missing or recycled. loadBitmap runs getBitmap on
 * an IO thread, passes the bitmap through a blur renderer and FrameComposer, and writes the frame
 * as a PNG into the app cache directory. The object is Parcelable and carries its TransRes with
 * it.
 */
package com.prirara.video.music.beat.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.prirara.video.music.beat.rhythm.base.GaussianBlurRenderer;
import com.prirara.video.music.beat.utils.BitmapCache;
import com.prirara.video.music.beat.utils.FrameComposer;
import com.prirara.video.music.beat.utils.BackgroundBlurRenderer;

import java.io.FileOutputStream;

public class RhythmBean implements Parcelable {

    /**
     * Used as a file path by BitmapFactory.decodeFile and as the cache key in both decode methods;
     * when it is null, both of them return null.
     */
    private String data;
    /**
     * Keeps 3000 unless setDuration or the Parcel constructor supplies another value.
     */
    private int duration = 3000;

    /**
     * May be null; it travels as a nested Parcelable.
     */
    private TransRes transRes;

    /**
     * Reads data, duration and transRes in the order writeToParcel writes them; changing one side
     * without the other misaligns every field after the change.
     */
    protected RhythmBean(Parcel in) {
        data = in.readString();
        duration = in.readInt();
        transRes = in.readParcelable(TransRes.class.getClassLoader());
    }

    public static final Creator<RhythmBean> CREATOR = new Creator<RhythmBean>() {
        @Override
        public RhythmBean createFromParcel(Parcel in) {
            return new RhythmBean(in);
        }

        @Override
        public RhythmBean[] newArray(int size) {
            return new RhythmBean[size];
        }
    };

    public RhythmBean(String data) {
        this.data = data;
    }

    public Bitmap getBitmap(int dstWidth,int dstHeight){
        if(data == null){
            return null;
        }
        // A recycled cached bitmap counts as missing, so the file is decoded again and the cache
        // entry is replaced.
        Bitmap bitmap = BitmapCache.getInstance().getBitmap(data);
        if(null == bitmap || bitmap.isRecycled()) {
            //加载原图以获取宽高。
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass only fills outWidth and outHeight and allocates no pixels, so the sample
            // size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(data, options);
            // The smaller side ratio, so the decoded bitmap still covers the target. For example,
            // a 4000x3000 source and a 1000x750 target give 4. The decoder rounds non-powers of two
            // down, and values of 1 or less mean no subsampling. A zero target dimension throws
            // ArithmeticException.
            options.inSampleSize = Math.min(options.outWidth / dstWidth, options.outHeight / dstHeight);
            options.inJustDecodeBounds = false;
            // Decodes the pixels at the chosen sample size; for a missing or unreadable file
            // decodeFile yields null, and that null is what gets passed to putBitmap and returned.
            bitmap = BitmapFactory.decodeFile(data, options);
            //缓存
            BitmapCache.getInstance().putBitmap(data, bitmap);
        }
        return bitmap;
    }

    public Bitmap getPreBitmap(int dstWidth,int dstHeight){
        if(data == null){
            return null;
        }

        // Thumbnails use a separate slot from getBitmap's result, so one path can hold both sizes
        // at once.
        Bitmap bitmap = BitmapCache.getInstance().getThumbnail(data);

        if(null == bitmap || bitmap.isRecycled()) {
            //加载原图以获取宽高。
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(data, options);
            // Scales by width alone. For example, a 4000-wide source and a 250-wide target give
            // 16, while 3000 and 250 give 12, which the decoder rounds down to 8. A zero dstWidth
            // throws ArithmeticException.
            options.inSampleSize = options.outWidth  / dstWidth;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(data, options);
            BitmapCache.getInstance().putThumbnail(data, bitmap);
        }
        return bitmap;
    }

    public String getData() {
        return data;
    }

    public int getDuration() {
        return duration;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTransRes(TransRes transRes) {
        this.transRes = transRes;
    }

    public TransRes getTransRes() {
        return transRes;
    }

    /**
     * Runs on the ThreadUtils IO pool, so the call returns before any decoding starts.
     */
    public void loadBitmap(final int index, final int width, final int height, final int blur,final int color) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Bitmap>(){

            @Override
            public Bitmap doInBackground() {
                // Shares getBitmap's decode and cache entry, so the target size also sets the
                // sample size here.
                Bitmap bitmap = RhythmBean.this.getBitmap(width, height);
                GaussianBlurRenderer blurRenderer = new GaussianBlurRenderer(Utils.getApp());
                BackgroundBlurRenderer renderer = new BackgroundBlurRenderer(blurRenderer);
                renderer.setBackgroundBitmap(bitmap);

                renderer.setBlurLevel(blur);
                renderer.setEffectLevel(color);
                FrameComposer composer = new FrameComposer(width, height);
                composer.setRenderer(renderer);
                Bitmap dstBitmap = composer.getBitmap();
                composer.release();

                // Every argument is in the name. For example, 720, 1280, blur 5, color 2 and index
                // 0 give 720_1280_5_2_0.png. Different argument sets give different files, and
                // repeating the same call overwrites the same file.
                String name = String.format("%s_%s_%s_%s_%s.png",width,height,blur,color,index);
                try
                {
                    String path = Utils.getApp().getCacheDir() + "/" + name;
                    FileOutputStream out = new FileOutputStream(path);
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    dstBitmap.compress(Bitmap.CompressFormat.PNG,100,out);
                    out.flush();
                    out.close();
                }catch (Exception e){

                }
                return dstBitmap;
            }

            @Override
            public void onSuccess(Bitmap result) {

            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout that the Parcel constructor reads back.
        dest.writeString(data);
        dest.writeInt(duration);
        dest.writeParcelable(transRes, flags);
    }
}
