/*
 * Mutable data record for one collage slot: a Point location, two float ratios and a nullable
 * Boolean selection flag.
 */
package meltavik.best.libfreecollage.resource.collage;

import android.graphics.Point;

public class CollageSlot {
    public Point location;
    public float ratioW;
    public float ratioH;
    public Boolean selected;
}
