/*
 * Answers whether a package is installed by asking the package manager for its info.
 */
package org.cyvirix.lib.app;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallChecker {

    /** True when the package manager knows packageName. */
    public static boolean isAppInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for an unknown package, and that exception
        // becomes the false answer.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
