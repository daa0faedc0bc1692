package com.miribex.lisquaresnap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * What a user sees and taps in a window laid out at a phone's size (the tests' PHONE qualifiers,
 * 1080x1920 px): a view counts as shown only when it lies whole inside its window, and a tap goes
 * to the window at the view's centre, as a finger's would.
 */
public final class Screen {
    public static final String PHONE = "w360dp-h640dp-xxhdpi";

    private Screen() {
    }

    /** Lets the windows' pending frames (measure, layout) and posted work run. */
    public static void frames() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static void assertShown(View view) {
        frames();
        Rect seen = new Rect();
        assertTrue("not on screen", view.isShown() && view.getGlobalVisibleRect(seen));
        assertTrue("cut to " + seen.width() + "x" + seen.height() + " of " + view.getWidth() + "x" + view.getHeight(),
                seen.width() == view.getWidth() && seen.height() == view.getHeight());
    }

    public static void tap(View view) {
        assertShown(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames();
    }

    /** True once a native ad card is shown in the window. */
    public static boolean adShown(View view) {
        if (view.getId() == R.id.big_ad && view.isShown() && view.getHeight() > 0) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (adShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Back in an editor with ads on (a second launch): once its leave ad has loaded, Back shows it
     * in a dialog, and a tap on the dialog's button finishes the editor.
     */
    public static void leave(Activity editor) throws Exception {
        for (int i = 0; i < 300 && !(Boolean) ReflectionHelpers.getField(editor, "mNativeLoaded"); i++) {
            Thread.sleep(20);
            frames();
        }
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (int i = 0; i < 300 && !adShown(dialog.getWindow().getDecorView()); i++) {
            Thread.sleep(20);
            frames();
        }
        assertTrue("no ad", adShown(dialog.getWindow().getDecorView()));
        tap(dialog.findViewById(R.id.btn_positive));
        assertTrue(editor.isFinishing());
    }
}
