package org.cyvirix.lib.sticker.util;

/**
 * Gesture requests a sticker renderer passes to its canvas.
 */
public interface f {
    /** Long press on a sticker: remove the selected one. */
    void e();

    /** Double tap: flip the selected one. */
    void g();
}
