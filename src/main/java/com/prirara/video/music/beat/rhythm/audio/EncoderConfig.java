package com.prirara.video.music.beat.rhythm.audio;

/**
 * How a recording is written: MEDIA_RECORD muxes the encoded tracks into a file, MEDIA_PUSH makes
 * only a plain Muxer, with no encoders.
 */
public enum EncoderConfig {
    MEDIA_RECORD,
    MEDIA_PUSH
}
