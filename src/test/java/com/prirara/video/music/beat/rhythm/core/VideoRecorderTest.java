/*
 * Runs VideoRecorder with TestMedia's fake AAC codec and music. In one test the same recorder
 * records twice in a row; in the other the music file cannot be read. The finished callback only
 * increments finishedCount. The test pumps the main Looper so the callback can run, and it waits
 * for a given count instead of sleeping for a fixed time.
 */
package com.prirara.video.music.beat.rhythm.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prirara.video.music.beat.rhythm.audio.TestMedia;
import com.prirara.video.music.beat.rhythm.base.GlRenderer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoRecorderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Total of finished callbacks over the whole test, not per recording.
     */
    private int finishedCount;

    /**
     * Idles the main Looper every 10 ms for up to 10 s, so callbacks posted to it run. It returns
     * at the deadline without failing; the callers assert afterwards.
     */
    private void idleUntilFinished(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (finishedCount < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void eachRecordingWritesItsFileAndReportsTheEndOnTheMainThread() throws Exception {
        TestMedia.registerAacEncoder();
        File music = TestMedia.addMusic(folder.newFile("music.mp3"), 1000);
        // A GlRenderer sized 320 x 240 is the frame source passed to drawFrame.
        GlRenderer screen = new GlRenderer(RuntimeEnvironment.getApplication());
        screen.initialize();
        screen.onSurfaceChanged(320, 240);
        VideoRecorder recorder = new VideoRecorder(() -> finishedCount++);

        // The same recorder is used for two recordings, Video_1.tmp and Video_2.tmp, to show it
        // can start again after a stop.
        for (int i = 1; i <= 2; i++) {
            File output = new File(folder.getRoot(), "Video_" + i + ".tmp");
            recorder.start(output, 320, 240, music.getAbsolutePath(), 0);
            assertTrue(recorder.isRecording());
            assertTrue("the video encoder did not start", recorder.isVideoStarted());

            recorder.drawFrame(screen, 320, 240, 1);
            // Stopped as the presenter does when playback ends, 200 ms in: the music is then fed
            // up to that time.
            Thread.sleep(200);
            recorder.stop(false);
            // Waits for a total of i finishes, which is one more than after the previous
            // recording.
            idleUntilFinished(i);

            assertTrue("recording " + i + " did not end", finishedCount == i);
            assertFalse(recorder.isRecording());
            assertTrue(output.length() > 0);
        }
    }

    @Test
    public void aRecordingWhoseMusicCannotBeReadLeavesNoFinishedFile() throws Exception {
        TestMedia.registerAacEncoder();
        // There, but with no track that the extractor knows.
        File music = folder.newFile("notes.mp3");
        VideoRecorder recorder = new VideoRecorder(() -> finishedCount++);
        File output = new File(folder.getRoot(), "Video_1.tmp");
        // The recorder is started and never stopped: it must end by itself, call back once and
        // leave no output file.
        recorder.start(output, 320, 240, music.getAbsolutePath(), 0);

        idleUntilFinished(1);

        assertEquals(1, finishedCount);
        assertFalse(output.exists());
    }
}
