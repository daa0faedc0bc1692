package org.cyvirix.lib.sticker.enumoperations;

import android.content.Context;

import org.cyvirix.lib.sticker.resource.manager.StickerResource;

/**
 * Maps a sticker category to the resource list of its asset folder, sticker/emoji,
 * sticker/heart or sticker/cute.
 */
public class StickerTypeOperation {
    public enum StickerType {
        EMOJI, HEART, CUTE
    }

    private Context context;

    public StickerTypeOperation(Context context) {
        this.context = context;
    }

    public StickerResource getResource(StickerType type) {
        StickerResource resource = new StickerResource("sticker/" + type.name().toLowerCase());
        resource.init(context);
        return resource;
    }
}
