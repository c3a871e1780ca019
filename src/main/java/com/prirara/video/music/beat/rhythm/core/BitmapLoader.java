/*
 * Decodes an image from the app's assets or from a file path, then returns a new ARGB_8888 bitmap
 * of exactly the requested width and height, filled center-crop style. loadBitmap reads the image
 * bounds first and asks calculateInSampleSize for a decode factor. It then decodes at that factor,
 * rotates file images by their EXIF orientation, and scales and centers the result onto the target
 * canvas. A null request or context, or a decode that yields nothing, gives null.
 */
package com.prirara.video.music.beat.rhythm.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

import org.nordavia.lib.bitmap.BitmapUtil;

public class BitmapLoader {


    /**
     * Returns 1 when the image already fits both requested sides, so decoding never enlarges it;
     * otherwise it takes the smaller of the two rounded ratios. For a 4000x3000 image and
     * 1000x1000 requested, the ratios are 4 and 3, so the result is 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        return inSampleSize;

    }


    public Bitmap loadBitmap(Context context, BitmapLoadParams request) {
        if (request == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        Bitmap sourceBitmap = null;

        try {
            // Asset images and files are both read for their bounds first, then decoded sampled. Only file images
            // get EXIF rotation.
            if (request.fromAssets) {
                try (InputStream input = context.getResources().getAssets().open(request.path)) {
                    BitmapFactory.Options options = BitmapUtil.readBounds(input);
                    // The requested sizes are cast to int, dropping any fraction, before the ratio
                    // is taken.
                    options.inSampleSize = calculateInSampleSize(options, (int) request.width, (int) request.height);
                    sourceBitmap = BitmapUtil.decodeAsset(context.getResources(), request.path, options.inSampleSize);
                }
            } else {
                BitmapFactory.Options options = BitmapUtil.readBounds(request.path);
                options.inSampleSize = calculateInSampleSize(options, (int) request.width, (int) request.height);
                sourceBitmap = BitmapUtil.decodeFile(context, request.path, options.inSampleSize);

                // 暂时只在加载本地图片时，处理旋转
                try {
                    ExifInterface exif = new ExifInterface(request.path);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    Matrix matrix = new Matrix();
                    // For 90 and 270 the rotated bitmap has its width and height swapped; the
                    // center-crop below reads the size after this step, so it follows the new
                    // shape.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.postRotate(90);
                            sourceBitmap = Bitmap.createBitmap(sourceBitmap,
                                    0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.postRotate(180);
                            sourceBitmap = Bitmap.createBitmap(sourceBitmap,
                                    0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            matrix.postRotate(270);
                            sourceBitmap = Bitmap.createBitmap(sourceBitmap,
                                    0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        if (sourceBitmap == null) {
            return null;
        }
        // 直接转化为中间裁剪区域
        Bitmap targetBitmap = Bitmap.createBitmap((int)request.width, (int)request.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        Matrix matrix = new Matrix();

        // The larger ratio makes the scaled image cover the target on both sides: for an 800x600
        // source and a 400x400 target, scale is max(0.5, 0.667) = 0.667, about 533x400.
        float scale = Math.max(request.width / sourceBitmap.getWidth(), request.height / sourceBitmap.getHeight());

        matrix.postScale(scale, scale);

        // Centers the scaled image: in that example x shifts by (400 - 533) / 2, about -67, and y
        // by 0, so about 67 pixels are cut from each side.
        matrix.postTranslate((request.width - sourceBitmap.getWidth() * scale) / 2,
                (request.height - sourceBitmap.getHeight() * scale) / 2);

        canvas.drawBitmap(sourceBitmap, matrix, null);
        return targetBitmap;
    }


}
