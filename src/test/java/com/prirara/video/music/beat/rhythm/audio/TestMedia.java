package com.prirara.video.music.beat.rhythm.audio;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Media for recordings under Robolectric, which has no codecs and no real media files: an AAC
 * encoder in the codec list (MediaCodec itself then passes bytes through) and a music file whose
 * one audio track the extractor and the player know.
 */
public final class TestMedia {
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
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mpeg", 44100, 2), SAMPLES);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }
}
