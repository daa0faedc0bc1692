package org.cyvirix.lib.widget.color;

/**
 * Receives a colour picked in a colour widget, as an ARGB int.
 */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
