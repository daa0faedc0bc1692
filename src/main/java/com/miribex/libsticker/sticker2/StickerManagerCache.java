/*
 * Caches one StickerManager per sticker mode in static fields, shared by every caller and built on
 * first request.
 */
package com.miribex.libsticker.sticker2;

import android.content.Context;

import com.miribex.libsticker.sticker.StickerManager;
import com.miribex.libsticker.sticker2.StickerModeManager.StickerMode;

public class StickerManagerCache {
    private static StickerManager allManager = null;
    private static StickerManager manager1 = null;
    private static StickerManager manager2 = null;
    private static StickerManager manager3 = null;
    private static StickerManager manager4 = null;
    private static StickerManager manager5 = null;

    /**
     * A cached manager is rebuilt whenever it is null or reports zero or fewer items, so an empty
     * one is rebuilt on every call. Any mode other than STICKERALL and STICKER1 to STICKER5, such
     * as ONLINE, gets null. Each manager keeps the Context passed to the call that built it.
     */
    public static StickerManager getManager(Context context, StickerMode mode) {
        StickerManager manager = null;

        if (mode == StickerMode.STICKERALL) {
            if (allManager == null || allManager.getCount() <= 0) {
                allManager = new StickerManager(context, mode);
            }
            manager = allManager;

        } else if (mode == StickerMode.STICKER1) {
            if (manager1 == null || manager1.getCount() <= 0) {
                manager1 = new StickerManager(context, mode);
            }
            manager = manager1;
        } else if (mode == StickerMode.STICKER2) {
            if (manager2 == null || manager2.getCount() <= 0) {
                manager2 = new StickerManager(context, mode);
            }
            manager = manager2;
        } else if (mode == StickerMode.STICKER3) {
            if (manager3 == null || manager3.getCount() <= 0) {
                manager3 = new StickerManager(context, mode);
            }
            manager = manager3;
        } else if (mode == StickerMode.STICKER4) {
            if (manager4 == null || manager4.getCount() <= 0) {
                manager4 = new StickerManager(context, mode);
            }
            manager = manager4;
        } else if (mode == StickerMode.STICKER5) {
            if (manager5 == null || manager5.getCount() <= 0) {
                manager5 = new StickerManager(context, mode);
            }
            manager = manager5;
        }

        return manager;
    }

}
