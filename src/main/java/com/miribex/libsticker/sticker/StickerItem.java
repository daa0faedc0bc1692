package com.miribex.libsticker.sticker;

import com.miribex.libsticker.sticker2.StickerModeManager.StickerMode;

/**
 * A picked entry: its position in the list it was picked from, the group it belongs to and the
 * mode that list was showing.
 */
public class StickerItem {
    public int index;
    public String groupName;
    public StickerMode mode;

    public StickerItem(int index, String groupName, StickerMode mode) {
        this.index = index;
        this.groupName = groupName;
        this.mode = mode;
    }
}
