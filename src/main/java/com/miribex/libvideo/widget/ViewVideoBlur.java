/*
 * Shows a blur strength panel with a seek bar, a close control, and cancel and done buttons, each
 * forwarded to one listener. The seek bar runs from 0 to 98, and every position is shifted up by 2
 * before it is reported. The listener therefore sees strengths from 2 to 100.
 */
package com.miribex.libvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.miribex.libvideo.R;

public class ViewVideoBlur extends FrameLayout {
    private SeekBar blur_seekBar;
    private View btn_cancel;
    private View btn_done;
    private OnVideoBlurAdjustViewListener onEventListener;

    public ViewVideoBlur(Context context) {
        super(context);
        init(context);
    }

    public ViewVideoBlur(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_video_blur, this, true);

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onEventListener != null) {
                    onEventListener.onCancelClicked();
                }
            }
        });

        btn_done = findViewById(R.id.btn_ok);
        btn_done.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onEventListener != null) {
                    onEventListener.onDoneClicked();
                }
            }
        });

        findViewById(R.id.ly_blur_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onEventListener != null) {
                    onEventListener.onBlurClose();
                }
            }
        });

        blur_seekBar = (SeekBar) findViewById(R.id.blur_seekBar);
        // The max of 98 plus the shift in onProgressChanged keep the reported value between 2 and
        // 100. The starting position 18 corresponds to 20. It is set before the change listener
        // exists, so nothing is reported for it.
        blur_seekBar.setMax(98);
        blur_seekBar.setProgress(18);

        blur_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            // Fires once when a drag begins, ahead of the progress values that drag produces.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (onEventListener != null) {
                    onEventListener.onBlurTrackingTouch();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                if (onEventListener != null) {
                    // With max 98 this is progress + 2: 0 becomes 2, 18 becomes 20, and 98 becomes
                    // 100.
                    int value = progress + 100 - blur_seekBar.getMax();
                    onEventListener.onBlurProgressChange(value);
                }
            }
        });

    }

    /**
     * Takes a raw seek bar position, not a reported strength, so showing strength 50 means passing
     * 48. Once a listener is set, the move is reported back to it as the shifted value.
     */
    public void setCurrentRatio(int ratio) {
        blur_seekBar.setProgress(ratio);
    }


    public void setOnVideoBlurAdjustViewListener(
            OnVideoBlurAdjustViewListener listener) {
        onEventListener = listener;
    }

    public interface OnVideoBlurAdjustViewListener {
        void onBlurClose();

        void onBlurProgressChange(int value);

        void onBlurTrackingTouch();

        void onCancelClicked();

        void onDoneClicked();
    }
}
