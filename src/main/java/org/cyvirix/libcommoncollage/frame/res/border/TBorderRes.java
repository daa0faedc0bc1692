package org.cyvirix.libcommoncollage.frame.res.border;

import org.cyvirix.lib.resource.WBImageRes;

/**
 * A border for the whole collage: its image (transparent inside) is drawn stretched over the
 * collage, above the photos. The border named "ori" stands for no border.
 */
public class TBorderRes extends WBImageRes {
}
