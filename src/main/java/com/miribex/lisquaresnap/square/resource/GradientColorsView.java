package com.miribex.lisquaresnap.square.resource;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Picks the three colours of a gradient: a row of three slots (the chosen slot is outlined in
 * white) above a scrollable palette of GradientColorProvider.PRESET_COLORS. Tapping a slot chooses
 * it; tapping a palette colour gives it to the chosen slot and reports that slot to the listener.
 */
public class GradientColorsView extends LinearLayout {

    /**
     * A slot of the gradient and the colour it holds now.
     */
    public enum ColorsMode {
        Color1, Color2, Color3;

        private int color;

        public int getColor() {
            return color;
        }
    }

    public interface OnColorChangeListener {
        void onColorChange(ColorsMode mode);
    }

    private final View[] slots = new View[3];
    private ColorsMode selected = ColorsMode.Color1;
    private OnColorChangeListener listener;

    public GradientColorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int size = dp(36);
        int margin = dp(4);
        LinearLayout slotRow = new LinearLayout(context);
        for (final ColorsMode mode : ColorsMode.values()) {
            View slot = new View(context);
            slot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = mode;
                    refreshSlots();
                }
            });
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            slotRow.addView(slot, lp);
            slots[mode.ordinal()] = slot;
        }
        addView(slotRow);

        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout palette = new LinearLayout(context);
        for (final int color : GradientColorProvider.PRESET_COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected.color = color;
                    refreshSlots();
                    if (listener != null) {
                        listener.onColorChange(selected);
                    }
                }
            });
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            palette.addView(swatch, lp);
        }
        scroll.addView(palette);
        addView(scroll);
        refreshSlots();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void refreshSlots() {
        for (ColorsMode mode : ColorsMode.values()) {
            GradientDrawable d = new GradientDrawable();
            d.setColor(mode.color);
            if (mode == selected) {
                d.setStroke(dp(3), Color.WHITE);
            }
            slots[mode.ordinal()].setBackgroundDrawable(d);
        }
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the current colours in the three slots; -1 in color3 (a two-colour gradient) shows
     * as white.
     */
    public void setColors(int color1, int color2, int color3) {
        ColorsMode.Color1.color = color1;
        ColorsMode.Color2.color = color2;
        ColorsMode.Color3.color = color3;
        refreshSlots();
    }
}
