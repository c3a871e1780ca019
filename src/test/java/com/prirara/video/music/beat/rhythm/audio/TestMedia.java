package com.prirara.video.music.beat.rhythm.audio;

import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Media for recordings under Robolectric, which has no codecs and no real media files: an AAC
 * encoder in the codec list (MediaCodec itself then passes bytes through) and a music file whose
 * one audio track the extractor and the player know. The track holds a sample of SAMPLE_BYTES,
 * the codecs' buffer size here, for each SAMPLE_MS of music.
 */
public final class TestMedia {
    public static final int SAMPLE_MS = 100;
    public static final int SAMPLE_BYTES = 512;
    private static final byte[] SAMPLES = new byte[4096];

    static {
        for (int i = 0; i < SAMPLES.length; i++) {
            SAMPLES[i] = (byte) i;
        }
    }

    private TestMedia() {
    }

    public static void registerAacEncoder() {
        MediaFormat aac = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("test.aac.encoder")
                .setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(aac)
                        .setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .build())
                .build());
    }

    /**
     * Writes a music file and registers it, lasting durationMs.
     */
    public static File addMusic(File file, int durationMs) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(SAMPLES);
        }
        registerMusic(file.getAbsolutePath(), durationMs);
        return file;
    }

    /**
     * Registers the one audio track of the music at path with the extractor and, lasting
     * durationMs, with the player.
     */
    public static void registerMusic(String path, int durationMs) {
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mpeg", 44100, 2),
                new byte[durationMs / SAMPLE_MS * SAMPLE_BYTES]);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /**
     * The extractor with the sample times of the track: SAMPLE_MS for each sample read. As on a
     * device, advance returns false as it passes the last sample.
     */
    @Implements(MediaExtractor.class)
    public static class TimedExtractor extends ShadowMediaExtractor {
        private long samples;

        @Override
        @Implementation
        protected boolean advance() {
            samples++;
            return super.advance() && super.readSampleData(ByteBuffer.allocate(SAMPLE_BYTES), 0) >= 0;
        }

        @Implementation
        protected long getSampleTime() {
            return samples * SAMPLE_MS * 1000;
        }
    }

    /**
     * The muxer, counting the stops that have finished a file.
     */
    @Implements(MediaMuxer.class)
    public static class StopCountingMuxer extends ShadowMediaMuxer {
        public static volatile int stopped;

        @Implementation
        protected static void nativeStop(long nativeObject) {
            ShadowMediaMuxer.nativeStop(nativeObject);
            stopped++;
        }
    }
}
