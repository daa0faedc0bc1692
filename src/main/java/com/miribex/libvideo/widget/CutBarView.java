/*
 * Holds the chosen times in mStartTime and mEndTime: the constructor takes them as given, and each
 * slider move recomputes the moved one from its step as duration × step / max. A slider pushed
 * onto or past the other is set back one step from it and that move is not reported; the
 * setProgress call fires the listener again with the corrected step, which is then reported. The
 * buttons only forward to the listener; with no listener set, moves still update the shown times.
 */
package com.miribex.libvideo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libvideo.R;

import java.util.Locale;

/**
 * Cut panel: a start slider and an end slider over the clip, each from 0 to the given maximum,
 * with the chosen times shown beside them. The start always stays at least one step before the
 * end. Each move reports the frame to show (the moved end) and the range, in milliseconds and in
 * slider steps, through OnCutListener.
 */
public class CutBarView extends FrameLayout {
    private SeekBar start_seekBar;
    private SeekBar end_seekBar;
    private TextView txt_start;
    private TextView txt_end;
    private int mStartTime;
    private int mEndTime;
    /**
     * Clip length in milliseconds that the slider maximum stands for.
     */
    private int mDuration;
    private OnCutListener mListener;

    /**
     * Times are in milliseconds, positions in slider steps of max.
     */
    public CutBarView(Context context, int startTime, int startPos, int endTime, int endPos, int duration, int max) {
        super(context);
        mStartTime = startTime;
        mEndTime = endTime;
        mDuration = duration;
        LayoutInflater.from(context).inflate(R.layout.view_video_cut, this, true);
        txt_start = (TextView) findViewById(R.id.txt_cut_start);
        txt_end = (TextView) findViewById(R.id.txt_cut_end);
        start_seekBar = (SeekBar) findViewById(R.id.cut_start_seekBar);
        end_seekBar = (SeekBar) findViewById(R.id.cut_end_seekBar);
        // Both sliders share one maximum, so timeAt reads it from start_seekBar for either.
        start_seekBar.setMax(max);
        end_seekBar.setMax(max);
        start_seekBar.setProgress(startPos);
        end_seekBar.setProgress(endPos);
        // The positions are set before the slider listeners exist, so these first positions report
        // nothing.
        showTimes();

        start_seekBar.setOnSeekBarChangeListener(new SimpleSeekListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: with end at step 40, dragging start to 45 puts it back to 39.
                if (progress >= end_seekBar.getProgress()) {
                    seekBar.setProgress(end_seekBar.getProgress() - 1);
                    return;
                }
                mStartTime = timeAt(progress);
                onRangeChanged(mStartTime);
            }
        });
        end_seekBar.setOnSeekBarChangeListener(new SimpleSeekListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: with start at step 10, dragging end to 5 puts it back to 11.
                if (progress <= start_seekBar.getProgress()) {
                    seekBar.setProgress(start_seekBar.getProgress() + 1);
                    return;
                }
                mEndTime = timeAt(progress);
                onRangeChanged(mEndTime);
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClicked();
                }
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDoneClicked();
                }
            }
        });
    }

    private int timeAt(int progress) {
        // The product is taken in long so long clips with fine steps don't overflow int; with
        // duration 60000 and max 1000, step 250 gives 15000 ms. max must be above zero here.
        return (int) ((long) mDuration * progress / start_seekBar.getMax());
    }

    /**
     * pos is the time just moved to, for the frame to show; both slider positions are read back
     * after any correction.
     */
    private void onRangeChanged(int pos) {
        showTimes();
        if (mListener != null) {
            mListener.setVideoFrameWhenSeekbarChange(pos, mStartTime, mEndTime,
                    start_seekBar.getProgress(), end_seekBar.getProgress());
        }
    }

    private void showTimes() {
        txt_start.setText(format(mStartTime));
        txt_end.setText(format(mEndTime));
    }

    /**
     * m:ss.s, for example 75300 ms gives 1:15.3.
     */
    private static String format(int ms) {
        // Minutes don't wrap at an hour and tenths are cut, not rounded: 3725000 ms gives 62:05.0.
        return String.format(Locale.US, "%d:%02d.%d", ms / 60000, ms / 1000 % 60, ms / 100 % 10);
    }

    /**
     * Moves made while no listener is set only update the text.
     */
    public void setOnCutClickListener(OnCutListener listener) {
        mListener = listener;
    }

    /**
     * Leaves onProgressChanged as the only method the two slider listeners must write.
     */
    private abstract static class SimpleSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public interface OnCutListener {
        void onDoneClicked();

        void onCancelClicked();

        /**
         * pos is the frame to show; times in milliseconds, positions in slider steps.
         */
        void setVideoFrameWhenSeekbarChange(int pos, int startTime, int endTime, int startPos, int endPos);
    }
}
