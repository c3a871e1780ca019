/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.prirara.video.music.beat.rhythm.core;

public abstract class BaseRhythm {
}
