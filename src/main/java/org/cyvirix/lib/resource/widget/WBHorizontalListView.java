package org.cyvirix.lib.resource.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.cyvirix.lib.ui.HorizontalListView;

/**
 * The horizontal list that the resource bars use: a HorizontalListView under the name their
 * layouts give.
 */
public class WBHorizontalListView extends HorizontalListView {

    public WBHorizontalListView(Context context) {
        super(context);
    }

    public WBHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WBHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
