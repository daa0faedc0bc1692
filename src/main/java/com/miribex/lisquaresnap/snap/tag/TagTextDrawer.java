/*
 * Holds the TagOrientation enum used by tag stickers; the constructor passes null for both
 * TextDrawer arguments.
 */
package com.miribex.lisquaresnap.snap.tag;

import org.cyvirix.lib.text.TextDrawer;

public class TagTextDrawer extends TextDrawer {
    protected TagTextDrawer() {
        super(null, null);

    }

    public enum TagOrientation {
        Right, Left
    }
}
