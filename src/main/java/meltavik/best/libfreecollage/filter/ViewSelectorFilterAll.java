/*
 * Adds a cancel text button at index 0, ahead of the filter list the parent constructor already
 * placed, so it sits at the row's start; tapping it calls onFreeFilterAllStyleCancel on the style
 * listener when one is set, while filter taps still go through the parent.
 */
package meltavik.best.libfreecollage.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import meltavik.best.libfreecollage.R;

/**
 * The filter row for all photos, with a cancel button before it that closes the row.
 */
public class ViewSelectorFilterAll extends ViewSelectorFilter {

    public interface FilterAllStyleListener {
        void onFreeFilterAllStyleCancel();
    }

    private FilterAllStyleListener styleListener;

    public ViewSelectorFilterAll(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView cancel = new TextView(context);
        cancel.setText(R.string.free_cancel);
        cancel.setTextColor(getResources().getColor(R.color.free_text_color));
        cancel.setGravity(Gravity.CENTER);
        // 12 dp of side padding, 24 px at density 2.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        cancel.setPadding(pad, 0, pad, 0);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleListener != null) {
                    styleListener.onFreeFilterAllStyleCancel();
                }
            }
        });
        // Its wrap-content width leaves the rest of the row to the weighted list.
        addView(cancel, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnFreedomFilterAllStyleListener(FilterAllStyleListener listener) {
        this.styleListener = listener;
    }
}
