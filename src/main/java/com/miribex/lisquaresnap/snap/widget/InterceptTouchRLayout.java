/*
 * A RelativeLayout that forwards touch events to an optional callback and always consumes them.
 */
package com.miribex.lisquaresnap.snap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptTouchRLayout extends RelativeLayout {
    private TouchEventCallback touchEventCall;

    public InterceptTouchRLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventCallback getTouchEventCall() {
        return touchEventCall;
    }

    public void setTouchEventCall(TouchEventCallback touchEventCall) {
        this.touchEventCall = touchEventCall;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events arrive here only when no child handled them. Returning true, even with no
        // callback set, makes this layout receive the rest of the gesture.
        if (touchEventCall != null) {
            touchEventCall.onTouchEvent(event);
        }
        return true;
    }


    /**
     * Receives each forwarded event; the layout consumes the event whatever the callback does.
     */
    public interface TouchEventCallback {
        void onTouchEvent(MotionEvent event);
    }
}
