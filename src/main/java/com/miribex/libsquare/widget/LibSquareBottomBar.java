package com.miribex.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.miribex.libsquare.R;

/**
 * The square screen's main tools. A tap selects the tool (a second tap on the selected one
 * clears the selection) and tells the listener the tool's item id: 2 edit, 4 filter, 7 background
 * colour, 17 frame, 19 free style (the common bar), 18 text, 20 sticker. The bar stays hidden
 * until show() is called, once there is a picture.
 */
public class LibSquareBottomBar extends LinearLayout {

    public enum BottomBarState {
        NONE, EDIT, FILTER, COLOR, FRAME, COMMON, TEXT, STICKER
    }

    public interface BottomBarListener {
        void onBottomItemClick(int itemId);
    }

    private static final int[] ITEM_IDS = {2, 4, 7, 17, 19, 18, 20};
    private static final BottomBarState[] ITEM_STATES = {BottomBarState.EDIT, BottomBarState.FILTER,
            BottomBarState.COLOR, BottomBarState.FRAME, BottomBarState.COMMON, BottomBarState.TEXT,
            BottomBarState.STICKER};
    private static final int[] ITEM_TEXTS = {R.string.libsquare_edit, R.string.libsquare_filter,
            R.string.libsquare_background, R.string.libsquare_frame, R.string.libsquare_common,
            R.string.libsquare_text, R.string.libsquare_sticker};

    public BottomBarState state = BottomBarState.NONE;
    private BottomBarListener listener;

    public LibSquareBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(BarItems.BAR_COLOR);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            final int index = i;
            BarItems.add(this, ITEM_TEXTS[i], new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(index);
                }
            });
        }
        setVisibility(INVISIBLE);
    }

    private void onItemClick(int index) {
        state = state == ITEM_STATES[index] ? BottomBarState.NONE : ITEM_STATES[index];
        refresh();
        if (listener != null) {
            listener.onBottomItemClick(ITEM_IDS[index]);
        }
    }

    public void setOnBottomBarListener(BottomBarListener listener) {
        this.listener = listener;
    }

    public void setState(BottomBarState state) {
        this.state = state;
        refresh();
    }

    /** Shows the selected tool as selected and the others as plain. */
    public void refresh() {
        for (int i = 0; i < getChildCount() && i < ITEM_STATES.length; i++) {
            getChildAt(i).setSelected(ITEM_STATES[i] == state);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** Stops telling the listener. */
    public void release() {
        listener = null;
    }
}
