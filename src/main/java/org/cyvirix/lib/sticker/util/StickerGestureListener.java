package org.cyvirix.lib.sticker.util;

/**
 * Gesture requests a sticker renderer passes to its canvas.
 */
public interface StickerGestureListener {
    /** Long press on a sticker: remove the selected one. */
    void onRemoveSelected();

    /** Double tap: flip the selected one. */
    void onFlipSelected();
}
