/*
 * Wraps an ordered list of groups that StickerModeManager fills through addGroup; getGroup throws
 * for a position outside 0 to getCount()-1.
 */
package com.miribex.libsticker.sticker2;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker groups one sticker mode shows, in order.
 */
public class StickerSource {
    private final List<StickerGroup> groups = new ArrayList<StickerGroup>();

    public void addGroup(StickerGroup group) {
        groups.add(group);
    }

    public int getCount() {
        return groups.size();
    }

    public StickerGroup getGroup(int position) {
        return groups.get(position);
    }
}
