package com.prirara.video.music.beat.rhythm.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.nordavia.lib.bitmap.BitmapUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Five music notes rise from the bottom edge and fade out, one after another. A beat makes every
 * note pop larger for a moment.
 */
public class MusicEffect implements Overlay {
    private final Paint paint;
    private Bitmap noteBitmap;
    private Bitmap note2Bitmap;
    private long startTime = -1;
    private long beatTime;

    public MusicEffect() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas, float volume, Context context, CopyOnWriteArrayList<Float> points) {
        try {
            if (canvas != null && context != null) {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                long now = System.currentTimeMillis();
                if (startTime == -1) {
                    startTime = now;
                }
                if (volume >= 0.35f) {
                    beatTime = now;
                }
                // 3% of the width at the beat, falling to 0 within 20 ms.
                float pulse = 0.03f - ((now - beatTime) * 1.5f) / 1000;
                if (pulse < 0)
                    pulse = 0.0f;
                if (pulse > 0.05f)
                    pulse = 0.05f;
                pulse = width * pulse;

                if (noteBitmap == null || noteBitmap.isRecycled()) {
                    noteBitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/m_note1.png");
                }
                if (note2Bitmap == null || note2Bitmap.isRecycled()) {
                    note2Bitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/m_note2.png");
                }
                float noteWidth = width * 0.1f;
                for (int i = 0; i < 5; i++) {
                    Bitmap note = i % 2 == 0 ? noteBitmap : note2Bitmap;
                    float noteHeight = noteWidth / ((float) note.getWidth() / note.getHeight());
                    // Each note takes 4 s to rise 40% of the height, a fifth of a cycle behind the
                    // one before it, and fades as it rises.
                    float progress = ((now - startTime) / 4000f + i * 0.2f) % 1f;
                    float centerX = width * (0.1f + 0.2f * i);
                    float bottom = height - progress * height * 0.4f;
                    paint.setAlpha((int) (255 * (1 - progress)));
                    canvas.drawBitmap(note, null, new RectF(centerX - noteWidth / 2 - pulse, bottom - noteHeight - pulse, centerX + noteWidth / 2 + pulse, bottom + pulse), paint);
                }
                paint.setAlpha(255);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
