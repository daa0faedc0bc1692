package com.miribex.libsquare;

import android.view.KeyEvent;

/**
 * A panel that wants the back key first. It returns true when it used the key.
 */
public interface OnKeyDownAction {
    boolean handleKeyDown(int keyCode, KeyEvent event);
}
