// Stand-in for the AppsFlyer SDK (com.appsflyer)'s AppsFlyerLib: keeps the device ids and logs the
// start of tracking; nothing is sent to a server.
package com.appsflyer;

import android.app.Application;
import android.util.Log;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String imei;
    private String androidId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setImeiData(String imei) {
        this.imei = imei;
    }

    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public void startTracking(Application application, String devKey) {
        Log.d("AppsFlyerLib", "tracking " + application.getPackageName() + " key " + devKey + " imei " + imei + " android id " + androidId);
    }
}
