package com.miribex.libsticker.sticker2;

import android.content.Context;

import org.cyvirix.lib.resource.WBRes;

/**
 * Which sticker groups each mode shows: STICKERALL every group, STICKER1 to STICKER5 the first to
 * fifth bundled group, ONLINE the online groups.
 */
public class StickerModeManager {

    public enum StickerMode {
        STICKERALL, STICKER1, STICKER2, STICKER3, STICKER4, STICKER5, ONLINE
    }

    public static StickerSource getSource(Context context, StickerMode mode) {
        return getSourceForGroup(context, mode, null);
    }

    /** As getSource, keeping only the group named groupName when groupName is not null. */
    public static StickerSource getSourceForGroup(Context context, StickerMode mode, String groupName) {
        StickerGroupProvider provider = StickerGroupProvider.getInstance(context);
        StickerSource source = new StickerSource();
        int local = 0;
        for (int i = 0; i < provider.getCount(); i++) {
            StickerGroup group = provider.getGroup(i);
            boolean online = group.getIconType() == WBRes.LocationType.ONLINE;
            if (!online) {
                local++;
            }
            boolean inMode = mode == StickerMode.STICKERALL
                    || (online ? mode == StickerMode.ONLINE : mode != StickerMode.ONLINE && mode.ordinal() == local);
            if (inMode && (groupName == null || groupName.equals(group.getName()))) {
                source.addGroup(group);
            }
        }
        return source;
    }
}
