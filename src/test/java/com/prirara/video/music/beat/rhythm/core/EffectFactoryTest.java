/*
 * Tests EffectFactory in three ways: particle renderers built from ParticleData JSON, overlays
 * looked up by tag, and the effects named in the bundled particle.json and cps.json assets. GL
 * calls go to the GlRecorder shadows, so the tests read recorded draw counts and vertex buffers
 * instead of pixels. Those lists are static, so setUp clears them, and so do loops that build
 * several renderers.
 */
package com.prirara.video.music.beat.rhythm.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirara.video.music.beat.bean.Components;
import com.prirara.video.music.beat.bean.Particle;
import com.prirara.video.music.beat.bean.ParticleData;
import com.prirara.video.music.beat.bean.ParticleGroup;
import com.prirara.video.music.beat.rhythm.base.ParticleRenderer;
import com.prirara.video.music.beat.rhythm.effects.Overlay;
import com.prirara.video.music.beat.utils.AssetReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {GlRecorder.Gles.class, GlRecorder.Utils.class})
public class EffectFactoryTest {
    // The 25 overlay tags. Each must build its own overlay class, and the set must match exactly
    // the tags used in the bundled data.
    static final String[] TAGS = {"water", "music", "emoji", "ParticleLine", "ParticleLine2", "heart",
            "BirthdayCake", "BirthdayLight", "cloud", "NightCar", "MusicWave", "Dolphin", "Radio", "Yeah",
            "Elephant", "Lamp", "BirthdayParty", "GradientFrame", "JumpLine", "JumpRect", "HeartTwo",
            "LoveWords", "HeartFour", "HeartFive", "HeatOne"};

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        GlRecorder.clear();
    }

    // The test JSON uses unquoted names and single quotes, which Gson's fromJson reads leniently.
    private static ParticleData data(String json) {
        return new Gson().fromJson(json, ParticleData.class);
    }

    /**
     * Runs frames as RhythmRenderer does and returns the point count of the last particle draw.
     */
    private static int drawFrames(ParticleRenderer renderer, int frames) {
        // Speed alternates between 8 on even frames and 1 on odd frames, so both paces are
        // exercised.
        for (int i = 0; i < frames; i++) {
            renderer.setScaleSpeed(i % 2 == 0 ? 8 : 1);
            renderer.initialize();
            renderer.onSurfaceChanged(720, 1280);
            renderer.renderToTexture(1);
        }
        // Goes through every recorded draw and keeps the count of the last GL_POINTS call. It
        // returns -1 when no points were drawn.
        int points = -1;
        for (int[] draw : GlRecorder.draws) {
            if (draw[0] == GLES20.GL_POINTS) {
                points = draw[1];
            }
        }
        return points;
    }

    @Test
    public void everyParticleNameGetsItsOwnRendererThatEmitsAndDrawsPoints() {
        Set<Class<?>> classes = new HashSet<>();
        // The particle names p1 to p11.
        for (int n = 1; n <= 11; n++) {
            GlRecorder.clear();
            ParticleRenderer renderer = EffectFactory.createParticleEffect(context,
                    data("{particle:'p" + n + "', bitmap:'p_star.png', pointSize:20, sizeRange:10, countPerTime:3,"
                            + " timeInterval:1, rows:2, cols:2, count:40, circleR:0.3}"));
            // A named class for each name, collected in a set, shows that each name gets its own
            // renderer. 11 classes means no two share one.
            assertFalse("p" + n, renderer.getClass().isAnonymousClass());
            classes.add(renderer.getClass());
            // After 4 frames the last points draw must hold at least one particle.
            assertTrue("p" + n + " drew no particles", drawFrames(renderer, 4) > 0);
        }
        assertEquals(11, classes.size());
    }

    @Test
    public void onlyP8TakesItsCapacityFromTheData() {
        // Four per burst, a burst per frame at beat speed: more than five after the first frame.
        String settings = "bitmap:'p_drop.png', pointSize:20, countPerTime:4, timeInterval:1, rows:1, cols:1,"
                + " speed:[0, -0.5, 0]";
        ParticleRenderer rain = EffectFactory.createParticleEffect(context, data("{particle:'p8', count:5, " + settings + "}"));
        // With 4 particles per burst, one burst per frame would pass 5 after the second frame. A
        // last draw of exactly 5 after 6 frames shows that p8 caps at count.
        assertEquals(5, drawFrames(rain, 6));

        // A count of 0 falls back to 200 particles.
        GlRecorder.clear();
        rain = EffectFactory.createParticleEffect(context, data("{particle:'p8', count:0, " + settings + "}"));
        // More than 5 points shows that the zero count is not taken as the cap.
        assertTrue(drawFrames(rain, 6) > 5);

        // The others keep their own capacity whatever the count says.
        GlRecorder.clear();
        ParticleRenderer drops = EffectFactory.createParticleEffect(context, data("{particle:'p3', count:5, " + settings + "}"));
        // The same settings on p3 exceed 5, so count 5 does not limit it.
        assertTrue(drawFrames(drops, 6) > 5);
    }

    @Test
    public void sparklesFromAnOffCentreCircleGetFiniteMotion() {
        // circleX 0.5 moves the emission circle off centre.
        ParticleRenderer sparkle = EffectFactory.createParticleEffect(context,
                data("{particle:'p7', bitmap:'p_star.png', pointSize:20, countPerTime:3, timeInterval:1, rows:1,"
                        + " cols:1, circleX:0.5, circleR:0.3}"));
        assertTrue(drawFrames(sparkle, 3) > 0);
        // Every float buffer passed to glVertexAttribPointer is checked value by value, so one NaN
        // in any position or motion fails the test.
        for (FloatBuffer buffer : GlRecorder.pointers) {
            for (int i = 0; i < buffer.capacity(); i++) {
                assertFalse(Float.isNaN(buffer.get(i)));
            }
        }
    }

    @Test
    public void reportedPositionsFollowTheParticlesAndCarryTheirColour() {
        List<List<Float>> reports = new ArrayList<>();
        ParticleRenderer rising = EffectFactory.createParticleEffect(context,
                data("{particle:'p9', bitmap:'p_dot.png', pointSize:16, countPerTime:5, timeInterval:1, rows:1,"
                        + " cols:1, speed:[0, 0.5, 0], needParticlePos:true}"));
        // Each position report the renderer sends is stored in order.
        rising.setListener(reports::add);
        drawFrames(rising, 3);

        // The latest report is a flat list of x, y, colour triples, so its length must be a
        // multiple of 3.
        List<Float> last = reports.get(reports.size() - 1);
        assertFalse(last.isEmpty());
        assertEquals(0, last.size() % 3);
        // The five colours a p9 particle may carry.
        int[] colours = {0xFFFF1673, 0xFFFFEB11, 0xFFDE58FF, 0xFF3CC6FF, 0xFF63E36F};
        for (int i = 0; i < last.size(); i += 3) {
            // Spawned on the bottom edge, x in [-1, 1), rising.
            assertTrue(last.get(i) >= -1 && last.get(i) < 1);
            // y may go slightly below -1, to -1.01, which allows for particles spawned on the
            // bottom edge.
            assertTrue(last.get(i + 1) >= -1.01f && last.get(i + 1) <= 1);
            // The colour travels as a float and comes back as an int, so channels are matched
            // within 1. For example, a red of 0xFE still matches 0xFF.
            int colour = last.get(i + 2).intValue();
            assertEquals(0xFF, Color.alpha(colour));
            boolean known = false;
            for (int c : colours) {
                known |= Math.abs(Color.red(c) - Color.red(colour)) <= 1 && Math.abs(Color.green(c) - Color.green(colour)) <= 1
                        && Math.abs(Color.blue(c) - Color.blue(colour)) <= 1;
            }
            assertTrue(Integer.toHexString(colour), known);
        }
    }

    @Test
    public void everyTagHasItsOwnOverlayAndUnknownTagsNone() {
        Set<Class<?>> classes = new HashSet<>();
        for (String tag : TAGS) {
            Overlay overlay = EffectFactory.createEffect(tag);
            assertNotNull(tag, overlay);
            classes.add(overlay.getClass());
        }
        assertEquals(TAGS.length, classes.size());
        // Lookup is case-sensitive: "heatone" finds nothing although "HeatOne" does, and the empty
        // tag finds nothing either.
        assertEquals(null, EffectFactory.createEffect("heatone"));
        assertEquals(null, EffectFactory.createEffect(""));
    }

    @Test
    public void theBundledDataNamesOnlyKnownEffectsAndExistingArt() throws Exception {
        // Both asset files are parsed into typed lists. Drawer tags, particle data and icon paths
        // are collected from the groups and from the components.
        List<ParticleGroup> groups = new Gson().fromJson(AssetReader.readAssetText("particle.json", context),
                new TypeToken<ArrayList<ParticleGroup>>() {
                }.getType());
        List<Components> components = new Gson().fromJson(AssetReader.readAssetText("cps.json", context),
                new TypeToken<ArrayList<Components>>() {
                }.getType());
        Set<String> tags = new HashSet<>();
        Set<String> particleNames = new HashSet<>();
        List<String> art = new ArrayList<>();
        List<ParticleData> datas = new ArrayList<>();
        for (ParticleGroup group : groups) {
            for (Particle particle : group.getComponent()) {
                tags.addAll(Arrays.asList(particle.getDrawer()));
                datas.addAll(particle.getParticles());
                art.add(particle.getIcon());
            }
        }
        for (Components component : components) {
            // Components may have no drawer or no particles, so those are added only when present;
            // the icon is always added.
            if (component.getDrawer() != null) {
                tags.addAll(Arrays.asList(component.getDrawer()));
            }
            if (component.getParticles() != null) {
                datas.addAll(component.getParticles());
            }
            art.add(component.getIcon());
        }
        for (ParticleData data : datas) {
            particleNames.add(data.getParticle());
            // Particle bitmaps are stored in assets under particle/.
            art.add("particle/" + data.getBitmap());
            // Each particle needs at least one row and one column in its sprite grid.
            assertTrue(data.getRows() >= 1 && data.getCols() >= 1);
        }
        for (String tag : tags) {
            assertNotNull(tag, EffectFactory.createEffect(tag));
        }
        // Set equality: the data names every tag in TAGS and no other.
        assertEquals(new HashSet<>(Arrays.asList(TAGS)), tags);
        assertEquals(11, particleNames.size());
        for (String name : particleNames) {
            // Each name is p1 to p9, p10 or p11.
            assertTrue(name, name.matches("p([1-9]|1[01])"));
        }
        for (String path : art) {
            // Opening a missing asset throws, and an empty asset reads -1, so each path must name
            // an existing, non-empty file.
            try (InputStream in = context.getAssets().open(path)) {
                assertTrue(path, in.read() >= 0);
            }
        }
    }
}
