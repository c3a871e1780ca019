/*
 * Lets an object report the name of its group.
 */
package com.prirara.video.music.beat.interfaces;

public interface GroupNameProvider {

    String groupName();
}
