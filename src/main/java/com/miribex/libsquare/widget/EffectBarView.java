package com.miribex.libsquare.widget;

import android.content.Context;

import com.miribex.libsquare.uiview.SquareUILidowFilterView;

import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.lib.resource.WBRes;

/**
 * The square screen's filter bar: the filters of SquareUILidowFilterView without its buttons (the
 * screen's bottom bar closes it). A tapped filter is told with its name, its GPUFilterType's
 * ordinal as filterType and its position in the list as effectType.
 */
public class EffectBarView extends SquareUILidowFilterView {

    public interface FilterChangeListener {
        void resourceFilterChanged(WBRes res, String filterName, int filterType, int effectType);
    }

    private FilterChangeListener filterListener;

    public EffectBarView(Context context) {
        super(context, 0, false);
    }

    public void setOnFilterBarViewListener(FilterChangeListener listener) {
        filterListener = listener;
    }

    @Override
    protected void onFilterItemClick(FilterRes res, int pos) {
        if (filterListener != null) {
            filterListener.resourceFilterChanged(res, res.getName(), res.getFilterType().ordinal(), pos);
        }
    }

    /** Frees the bar's sample pictures before it is removed. */
    public void dismiss() {
        filterListener = null;
        dispose();
    }
}
