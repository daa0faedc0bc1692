/*
 * Customises InstaTextView with this app's layout resource and with ISListLabelView as its label
 * list.
 */
package com.miribex.lisquaresnap.snap.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.miribex.lisquaresnap.R;

import org.cyvirix.instatextview.labelview.ListLabelView;
import org.cyvirix.instatextview.textview.InstaTextView;

public class ISInstaTextView extends InstaTextView {

    public ISInstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ISInstaTextView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutView() {
        return R.layout.insta_text_view_lab;
    }

    @Override
    public ListLabelView createListLabelView() {
        return new ISListLabelView(getContext());
    }

}
