// Stand-in for the Kika pluto ad SDK (com.kika.pluto)'s KoalaReporter: ad reports go to the log,
// not to a server.
package com.kika.pluto.report;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class KoalaReporter {
    public static void reportPlutoData(Context context, String event, String placementId, String clickUrl, String action, Map<String, String> assets) {
        Log.d("KoalaReporter", event + " " + action + " " + placementId + " " + clickUrl + " " + assets);
    }
}
