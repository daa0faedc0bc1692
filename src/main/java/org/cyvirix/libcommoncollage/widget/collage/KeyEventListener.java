/*
 * Declares one callback that receives a key code with its KeyEvent and returns a boolean.
 */
package org.cyvirix.libcommoncollage.widget.collage;

import android.view.KeyEvent;

public interface KeyEventListener {
    boolean onKeyEvent(int keyCode, KeyEvent event);
}
