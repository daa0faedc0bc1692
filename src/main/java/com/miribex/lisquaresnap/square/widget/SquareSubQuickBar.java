/*
 * Lays out a vertical panel: a top row holding the blur check box, its seek bar and a hide label,
 * with the background picker bar below it. Every widget reports through the one listener set by
 * setOnSquareSubQuickBarListener, and each callback is skipped while no listener is set. The check
 * box drives the seek bar's enabled state as well as reporting, so the slider can be dragged only
 * while blur is on. After dispose clears the picker's adapter and drops the listener, no further
 * event is reported.
 */
package com.miribex.lisquaresnap.square.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.square.lisquare.resource.SquareBgBarNewView;

import org.cyvirix.lib.resource.WBRes;

/**
 * Quick background bar of the square layout: a blur switch with its strength slider (0..100,
 * enabled while blur is on) and a hide button above the list of background images and colours.
 */
public class SquareSubQuickBar extends LinearLayout {

    public interface OnSquareSubQuickBarListener {
        void onBackgroundResSelected(WBRes res);

        void onHide();

        void onBlurProgressChanged(int progress);

        void onBlurStateChanged(boolean blurOn);
    }

    private OnSquareSubQuickBarListener listener;
    private SquareBgBarNewView bgBar;

    public SquareSubQuickBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xff262626);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        final CheckBox blur = new CheckBox(context);
        blur.setText(R.string.square_quick_blur);
        blur.setTextColor(Color.WHITE);
        row.addView(blur);
        final SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(100);
        seekBar.setProgress(10);
        // Starts disabled to match the unchecked box. Only the check box listener enables it.
        seekBar.setEnabled(false);
        // Zero width with weight 1 gives the slider the row's leftover width between the check box
        // and the hide label.
        row.addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView hide = new TextView(context);
        hide.setText(R.string.square_quick_hide);
        hide.setTextColor(Color.WHITE);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        hide.setPadding(pad, pad, pad, pad);
        row.addView(hide);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        blur.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // The slider keeps its last value while disabled, and turning blur on reports only
                // the state, not that value.
                seekBar.setEnabled(isChecked);
                if (listener != null) {
                    listener.onBlurStateChanged(isChecked);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user are forwarded. A setProgress made in code arrives with
                // fromUser false.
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
        hide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHide();
                }
            }
        });

        bgBar = new SquareBgBarNewView(context);
        bgBar.setOnNewBgItemClickListener(new SquareBgBarNewView.BgItemClickListener() {
            @Override
            public void onBgSelected(WBRes res, int pos) {
                if (listener != null) {
                    listener.onBackgroundResSelected(res);
                }
            }
        });
        addView(bgBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSquareSubQuickBarListener(OnSquareSubQuickBarListener listener) {
        this.listener = listener;
    }

    /**
     * Frees the background list's icons and stops reporting.
     */
    public void dispose() {
        bgBar.clearAdapter();
        // Clicks or drags that arrive after dispose find a null listener and are ignored.
        listener = null;
    }
}
