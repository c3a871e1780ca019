/*
 * Final class of static dialog helpers; setListener accepts a DraftDeleteDialog.DeleteListener.
 */
package com.prirara.video.music.beat.dialog;

public final class DialogHelper {

    public static void setListener(DraftDeleteDialog.DeleteListener listener) {

    }
}
