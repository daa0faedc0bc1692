package com.miribex.lisquaresnap.square.resource;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.lisquaresnap.R;

/**
 * Three labelled sliders (0..100) for the gradient: RATIO (distance between the colour stops),
 * GRADIENT (blend strength) and ROTATE (angle, 100 = 360 degrees). A slider moved by the user
 * stores its value in its type and reports the type to the listener.
 */
public class GradientAdjustView extends LinearLayout {

    /**
     * Each type carries the last value of its slider. The constants are shared, so the value is
     * the one of the most recently moved slider of that type.
     */
    public enum GradientAdjustType {
        RATIO, GRADIENT, ROTATE;

        private int progress;

        public int getProgress() {
            return progress;
        }
    }

    public interface GradientAdjustChangeListener {
        void onAdjustChangeListener(GradientAdjustType type);
    }

    private static final int[] LABELS = {R.string.gradient_adjust_ratio, R.string.gradient_adjust_gradient,
            R.string.gradient_adjust_rotate};
    private final SeekBar[] bars = new SeekBar[3];
    private GradientAdjustChangeListener listener;

    public GradientAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (final GradientAdjustType type : GradientAdjustType.values()) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            TextView label = new TextView(context);
            label.setText(LABELS[type.ordinal()]);
            label.setTextColor(Color.WHITE);
            row.addView(label, new LayoutParams((int) (70 * getResources().getDisplayMetrics().density),
                    LayoutParams.WRAP_CONTENT));
            SeekBar bar = new SeekBar(context);
            bar.setMax(100);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    type.progress = progress;
                    if (fromUser && listener != null) {
                        listener.onAdjustChangeListener(type);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(row);
            bars[type.ordinal()] = bar;
        }
        // The values of a preset made with the defaults: stops 0.5 apart, full strength, angle 0.
        setAdjustValues(0, 0.5f, 0.5f);
    }

    public void setGradientAdjustChangeListener(GradientAdjustChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the sliders to a preset's values without reporting them: ROTATE to angle (90 gives
     * 25), RATIO to the stop distance spreadY (0.5 gives 50) and GRADIENT back to full strength.
     * The stop centre spreadX has no slider; it is moved by dragging on the picture.
     */
    public void setAdjustValues(int angle, float spreadX, float spreadY) {
        bars[GradientAdjustType.ROTATE.ordinal()].setProgress(Math.round(angle * 100 / 360f));
        bars[GradientAdjustType.RATIO.ordinal()].setProgress(Math.round(spreadY * 100));
        bars[GradientAdjustType.GRADIENT.ordinal()].setProgress(100);
    }
}
