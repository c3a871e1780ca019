package com.miribex.libuiinstalens.xlbsticker.onlinestore.model;

import java.util.List;

/**
 * The online store's list answer: its data is the list of sticker groups.
 */
public class StickerGroup {
    private List<StickerItem> data;

    public List<StickerItem> getStickerList() {
        return data;
    }
}
