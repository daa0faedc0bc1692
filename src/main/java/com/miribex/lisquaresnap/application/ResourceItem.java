package com.miribex.lisquaresnap.application;

import android.net.Uri;

import org.cyvirix.lib.resource.WBRes;

/**
 * The square editor's current background, kept so that it can be rebuilt after the activity
 * stops: defaultMode 0 white, 1 colour (resource), 2 blur (defaultLevel), 3 image (resource),
 * 4 picture from the gallery (uri).
 */
public class ResourceItem {
    public int defaultMode;
    public int defaultLevel;
    public WBRes resource;
    public Uri uri;
}
