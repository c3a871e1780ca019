/*
 * Runs AudioEncoder next to a VideoEncoder on one FileMuxer, with the fake AAC codec and music
 * from TestMedia. Each test builds the muxer and both encoders, then calls prepare and start, in
 * that order. It waits on a latch that the encoder's onDone releases, and so checks that the audio
 * thread ends in three cases: a stop before any video frame, music that ends before the stop, and
 * no AAC encoder registered.
 */
package com.prirara.video.music.beat.rhythm.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioEncoderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File music;
    private File output;
    /**
     * Released once by onDone; the timed await fails the test if the audio thread never reports
     * its end.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    /**
     * The media callbacks do nothing; the tests watch only onDone through the encoder's own
     * listener.
     */
    private final MediaEncoder.Listener listener = new MediaEncoder.Listener() {
        @Override
        public void onStart(MediaEncoder encoder) {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onRelease(MediaEncoder encoder) {
        }
    };

    @Before
    public void setUp() throws Exception {
        // 1000 ms of music gives the track 1000 / 100 = 10 samples of 512 bytes.
        music = TestMedia.addMusic(folder.newFile("music.mp3"), 1000);
        output = new File(folder.getRoot(), "Video_1.tmp");
    }

    /**
     * Builds the audio encoder on the shared muxer, reading the music registered in setUp, and
     * points its onDone at the latch.
     */
    private AudioEncoder newAudioEncoder(Muxer muxer) {
        AudioEncoder audio = new AudioEncoder(muxer, listener, EncoderConfig.MEDIA_RECORD,
                music.getAbsolutePath(), false, null, 0);
        audio.setListener(new AudioEncoder.EncoderListener() {
            @Override
            public void onDone(boolean isSuccess) {
                done.countDown();
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onStopRequested() {
            }
        });
        return audio;
    }

    @Test
    public void aStopWithoutAnyFrameStillEndsTheAudio() throws Exception {
        TestMedia.registerAacEncoder();
        FileMuxer muxer = new FileMuxer(output.getAbsolutePath());
        new VideoEncoder(muxer, listener, 320, 240, EncoderConfig.MEDIA_RECORD);
        AudioEncoder audio = newAudioEncoder(muxer);
        muxer.prepare();
        muxer.start();
        // The audio track waits for the video track, which only comes with the stop.
        long deadline = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s for the audio side to reach the muxer. The muxer must still be
        // unstarted afterwards, because the video track has had no frame.
        while (!audio.muxerStarted && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertFalse(muxer.isStarted());

        // This stop must free the audio thread that was waiting for the muxer to start.
        muxer.stop(false);

        assertTrue("the audio thread was left waiting", done.await(10, TimeUnit.SECONDS));
        // Even with no video frame, the stopped file holds data.
        assertTrue(output.length() > 0);
    }

    @Test
    @Config(shadows = TestMedia.TimedExtractor.class)
    public void musicThatEndsBeforeTheStopGoesInWhole() throws Exception {
        TestMedia.registerAacEncoder();
        FileMuxer muxer = new FileMuxer(output.getAbsolutePath());
        new VideoEncoder(muxer, listener, 320, 240, EncoderConfig.MEDIA_RECORD);
        newAudioEncoder(muxer);
        muxer.prepare();
        muxer.start();
        // The stop comes after the 1000 ms of music, which is then fed to its last sample.
        Thread.sleep(1500);
        muxer.stop(false);

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Each sample adds 512 bytes and 100 ms, so a file of 5120 bytes gives 5120 / 512 * 100 =
        // 1000 ms, which is the whole track. Integer division drops any remainder under 512 bytes.
        assertEquals(1000, output.length() / TestMedia.SAMPLE_BYTES * TestMedia.SAMPLE_MS);
    }

    @Test
    public void withoutAnAudioEncoderTheRecordingStillEnds() throws Exception {
        // No AAC encoder is registered here, so the codec list has no audio encoder.
        FileMuxer muxer = new FileMuxer(output.getAbsolutePath());
        new VideoEncoder(muxer, listener, 320, 240, EncoderConfig.MEDIA_RECORD);
        newAudioEncoder(muxer);
        muxer.prepare();
        muxer.start();

        // onDone has to arrive before any stop, so the audio side ends by itself.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        muxer.stop(true);
        // The file is still written when the audio encoder could not run.
        assertTrue(output.exists());
    }
}
