package meltavik.best.libfreecollage.widget;

import android.view.KeyEvent;

/**
 * A key handler an open panel installs in the editor; it returns true when it used the key, so the
 * editor does not act on it too.
 */
public interface KeyDownAction {
    boolean handle(int keyCode, KeyEvent event);
}
