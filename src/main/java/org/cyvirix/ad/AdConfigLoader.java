/*
 * Reads two ad settings from the app package: the raw text of the bundled json.txt asset, and the
 * batmobi_app_key string from the application's manifest metadata. Both methods are static and
 * share no state. Each one handles its own failures, so a caller gets partial text or null instead
 * of an exception.
 */
package org.cyvirix.ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

public class AdConfigLoader {
    // Reads assets/json.txt; on a read error returns whatever was read so far.
    public static String readAssetJson(Context context) {
        BufferedInputStream is = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            is = new BufferedInputStream(context.getAssets().open("json.txt"));
            byte[] buffer = new byte[4096];
            while (true) {
                // A read returns -1 at end of stream, and zero is handled the same way, so the
                // loop stops as soon as no bytes come back.
                int length = is.read(buffer);
                if (length <= 0) {
                    break;
                }
                bos.write(buffer, 0, length);
            }
        } catch (IOException e) {
        } finally {
            closeQuietly(is);
        }
        // Decodes with the platform default charset; if the asset cannot be opened, the result is
        // an empty string.
        return bos.toString();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    public static String getBatmobiAppKey(Context context) {
        String appKey = null;
        try {
            // Returns null when the metadata is absent, when the key is missing or when the
            // package lookup fails.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (appInfo.metaData != null) {
                appKey = appInfo.metaData.getString("batmobi_app_key");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appKey;
    }
}
