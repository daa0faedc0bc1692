/*
 * Builds a fixed horizontal bar of five equal-width text buttons and forwards each tap to the
 * FreeBgSelectorListener callback chosen by the button's position. The order of the labels array
 * must match the cases in onButton, since the position alone picks the callback; taps made before
 * a listener is set are dropped.
 */
package meltavik.best.libfreecollage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import meltavik.best.libfreecollage.R;

/**
 * Background chooser row: cancel, add an image, a colour, a gradient, and OK. Each button tells
 * the listener.
 */
public class ViewFreeBg extends LinearLayout {

    /**
     * Each tap calls exactly one of these callbacks, the one for the tapped button.
     */
    public interface FreeBgSelectorListener {
        void onOk();

        void onCancel();

        void onAddImage();

        void onSelectColor();

        void onSelectGradient();
    }

    private FreeBgSelectorListener listener;

    public ViewFreeBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.free_bar_bg));
        int[] labels = {R.string.free_cancel, R.string.free_add_image, R.string.free_color,
                R.string.free_gradient, R.string.free_ok};
        for (int i = 0; i < labels.length; i++) {
            // Copied into a final local so each anonymous click listener keeps its own position
            // rather than the loop counter.
            final int index = i;
            TextView button = new TextView(context);
            button.setText(labels[i]);
            button.setTextColor(getResources().getColor(R.color.free_text_color));
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButton(index);
                }
            });
            // A width of 0 with weight 1 splits the row evenly among the five buttons; the 56 is
            // in dp, so at a density of 2 the height is 112 px.
            addView(button, new LayoutParams(0, (int) (56 * getResources().getDisplayMetrics().density), 1));
        }
    }

    private void onButton(int index) {
        if (listener == null) {
            return;
        }
        switch (index) {
            case 0:
                listener.onCancel();
                break;
            case 1:
                listener.onAddImage();
                break;
            case 2:
                listener.onSelectColor();
                break;
            case 3:
                listener.onSelectGradient();
                break;
            default:
                // Position 4, the last label, is the OK button.
                listener.onOk();
                break;
        }
    }

    public void setOnTemplateFreedomBgSeletorListener(FreeBgSelectorListener listener) {
        this.listener = listener;
    }
}
