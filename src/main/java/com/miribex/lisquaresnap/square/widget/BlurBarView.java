/*
 * Builds a dark horizontal strip in code, with a padded cancel label on the left and a seek bar
 * taking the rest of the width. Both widgets report through the one listener set by setListener.
 * Until a listener is set, clicks and slider moves are dropped. Only moves made by the user are
 * forwarded, so progress set in code reports nothing.
 */
package com.miribex.lisquaresnap.square.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.lisquaresnap.R;

/**
 * Blur background bar: a cancel button and a slider 0..100 (starting at 10, the level the editor
 * opens the bar with). Moving the slider reports its value; cancel reports that the blur is off.
 */
public class BlurBarView extends LinearLayout {

    public interface OnBlurBarListener {
        void onBlurCanceled();

        void onBlurProgressChanged(int progress);
    }

    private OnBlurBarListener listener;

    public BlurBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xff262626);
        TextView cancel = new TextView(context);
        cancel.setText(R.string.square_blur_cancel);
        cancel.setTextColor(Color.WHITE);
        // Ten density-independent pixels converted to pixels. At density 2.0 this gives 20, and
        // the cast drops any fraction, so 1.5 gives 15.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBlurCanceled();
                }
            }
        });
        addView(cancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(100);
        // The change listener is attached only after this, and fromUser filters out changes made
        // in code anyway, so the starting 10 is never reported.
        seekBar.setProgress(10);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onBlurProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Zero width with weight 1 lets the seek bar fill whatever width the cancel label leaves.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setListener(OnBlurBarListener listener) {
        // Each callback reads this field when it fires, so replacing it, or setting it to null,
        // takes effect at once.
        this.listener = listener;
    }
}
