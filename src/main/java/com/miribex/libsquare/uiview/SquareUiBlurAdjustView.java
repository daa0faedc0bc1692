/*
 * A reset button sits to the left of a seek bar that takes the rest of the width. The bar's 0..100
 * progress is divided by 100 to give the ratio. Only onStopTrackingTouch reports, so a drag sends
 * one value. setCurrentRatio moves the bar without telling the listener, because onProgressChanged
 * does nothing.
 */
package com.miribex.libsquare.uiview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.miribex.libsquare.R;
import com.miribex.libsquare.widget.BarItems;

/**
 * The blurred background's strength: a seek bar from 0 to 1 (told when the finger lifts) and a
 * reset button that goes back to a plain background.
 */
public class SquareUiBlurAdjustView extends LinearLayout {

    public interface OnBlurAdjustListener {
        void onResetBlur();

        void onBlurChanged(float ratio);
    }

    private final SeekBar seekBar;
    private OnBlurAdjustListener listener;

    public SquareUiBlurAdjustView(Context context) {
        super(context);
        setBackgroundColor(0xff262626);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        BarItems.add(this, R.string.libsquare_reset, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onResetBlur();
            }
        });
        seekBar = new SeekBar(context);
        // Progress is the ratio in hundredths; for example, 37 gives 0.37.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onBlurChanged(bar.getProgress() / 100f);
            }
        });
        // A width of 0 with weight 3 gives the seek bar the width left over after the reset
        // button.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f));
    }

    /** Puts the seek bar at ratio (0 to 1). */
    public void setCurrentRatio(float ratio) {
        // Rounded to the nearest hundredth, so 0.456 becomes 46; SeekBar keeps the result within
        // 0..100.
        seekBar.setProgress(Math.round(ratio * 100));
    }

    public void setOnSquareUiBlurAdjustViewListener(OnBlurAdjustListener listener) {
        this.listener = listener;
    }
}
