package com.prirara.video.music.beat.rhythm.petal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.prirara.video.music.beat.rhythm.base.ParticleRenderer;
import com.prirara.video.music.beat.utils.Vector3;
import com.prirara.video.music.beat.utils.Velocity;

import java.util.Random;

/**
 * Atlas sprites that fall from above the top edge, each drifting a little sideways. A beat
 * (setScaleSpeed(8)) makes them fall and spawn faster, decaying back to normal speed.
 */
public final class PetalEffect extends ParticleRenderer {
    private final Random random = new Random();
    private final PetalParticles particles;
    private PetalProgram program;
    private float speed = 1F;
    private long boostStartTime = -1;
    private long lastTimeMillis = -1;

    public PetalEffect(Context context, Bitmap bitmap) {
        this(context, 500);
        this.bitmap = bitmap;
    }

    public PetalEffect(Context context, int maxParticles) {
        super(context);
        particles = new PetalParticles(maxParticles);
    }

    private void emitParticles(float currentTime, int count) {
        for (int i = 0; i < count; i++) {
            // Spawn position: x is uniform in [-1.5, 1.5) and y is 2.2, just above the top edge.
            Vector3 position = new Vector3((random.nextFloat() - 0.5F) * 3, 2.2F, 0);

            // Falls at 0.25 per second with a sideways drift of up to 0.08; the first three
            // speeds replace it when there are at least three.
            Velocity velocity = new Velocity((random.nextFloat() - 0.5F) * 0.16F, -0.25F, 0);
            if (speeds != null && speeds.length >= 3) {
                velocity = new Velocity(speeds[0], speeds[1], speeds[2]);
            }
            float size = pointSize + (int) (random.nextFloat() * sizeRange);
            if (size < 10.0F) {
                size = 10.0F;
            }
            particles.addParticle(position, Color.argb(255, 0, 0, 0), velocity, currentTime - 0.02F, size, rows, cols);
        }
    }

    /**
     * Falls from 4 to 1 at 10 per second after a beat; 1 before any beat.
     */
    private float computeSpeed() {
        float boosted = 4.0F - (System.currentTimeMillis() - boostStartTime) * 10.0F / 1000.0F;
        speed = Math.max(1.0F, Math.min(4.0F, boosted));
        return speed;
    }

    @Override
    protected void drawParticles(float time, float width, float height, boolean reverse) {
        if (program == null) {
            setupParams();
        }
        if (looping) {
            looping = false;
            emitParticles(time, (int) countPerTime);
        }
        if (!reverse) {
            pass++;
            if (pass >= timeInterval / computeSpeed() + 0.5F) {
                pass = 0;
                emitParticles(time, (int) countPerTime);
            }
        }
        if (startFrame >= 0) {
            time = endFrame / 1000F;
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (lastTimeMillis == -1) {
            lastTimeMillis = currentTimeMillis;
        }
        program.useProgram();
        program.setScale(speed);
        program.setRotateSpeed(rotateSpeed);
        if (cols <= 0) {
            cols = 1;
        }
        program.draw(cols, mvpMatrix, time);
        program.setSurfaceSize(width, height);
        particles.update(speed, (currentTimeMillis - lastTimeMillis) / 1000f);
        lastTimeMillis = currentTimeMillis;
        particles.bind(program);
        particles.render();
        particles.unbind(program);
    }

    @Override
    public void setScaleSpeed(float scaleSpeed) {
        runOnDraw(() -> {
            if (scaleSpeed == 8) {
                boostStartTime = System.currentTimeMillis();
            }
        });
    }

    @Override
    public void setupParams() {
        super.setupParams();
        if (program != null) {
            return;
        }
        program = new PetalProgram(getContext(), bitmap);
        if (startNanos == -1) {
            startNanos = System.nanoTime();
        }
    }
}
