/*
 * Builds a two-row bar: a top row with a back item and a hue seek bar, and below it a horizontally
 * scrolling row with one square swatch per GradientRes preset. The gradients array and the swatch
 * row are filled in the same loop, so gradient i is drawn by child i of swatches. The field
 * selected remembers the last chosen swatch and decides whether a tap chooses or turns. Every
 * event checks listener for null, so taps before a listener is set or after dismiss are dropped.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.miribex.libsquare.R;
import com.miribex.libsquare.manager.res.GradientRes;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * Gradient backgrounds. A tap on a gradient chooses it (onGradientResourceChangedByPressItem); a
 * tap on the chosen one turns its direction by 45 degrees (onGradientResourceChanged). The seek
 * bar shifts the hue from -180 to 180 degrees (the middle is 0), and back returns to the free
 * style tools.
 */
public class GradientBarView extends LinearLayout {

    public interface GradientChangeListener {
        void onGradientBackOnClick();

        void onGradientSeekbarChanged(float progress);

        void onGradientResourceChanged(WBRes res);

        void onGradientResourceChangedByPressItem(WBRes res);
    }

    private GradientChangeListener listener;
    private final LinearLayout swatches;
    private final GradientRes[] gradients = new GradientRes[GradientRes.PRESETS.length];
    /**
     * -1 marks that nothing is chosen yet, so the first tap on any swatch goes to the choosing
     * branch.
     */
    private int selected = -1;

    public GradientBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(BarItems.BAR_COLOR);

        LinearLayout top = BarItems.row(context);
        BarItems.add(top, R.string.libsquare_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGradientBackOnClick();
                }
            }
        });
        SeekBar hue = new SeekBar(context);
        hue.setMax(360);
        // Progress runs from 0 to 360 and starts at 180, the hue-neutral middle; progress 270 is
        // reported as 90.
        hue.setProgress(180);
        hue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are passed on, so progress set in code, as at start, tells no
                // one.
                if (fromUser && listener != null) {
                    listener.onGradientSeekbarChanged(progress - 180);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        top.addView(hue, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 4f));
        addView(top);

        HorizontalScrollView scroll = new HorizontalScrollView(context);
        swatches = new LinearLayout(context);
        scroll.addView(swatches);
        addView(scroll);
        // Sizes are given in dp and turned into pixels: each swatch is 48 dp square with a 4 dp
        // margin on every side.
        int side = ScreenUtil.dip2px(context, 48);
        int margin = ScreenUtil.dip2px(context, 4);
        for (int i = 0; i < GradientRes.PRESETS.length; i++) {
            gradients[i] = new GradientRes("gradient_" + i, GradientDrawable.Orientation.TOP_BOTTOM, GradientRes.PRESETS[i]);
            gradients[i].setContext(context);
            View swatch = new View(context);
            swatch.setBackgroundDrawable(gradients[i].getGradientDrawable());
            // A final copy of i, so each click listener keeps its own swatch's index.
            final int index = i;
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSwatchClick(index);
                }
            });
            LayoutParams lp = new LayoutParams(side, side);
            lp.setMargins(margin, margin, margin, margin);
            swatches.addView(swatch, lp);
        }
    }

    private void onSwatchClick(int index) {
        GradientRes res = gradients[index];
        if (index == selected) {
            res.turn();
            // The swatch's background is set again from res after the turn so that the swatch
            // shows the new direction.
            swatches.getChildAt(index).setBackgroundDrawable(res.getGradientDrawable());
            if (listener != null) {
                listener.onGradientResourceChanged(res);
            }
        } else {
            // Only this branch moves selected; a second tap on the same swatch then turns it
            // instead of choosing it again.
            selected = index;
            if (listener != null) {
                listener.onGradientResourceChangedByPressItem(res);
            }
        }
    }

    public void setOnGradientBgChangedListener(GradientChangeListener listener) {
        this.listener = listener;
    }

    /** Stops telling the listener; the bar is about to be removed. */
    public void dismiss() {
        listener = null;
    }
}
