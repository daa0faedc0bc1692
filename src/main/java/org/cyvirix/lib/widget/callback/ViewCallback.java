package org.cyvirix.lib.widget.callback;

/**
 * Lets a tool tell the view it works on that the straw (colour picker) was switched on or off,
 * so the view can lock its own touch handling while the straw takes the touches.
 */
public interface ViewCallback {
    void onStrawStateChanged(Boolean strawEnabled);
}
