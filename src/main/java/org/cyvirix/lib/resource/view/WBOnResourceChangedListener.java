package org.cyvirix.lib.resource.view;

import org.cyvirix.lib.resource.WBRes;

/**
 * Told which resource a bar has chosen, with its name, its position and a caller-defined flag.
 */
public interface WBOnResourceChangedListener {
    void onResourceChanged(WBRes res, String name, int index, int flag);
}
