package org.cyvirix.libcommoncollage.widget.bg_online;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;

/**
 * A group of backgrounds of the online store, known by its unique name (its id). Mode 1 marks a
 * blend group.
 */
public class BgCategory extends WBRes {
    private String uniqueName;
    private String typeName;
    private int mode;
    private final List<BgImage> items = new ArrayList<BgImage>();

    public String getId() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void addItem(BgImage item) {
        items.add(item);
    }

    public List<BgImage> getItems() {
        return items;
    }
}
