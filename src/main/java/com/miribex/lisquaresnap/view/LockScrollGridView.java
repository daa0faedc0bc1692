/*
 * Grid view that consumes every move touch event itself, so dragging never scrolls it while down,
 * up and other events still reach the normal grid handling.
 */
package com.miribex.lisquaresnap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class LockScrollGridView extends GridView {

    public LockScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 如果是移动事件不交给父类，否则交给父类。
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Reporting true marks the move as handled, so no child or listener sees it.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
