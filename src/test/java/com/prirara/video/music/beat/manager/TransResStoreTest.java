/*
 * Checks under Robolectric that TransResStore's default list starts with one plain entry and
 * continues with shader transitions. Every transition after the first must be a filter whose
 * fragment shader declares the two samplers, the progress value and the coordinate that
 * TransitionFilter expects, and whose icon decodes as an image. It also checks that no two
 * transitions share shader source or icon.
 */
package com.prirara.video.music.beat.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.prirara.video.music.beat.bean.TransRes;
import com.prirara.video.music.beat.rhythm.base.GlesUtils;
import com.zenrarel.libmusicbeat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TransResStoreTest {

    @Test
    public void theTransitionListLoadsWithADistinctShaderAndAnIconEach() {
        Context context = RuntimeEnvironment.getApplication();
        TransResStore store = new TransResStore();
        store.loadDefaultTrans();
        List<TransRes> list = store.getTransList();

        // 66 entries in all: the plain first entry plus 65 filter transitions.
        assertEquals(66, list.size());
        assertEquals(TransRes.TransType.NO_TRANS, list.get(0).getTransType());
        // The plain entry points at the default fragment shader, R.raw.frag.
        assertEquals(R.raw.frag, list.get(0).getFrag());
        Set<String> sources = new HashSet<>();
        Set<Integer> icons = new HashSet<>();
        // Starts at 1 so the plain entry at index 0 is left out of the filter checks.
        for (int i = 1; i < list.size(); i++) {
            TransRes res = list.get(i);
            assertEquals(TransRes.TransType.FILTER, res.getTransType());
            // Reads the shader text from the raw resource, so the checks below run on the source
            // itself.
            String source = GlesUtils.readRawResource(context, res.getFrag());
            // TransitionFilter feeds the next picture and the progress under these names.
            assertTrue(source.contains("uniform sampler2D uSampler;"));
            assertTrue(source.contains("uniform sampler2D uSampler2;"));
            assertTrue(source.contains("uniform float progress;"));
            assertTrue(source.contains("varying vec2 vCoordinate;"));
            // Sets keep one copy of each value, so a shared shader or icon makes them smaller than
            // the 65 filters added.
            sources.add(source);
            icons.add(res.getSelectIconRes());
            // decodeResource returns null when the resource cannot be decoded as a bitmap.
            assertNotNull(BitmapFactory.decodeResource(context.getResources(), res.getSelectIconRes()));
        }
        // 65 distinct sources from 65 filters means no shader is used twice; the same reasoning
        // applies to icons on the next line.
        assertEquals(65, sources.size());
        assertEquals(65, icons.size());
    }
}
