package org.cyvirix.lib.collagelib.resource;

/**
 * A grid-collage template: the picture regions (see ACollageResource) of one template offered in
 * the template bar.
 */
public class CollageTemplateRes extends ACollageResource {
}
