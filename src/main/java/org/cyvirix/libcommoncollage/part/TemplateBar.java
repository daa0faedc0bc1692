/*
 * Builds a horizontally scrolling row of text items, one for each SELECTED_TYPE constant, with
 * each label taken from LABELS at the same index. A click maps the item's type to one listener
 * method. For SHADOW the bar first flips its own showShadow flag and passes the new value. A click
 * does not change which item looks selected: the host colours the items through setImageSelected
 * or resetSelected.
 */
package org.cyvirix.libcommoncollage.part;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libcommoncollage.R;

/**
 * The collage screen's bottom bar: one item per tool, in SELECTED_TYPE order. A click goes to the
 * listener; the shadow item switches shadow on and off and reports the new state. The item of the
 * open tool is shown selected.
 */
public class TemplateBar extends HorizontalScrollView {

    /**
     * The order matters: the constructor maps item i to values()[i] and setImageSelected indexes
     * items by ordinal(), so the constants must match LABELS one for one.
     */
    public enum SELECTED_TYPE {
        TEMPLATE, BG, FRAME, ADJUST, FILTER, SCALE, STICKER, TEXT, SHADOW
    }

    public interface OnTemplateBarListener {
        void onTemplateClicked();

        void onStickerClicked();

        void onBgClicked();

        void onFrameClicked();

        void onAdjustClicked();

        void onFilterClicked();

        void onScaleClicked();

        void onTextClicked();

        void onShadowClicked(boolean showShadow);
    }

    /**
     * Nine labels, in the same order as SELECTED_TYPE. A new tool needs an entry in both.
     */
    private static final int[] LABELS = {R.string.common_collage_bar_template, R.string.common_collage_bar_bg,
            R.string.common_collage_bar_frame, R.string.common_collage_bar_adjust, R.string.common_collage_bar_filter,
            R.string.common_collage_bar_scale, R.string.common_collage_bar_sticker, R.string.common_collage_bar_text,
            R.string.common_collage_bar_shadow};
    private static final int COLOR_NORMAL = Color.WHITE;
    private static final int COLOR_SELECTED = 0xFF1FA3A1;

    /**
     * Sized from LABELS. values()[i] needs at least as many enum constants as labels.
     */
    private final TextView[] items = new TextView[LABELS.length];
    private OnTemplateBarListener listener;
    private boolean showShadow = false;

    public TemplateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Each item is 76 dp wide, so the nine items come to 684 dp. The scroll view lets the user
        // pan across them where they are wider than the screen.
        int width = ScreenUtil.dip2px(context, 76);
        for (int i = 0; i < items.length; i++) {
            TextView item = new TextView(context);
            item.setText(LABELS[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(COLOR_NORMAL);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // A final copy for each item, so every click listener keeps its own type.
            final SELECTED_TYPE type = SELECTED_TYPE.values()[i];
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(type);
                }
            });
            row.addView(item, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
            items[i] = item;
        }
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void onItemClick(SELECTED_TYPE type) {
        // With no listener the click is ignored entirely, and for SHADOW the flag is not flipped
        // either.
        if (listener == null) {
            return;
        }
        switch (type) {
            case TEMPLATE:
                listener.onTemplateClicked();
                break;
            case BG:
                listener.onBgClicked();
                break;
            case FRAME:
                listener.onFrameClicked();
                break;
            case ADJUST:
                listener.onAdjustClicked();
                break;
            case FILTER:
                listener.onFilterClicked();
                break;
            case SCALE:
                listener.onScaleClicked();
                break;
            case STICKER:
                listener.onStickerClicked();
                break;
            case TEXT:
                listener.onTextClicked();
                break;
            case SHADOW:
                // showShadow starts false, so the first tap reports true and the next reports
                // false. The state lives only in this bar and has no setter.
                showShadow = !showShadow;
                listener.onShadowClicked(showShadow);
                break;
        }
    }

    public void setListener(OnTemplateBarListener listener) {
        this.listener = listener;
    }

    /** Shows type's item selected and every other item plain. */
    public void setImageSelected(SELECTED_TYPE type) {
        // Clearing all items first leaves only one item shown selected.
        resetSelected();
        items[type.ordinal()].setSelected(true);
        // Both the selected state and the text colour are set; resetSelected undoes both.
        items[type.ordinal()].setTextColor(COLOR_SELECTED);
    }

    public void resetSelected() {
        for (TextView item : items) {
            item.setSelected(false);
            item.setTextColor(COLOR_NORMAL);
        }
    }
}
