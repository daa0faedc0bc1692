package com.miribex.libsquare.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miribex.libsquare.R;

/**
 * The edit tools of the square screen. Each button tells the listener its item id: 1 zoom out,
 * 2 zoom in, 3 rotate right, 4 rotate left, 5 flip left-right, 6 flip top-bottom, 7 original.
 */
public class SizeEditBarView extends FrameLayout {

    public interface SizeEditListener {
        void onSizeEditItemClick(int itemID);
    }

    private static final int[] ITEM_TEXTS = {R.string.libsquare_zoom_out, R.string.libsquare_zoom_in,
            R.string.libsquare_rotate_right, R.string.libsquare_rotate_left, R.string.libsquare_flip_horizontal,
            R.string.libsquare_flip_vertical, R.string.libsquare_original};

    private SizeEditListener listener;

    public SizeEditBarView(Context context) {
        super(context);
        LinearLayout row = BarItems.row(context);
        for (int i = 0; i < ITEM_TEXTS.length; i++) {
            final int itemId = i + 1;
            BarItems.add(row, ITEM_TEXTS[i], new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSizeEditItemClick(itemId);
                    }
                }
            });
        }
        addView(row);
    }

    public void setOnSizeEditBarViewListener(SizeEditListener listener) {
        this.listener = listener;
    }
}
