package org.nordavia.lib.sticker.model;

import org.nordavia.lib.sticker.core.Sticker;

/**
 * A sticker on a canvas with its transform. A hidden item is neither drawn nor touchable.
 */
public class StickerItem {
    private final Sticker sticker;
    private final StickerTransform transform;
    private boolean visible = true;

    public StickerItem(Sticker sticker, StickerTransform transform) {
        this.sticker = sticker;
        this.transform = transform;
    }

    public Sticker getSticker() {
        return sticker;
    }

    public StickerTransform getTransform() {
        return transform;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
