/*
 * The "line" group of flareinfo.xml: a head flare and the shapes strung out from it, all moved and
 * turned together through the one group transform of FlareGroup.
 */
package com.miribex.lisquaresnap.snap.flare;

public class LineFlareGroup extends FlareGroup {
}
