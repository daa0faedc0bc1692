/*
 * Callback contract for reporting a selected resource item or a reset.
 */
package com.miribex.lisquaresnap.square.widget;

import com.miribex.lisquaresnap.application.ResourceItem;

public interface ResourceChangeListener {
    void onResourceSelected(ResourceItem res);
    void onReset();
}
