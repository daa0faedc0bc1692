package org.cyvirix.libcommoncollage.sticker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;

/**
 * The stickers offered on the collage (assets common_sticker/sticker_N.png), the ones picked in
 * the sticker bar, and the number placed on the collage so far.
 */
public class StickerManager2 {
    private static final int STICKER_COUNT = 6;
    private static StickerManager2 instance;

    private List<StickerRes> stickers;
    private final List<WBRes> selected = new ArrayList<WBRes>();
    private int count = 0;

    public static synchronized StickerManager2 getInstance() {
        if (instance == null) {
            instance = new StickerManager2();
        }
        return instance;
    }

    /** The offered stickers, made on the first call with context's application context. */
    public List<StickerRes> getStickers(Context context) {
        if (stickers == null) {
            stickers = new ArrayList<StickerRes>();
            for (int i = 1; i <= STICKER_COUNT; i++) {
                StickerRes res = new StickerRes();
                res.setContext(context.getApplicationContext());
                res.setName("sticker" + i);
                res.setIconFileName("common_sticker/sticker_" + i + ".png");
                res.setIconType(WBRes.LocationType.ASSERT);
                res.setImageFileName("common_sticker/sticker_" + i + ".png");
                res.setImageType(WBRes.LocationType.ASSERT);
                stickers.add(res);
            }
        }
        return stickers;
    }

    /** Picks res, or unpicks it when it is already picked. */
    public void toggleSelected(WBRes res) {
        if (!selected.remove(res)) {
            selected.add(res);
        }
    }

    public boolean isSelected(WBRes res) {
        return selected.contains(res);
    }

    /** A copy of the picked stickers, in picking order. */
    public List<WBRes> getSelected() {
        return new ArrayList<WBRes>(selected);
    }

    public void clearSelected() {
        selected.clear();
    }

    /** Stickers placed on the collage. */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
