/*
 * Hands the uri to ImageShare.shareToApp with the SharePackages.FACEBOOK package, which shows a
 * toast instead when that app is missing.
 */
package org.cyvirix.lib.bitmap.output.share;

import android.content.Context;
import android.net.Uri;

import org.cyvirix.lib.share.SharePackages;

public class FacebookShare {

    public static void shareImage(Context context, Uri uri) {
        ImageShare.shareToApp(context, SharePackages.FACEBOOK, uri);
    }
}
