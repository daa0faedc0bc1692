package com.miribex.lisquaresnap.square.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Container of the square editor's overlay mode bar. The editor keeps it in a field and disposes it
 * when the bars are reset.
 */
public class OverlayModeBar extends FrameLayout {

    public OverlayModeBar(Context context) {
        super(context);
    }

    /**
     * Removes the bar's views, so nothing it held stays attached.
     */
    public void dispose() {
        removeAllViews();
    }
}
