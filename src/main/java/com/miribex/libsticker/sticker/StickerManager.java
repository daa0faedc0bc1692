/*
 * Asks StickerModeManager for the mode's groups and appends each group's stickers, in that group
 * order, to one flat list that getCount and getRes index.
 */
package com.miribex.libsticker.sticker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.miribex.libsticker.sticker2.StickerModeManager;
import com.miribex.libsticker.sticker2.StickerModeManager.StickerMode;
import com.miribex.libsticker.sticker2.StickerSource;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.ResourceManager;

/**
 * The stickers of every group a mode shows, in group order, read once when it is made.
 */
public class StickerManager implements ResourceManager {
    private final List<WBImageRes> stickers = new ArrayList<WBImageRes>();

    public StickerManager(Context context, StickerMode mode) {
        StickerSource source = StickerModeManager.getSource(context, mode);
        for (int i = 0; i < source.getCount(); i++) {
            // Indexes run on across groups: with groups of 3 and 5 stickers, index 4 is the second
            // sticker of the second group.
            stickers.addAll(source.getGroup(i).getStickers());
        }
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public WBRes getRes(int index) {
        // An index outside 0 to getCount()-1 throws from the list.
        return stickers.get(index);
    }
}
