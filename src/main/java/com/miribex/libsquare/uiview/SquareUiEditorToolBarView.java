/*
 * init builds a row of six tool buttons and a row with cancel and done. Each tool button passes
 * its index to onTool, which maps the index to a listener method. Cancel is reported as onClose.
 * With no listener set, every click does nothing.
 */
package com.miribex.libsquare.uiview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.miribex.libsquare.R;
import com.miribex.libsquare.widget.BarItems;

/**
 * The editors' picture tools: fill, fit, 180, 0, turn left, turn right, then close and done.
 * Each button tells the listener.
 */
public class SquareUiEditorToolBarView extends LinearLayout {

    public interface OnSquareUiEditorToolBarViewListener {
        void onFillClicked();

        void onFitClicked();

        void onReversal180Clicked();

        void onReversal0Clicked();

        void onRotateLeftClicked();

        void onRotateRightClicked();

        void onClose();

        void onDone();
    }

    private OnSquareUiEditorToolBarViewListener listener;

    public SquareUiEditorToolBarView(Context context) {
        super(context);
        init();
    }

    /** Builds the two button rows; a second call builds them afresh. */
    public void init() {
        // Clears the old rows first, so a repeated call does not stack a second set of buttons.
        removeAllViews();
        Context context = getContext();
        setOrientation(VERTICAL);
        setBackgroundColor(0xff262626);
        LinearLayout tools = new LinearLayout(context);
        // This order fixes the tool index: 0 fill, 1 fit, 2 turn 180, 3 turn 0, 4 rotate left, 5
        // rotate right. onTool's cases follow it.
        int[] texts = {R.string.libsquare_fill, R.string.libsquare_fit, R.string.libsquare_turn_180,
                R.string.libsquare_turn_0, R.string.libsquare_rotate_left, R.string.libsquare_rotate_right};
        for (int i = 0; i < texts.length; i++) {
            // A final copy per button, so each click passes its own index.
            final int tool = i;
            BarItems.add(tools, texts[i], new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTool(tool);
                }
            });
        }
        addView(tools);
        LinearLayout buttons = new LinearLayout(context);
        BarItems.add(buttons, R.string.libsquare_cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClose();
            }
        });
        BarItems.add(buttons, R.string.libsquare_done, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onDone();
            }
        });
        addView(buttons);
    }

    private void onTool(int tool) {
        if (listener == null) {
            return;
        }
        switch (tool) {
            case 0: listener.onFillClicked(); break;
            case 1: listener.onFitClicked(); break;
            case 2: listener.onReversal180Clicked(); break;
            case 3: listener.onReversal0Clicked(); break;
            case 4: listener.onRotateLeftClicked(); break;
            // Index 5, the last button, lands here, as would any index above 4.
            default: listener.onRotateRightClicked(); break;
        }
    }

    /**
     * Replaces any earlier listener; null makes the buttons do nothing.
     */
    public void setOnSquareUiEditorToolBarViewListner(OnSquareUiEditorToolBarViewListener listener) {
        this.listener = listener;
    }
}
