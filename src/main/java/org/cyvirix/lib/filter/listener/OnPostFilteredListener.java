package org.cyvirix.lib.filter.listener;

import android.graphics.Bitmap;

/**
 * Receives the bitmap that a filter run produced.
 */
public interface OnPostFilteredListener {
    void postFiltered(Bitmap bitmap);
}
