/*
 * Holds one resource's collage slots in an ordered, publicly mutable list that addItem appends to.
 */
package meltavik.best.libfreecollage.resource.collage;

import java.util.ArrayList;

import org.cyvirix.lib.resource.WBRes;

public class CollageRes extends WBRes {
    public ArrayList<CollageSlot> items = new ArrayList<CollageSlot>();

    public void addItem(CollageSlot slot){
        items.add(slot);
    }
}
