/*
 * Lazily created singleton that keeps the application Context and starts BeatCommonService.
 * BeatCommonService.beatIfDue does nothing until started is true and a context is stored, so start
 * must run first.
 */
package com.miribex.lib_beat_service;

import android.content.Context;
import android.content.Intent;

public class AppContext {
    private AppContext(){}
    private Context context;
    private static AppContext instance;
    public static boolean started = false;

    public static AppContext getInstance() {
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }

        return instance;
    }

    public AppContext start(Context context) {
        this.context = context;
        // Each start of the app is one login, reported by the beat as login_count.
        org.cyvirix.lib.util.PreferencesUtil.save(context, "app_usage_info", "login_count",
                String.valueOf(org.cyvirix.lib.util.AppUsageInfo.getLoginCount(context) + 1));
        try {
            Intent intent = new Intent(this.context, BeatCommonService.class);
            context.startService(intent);
            // started becomes true only when startService does not throw. The login counter has
            // already been incremented by then, even if the start fails.
            started = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }

    public Context getContext() {
        return this.context;
    }
}
