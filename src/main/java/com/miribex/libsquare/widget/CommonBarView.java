package com.miribex.libsquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.libsquare.R;

import org.cyvirix.lib.util.ScreenUtil;

/**
 * The free style tools of the square screen. A tap tells the listener the position: 0 reset,
 * 1 straw (pick a colour from the picture), 2 blurred background, 3 gradient background,
 * 4 shadow, 5 fit or fill, 6 mosaic background. The blur button shows a small copy of the blur
 * source, and reads "pick photo" while a second tap would choose another source.
 */
public class CommonBarView extends FrameLayout {

    public interface CommonClickListener {
        void CommonClicked(int position);
    }

    private static final int[] ITEM_TEXTS = {R.string.libsquare_reset, R.string.libsquare_straw,
            R.string.libsquare_blur, R.string.libsquare_gradient, R.string.libsquare_shadow,
            R.string.libsquare_fill, R.string.libsquare_mosaic};

    private CommonClickListener listener;
    private final TextView[] items = new TextView[ITEM_TEXTS.length];

    public CommonBarView(Context context) {
        super(context);
        LinearLayout row = BarItems.row(context);
        for (int i = 0; i < ITEM_TEXTS.length; i++) {
            final int position = i;
            items[i] = BarItems.add(row, ITEM_TEXTS[i], new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.CommonClicked(position);
                    }
                }
            });
        }
        addView(row);
    }

    public void setOnCommonClickedListener(CommonClickListener listener) {
        this.listener = listener;
    }

    /** Shows a small copy of the blur source on the blur button (nothing for null). */
    public void setBlurImage(Bitmap bitmap) {
        TextView blur = items[2];
        if (bitmap == null || bitmap.isRecycled()) {
            blur.setCompoundDrawables(null, null, null, null);
            return;
        }
        int side = ScreenUtil.dip2px(getContext(), 24);
        BitmapDrawable icon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, side, side, true));
        icon.setBounds(0, 0, side, side);
        blur.setCompoundDrawables(null, icon, null, null);
    }

    /** While visible, the blur button says that a tap picks another photo to blur. */
    public void setImgAddVisible(boolean visible) {
        items[2].setText(visible ? R.string.libsquare_blur_pick : R.string.libsquare_blur);
    }

    public void setShadowSelected(boolean selected) {
        items[4].setSelected(selected);
    }

    /** True while the picture fills the square: the button then offers to fit it. */
    public void setFitToScreen(boolean filled) {
        items[5].setSelected(filled);
        items[5].setText(filled ? R.string.libsquare_fit : R.string.libsquare_fill);
    }
}
