package org.cyvirix.lib.collagelib.resource;

/**
 * A free-collage layout: the picture regions (see ACollageResource) of one entry of a
 * CollageResList.
 */
public class CollageLayoutRes extends ACollageResource {
}
