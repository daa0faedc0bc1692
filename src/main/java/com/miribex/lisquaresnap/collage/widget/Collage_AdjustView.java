/*
 * A RelativeLayout that keeps one OnCollageAdjustBarClickListener, an interface with no methods,
 * stored through its setter, which replaces any earlier listener.
 */
package com.miribex.lisquaresnap.collage.widget;

import android.widget.RelativeLayout;

public class Collage_AdjustView extends RelativeLayout  {

    public interface OnCollageAdjustBarClickListener {
    }

    private OnCollageAdjustBarClickListener listener;

    public void setOnCollageAdjustBarClickListener(OnCollageAdjustBarClickListener listener) {
        this.listener = listener;
    }

    protected Collage_AdjustView() {
        super(null);
    }
}
