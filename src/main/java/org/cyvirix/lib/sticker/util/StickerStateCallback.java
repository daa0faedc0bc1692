package org.cyvirix.lib.sticker.util;

import org.cyvirix.lib.sticker.core.Sticker;

/**
 * What a StickerCanvasView reports about its stickers.
 */
public interface StickerStateCallback {
    /** The delete corner, or a long press, asks to remove the selected sticker. */
    void onStickerRemove();

    /** A touch landed on no sticker. */
    void onBlankClick();

    /** The selected sticker was moved, scaled or rotated. */
    void onStickerChanged();

    /** The finger left the selected sticker. */
    void onStickerRelease();

    void onStickerSelect(Sticker sticker);

    /** A double tap asks to flip the sticker. */
    void onStickerFlip(Sticker sticker);
}
