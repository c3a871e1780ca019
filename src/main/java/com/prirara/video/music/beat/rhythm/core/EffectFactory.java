/*
 * Turns a string tag into a canvas overlay, and a particle description into a particle renderer.
 * createEffect compares the tag case-sensitively against a fixed set of names. It returns a new
 * instance on each call, or null for an empty, null or unknown tag. createParticleEffect loads an
 * optional bitmap from the app's assets and picks a renderer by the particle code. It then hands
 * the same particle data to whichever renderer it picked. Callers get a configured renderer, or
 * null when the context or the data is missing.
 */
package com.prirara.video.music.beat.rhythm.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.prirara.video.music.beat.bean.ParticleData;
import com.prirara.video.music.beat.rhythm.base.ParticleRenderer;
import com.prirara.video.music.beat.rhythm.effects.BarWaveEffect;
import com.prirara.video.music.beat.rhythm.effects.BeatOverlayRenderer;
import com.prirara.video.music.beat.rhythm.effects.BirthdayPartyEffect;
import com.prirara.video.music.beat.rhythm.effects.CakeOverlayRenderer;
import com.prirara.video.music.beat.rhythm.effects.CloudEffect;
import com.prirara.video.music.beat.rhythm.effects.DolphinEffect;
import com.prirara.video.music.beat.rhythm.effects.ElephantEffect;
import com.prirara.video.music.beat.rhythm.effects.EmojiEffect;
import com.prirara.video.music.beat.rhythm.effects.GradientFrameEffect;
import com.prirara.video.music.beat.rhythm.effects.GradientLineEffect;
import com.prirara.video.music.beat.rhythm.effects.HeartEffect;
import com.prirara.video.music.beat.rhythm.effects.HeartFiveEffect;
import com.prirara.video.music.beat.rhythm.effects.HeartFourEffect;
import com.prirara.video.music.beat.rhythm.effects.HeartTwoEffect;
import com.prirara.video.music.beat.rhythm.effects.HeartOneEffect;
import com.prirara.video.music.beat.rhythm.effects.JumpLineEffect;
import com.prirara.video.music.beat.rhythm.effects.JumpRectEffect;
import com.prirara.video.music.beat.rhythm.effects.LampEffect;
import com.prirara.video.music.beat.rhythm.effects.LoveWordsEffect;
import com.prirara.video.music.beat.rhythm.effects.MusicEffect;
import com.prirara.video.music.beat.rhythm.effects.MusicWaveEffect;
import com.prirara.video.music.beat.rhythm.effects.NightCarEffect;
import com.prirara.video.music.beat.rhythm.effects.Overlay;
import com.prirara.video.music.beat.rhythm.effects.RadioEffect;
import com.prirara.video.music.beat.rhythm.effects.WaterDropEffect;
import com.prirara.video.music.beat.rhythm.effects.YeahEffect;
import com.prirara.video.music.beat.rhythm.atlas.AtlasEffect;
import com.prirara.video.music.beat.rhythm.snow.SnowEffect;
import com.prirara.video.music.beat.rhythm.sparkle.SparkleEffect;
import com.prirara.video.music.beat.rhythm.particle.rain.RainEffect;
import com.prirara.video.music.beat.rhythm.particle.spark.SparkEffect;
import com.prirara.video.music.beat.rhythm.petal.PetalEffect;
import com.prirara.video.music.beat.rhythm.rainfall.RainDropEffect;
import com.prirara.video.music.beat.rhythm.rainstripe.RainStripeEffect;
import com.prirara.video.music.beat.rhythm.sprite.SpriteEffect;

import org.nordavia.lib.bitmap.BitmapUtil;

public class EffectFactory {

    /**
     * Each call builds a fresh overlay, so per-overlay state such as cached bitmaps or beat
     * timestamps is never shared between callers. A null tag is caught by the emptiness check,
     * which keeps it away from the string switch, since that switch throws on null.
     */
    public static Overlay createEffect(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            switch (tag) {
                case "water": {
                    return new WaterDropEffect();
                }
                case "music": {
                    return new MusicEffect();
                }
                case "emoji": {
                    return new EmojiEffect();
                }
                // The two ParticleLine tags select the gradient line overlay and the bar wave
                // overlay; the tag text does not match the class names.
                case "ParticleLine": {
                    return new GradientLineEffect();
                }
                case "ParticleLine2": {
                    return new BarWaveEffect();
                }
                case "heart": {
                    return new HeartEffect();
                }
                // Both birthday tags map to renderer classes rather than effect classes, yet they
                // are returned through the same overlay type.
                case "BirthdayCake": {
                    return new CakeOverlayRenderer();
                }
                case "BirthdayLight": {
                    return new BeatOverlayRenderer();
                }

                case "cloud": {
                    return new CloudEffect();
                }
                case "NightCar": {
                    return new NightCarEffect();
                }
                case "MusicWave": {
                    return new MusicWaveEffect();
                }
                case "Dolphin": {
                    return new DolphinEffect();
                }
                case "Radio": {
                    return new RadioEffect();
                }
                case "Yeah": {
                    return new YeahEffect();
                }
                case "Elephant": {
                    return new ElephantEffect();
                }
                case "Lamp": {
                    return new LampEffect();
                }
                case "BirthdayParty": {
                    return new BirthdayPartyEffect();
                }
                case "GradientFrame": {
                    return new GradientFrameEffect();
                }
                case "JumpLine": {
                    return new JumpLineEffect();
                }
                case "JumpRect": {
                    return new JumpRectEffect();
                }
                case "HeartTwo": {
                    return new HeartTwoEffect();
                }
                case "LoveWords": {
                    return new LoveWordsEffect();
                }
                case "HeartFour": {
                    return new HeartFourEffect();
                }
                case "HeartFive": {
                    return new HeartFiveEffect();
                }
                // Only the exact string HeatOne selects HeartOneEffect; passing HeartOne falls to
                // the default and yields null.
                case "HeatOne": {
                    return new HeartOneEffect();
                }
                // Unknown tags return null, and so do tags that differ only in letter case, such
                // as Heart instead of heart, so callers must check the result.
                default: {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when either argument is null. Otherwise the particle code in the data must be
     * non-null, because a string switch throws on null.
     */
    public static ParticleRenderer createParticleEffect(Context context, ParticleData particleData) {
        if (context != null && particleData != null) {
            Bitmap bitmap = null;
            // Fallback used when the particle code matches no case. It draws nothing, but it still
            // receives the particle data below, so an unknown code yields a blank renderer rather
            // than null.
            ParticleRenderer particleRenderer = new ParticleRenderer(context) {
                @Override
                protected void drawParticles(float time, float width, float height, boolean reverse) {

                }
            };
            // The bitmap is optional; with an empty name, every renderer below is built with a
            // null bitmap. Names are resolved under the particle folder of the assets, so a.png is
            // read as particle/a.png.
            if (!TextUtils.isEmpty(particleData.getBitmap())) {
                bitmap = BitmapUtil.decodeAsset(context.getResources(), "particle/" + particleData.getBitmap());
            }

            // Codes are matched exactly from p1 to p11, so values such as P1 or p12 fall through
            // to the blank fallback.
            switch (particleData.getParticle()) {
                case "p1": {
                    particleRenderer = new AtlasEffect(context, bitmap);
                    break;
                }
                case "p2": {
                    particleRenderer = new SpriteEffect(context, bitmap);
                    break;
                }
                case "p3": {
                    particleRenderer = new RainDropEffect(context, bitmap);
                    break;
                }
                case "p4": {
                    particleRenderer = new RainStripeEffect(context, bitmap);
                    break;
                }
                case "p5": {
                    // Two different classes share the name SparkEffect. p5 uses the one from the
                    // rhythm.spark package, written out in full, while p10 uses the imported one
                    // from particle.spark.
                    particleRenderer = new com.prirara.video.music.beat.rhythm.spark.SparkEffect(context, bitmap);
                    break;
                }
                case "p6": {
                    particleRenderer = new SnowEffect(context, bitmap);
                    break;
                }
                case "p7": {
                    particleRenderer = new SparkleEffect(context, bitmap);
                    break;
                }
                case "p8": {
                    // p8 builds the RainEffect from the rhythm.rain package and is the only case
                    // that passes the particle count. p9 uses the imported particle.rain
                    // RainEffect with just the bitmap.
                    particleRenderer = new com.prirara.video.music.beat.rhythm.rain.RainEffect(context, bitmap, particleData.getCount());
                    break;
                }
                case "p9": {
                    particleRenderer = new RainEffect(context, bitmap);
                    break;
                }

                case "p10": {
                    particleRenderer = new SparkEffect(context, bitmap);
                    break;
                }
                case "p11": {
                    particleRenderer = new PetalEffect(context, bitmap);
                    break;
                }
            }
            // Applied after the switch so that every branch, the fallback included, gets the data;
            // nothing here checks the count or any other field.
            particleRenderer.setParticleData(particleData);
            return particleRenderer;
        }
        return null;
    }
}
