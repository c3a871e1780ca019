/*
 * Renders three frames through the RhythmRenderer of a RhythmSurfaceView, with two beats showing a
 * solid photo and the bundled "Rain" particle. The checks use GlRecorder's lists: textures
 * allocated at the first surface size, the photo uploaded whole, a non-empty overlay layer, and
 * particle points followed by at least two quad passes.
 */
package com.prirara.video.music.beat.rhythm.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirara.video.music.beat.bean.Particle;
import com.prirara.video.music.beat.bean.ParticleGroup;
import com.prirara.video.music.beat.bean.RhythmBean;
import com.prirara.video.music.beat.utils.AssetReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {GlRecorder.Gles.class, GlRecorder.Utils.class})
public class RhythmRendererTest {

    @Test
    public void aFrameDrawsThePhotoItsParticlesAndOverlays() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A plain 400 x 300 opaque bitmap is written as PNG, so each beat can load it by file
        // path.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<ParticleGroup> groups = new Gson().fromJson(AssetReader.readAssetText("particle.json", context),
                new TypeToken<ArrayList<ParticleGroup>>() {
                }.getType());
        // Searches particle.json for the entry named "Rain"; if there were several, the last one
        // would be kept.
        Particle rain = null;
        for (ParticleGroup group : groups) {
            for (Particle particle : group.getComponent()) {
                if ("Rain".equals(particle.getName())) {
                    rain = particle;
                }
            }
        }
        // Cleared after the setup, so only the renderer's own GL calls are counted.
        GlRecorder.clear();

        RhythmSurfaceView view = new RhythmSurfaceView(context, null);
        RhythmRenderer renderer = view.getRhythmRender();
        renderer.setBeats(Arrays.asList(new RhythmBean(file.getPath()), new RhythmBean(file.getPath())));
        renderer.setParticle(rain);
        renderer.onSurfaceCreated(null, null);
        // The first surface is 720 x 1280, the size the renderer starts from: it is sized all the
        // same, so its framebuffers exist before the first frame.
        renderer.onSurfaceChanged(null, 720, 1280);
        // The view counts as ready once the surface has been created and sized.
        assertTrue(view.isReady());
        assertFalse(GlRecorder.textures.isEmpty());
        // Every allocated texture is 720 x 1280, the size of the surface.
        for (int[] texture : GlRecorder.textures) {
            assertTrue(texture[0] == 720 && texture[1] == 1280);
        }

        renderer.setScale(0.5f);
        // Scale 0.5 and speed 8 are set before the frames are drawn.
        renderer.setSpeed(8);
        for (int i = 0; i < 3; i++) {
            renderer.onDrawFrame(null);
        }

        // The photo went up whole, and the overlay layer holds what the rain's overlays drew.
        assertTrue(GlRecorder.uploads.contains(400 * 300));
        // The last upload is the overlay layer, and it must contain visible pixels.
        assertTrue(GlRecorder.uploads.get(GlRecorder.uploads.size() - 1) > 0);
        // Particles were drawn, and after them the layer pass and the pass to the screen.
        int lastPoints = -1;
        // Every points draw must contain particles; the index of the last one is kept.
        for (int i = 0; i < GlRecorder.draws.size(); i++) {
            if (GlRecorder.draws.get(i)[0] == GLES20.GL_POINTS) {
                assertTrue(GlRecorder.draws.get(i)[1] > 0);
                lastPoints = i;
            }
        }
        assertTrue(lastPoints >= 0);
        int quadsAfter = 0;
        // Counts GL_TRIANGLE_STRIP draws after the last particles. At least 2 covers the layer
        // pass and the pass to the screen.
        for (int i = lastPoints + 1; i < GlRecorder.draws.size(); i++) {
            if (GlRecorder.draws.get(i)[0] == GLES20.GL_TRIANGLE_STRIP) {
                quadsAfter++;
            }
        }
        assertTrue(quadsAfter >= 2);
    }
}
