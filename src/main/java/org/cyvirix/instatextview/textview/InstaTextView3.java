package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The text layer the editors open with addText.
 */
public class InstaTextView3 extends InstaTextView {

    public InstaTextView3(Context context) {
        super(context);
    }

    public InstaTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
