package org.cyvirix.lib.bitmap.output.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.cyvirix.lib.R;
import org.cyvirix.lib.app.AppInstallChecker;

/**
 * Sends an image uri to other apps with ACTION_SEND.
 */
public class ImageShare {

    /** Sends the image straight to packageName, or shows a toast if that app is not installed. */
    public static void shareToApp(Context context, String packageName, Uri uri) {
        if (!AppInstallChecker.isAppInstalled(context, packageName)) {
            Toast.makeText(context, R.string.warning_no_installed, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = buildIntent(uri);
        intent.setPackage(packageName);
        context.startActivity(intent);
    }

    /** Lets the user pick any app that takes images. */
    public static void shareImage(Context context, Uri uri) {
        context.startActivity(Intent.createChooser(buildIntent(uri), null));
    }

    private static Intent buildIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
