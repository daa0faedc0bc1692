/*
 * Pins a launcher shortcut that reopens the calling activity, and records a successful request in
 * a private preferences file so that later calls do nothing. The request is made only when the
 * launcher reports that it supports pinning. A refused request leaves the flag unset, so the next
 * call tries again.
 */
package org.cyvirix.lib.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * Asks the home-screen launcher, once per install, to add a shortcut that opens the given
 * activity.
 */
public class HomeLauncher {

    private static final String PREFS = "home_launcher";
    private static final String KEY_DONE = "shortcut_requested";

    private final Activity activity;

    public HomeLauncher(Activity activity) {
        this.activity = activity;
    }

    /** Requests the shortcut unless it was requested before or the launcher cannot pin one. */
    public void launch() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The stored flag is checked first, so an earlier successful request returns before the
        // launcher is queried.
        if (prefs.getBoolean(KEY_DONE, false) || !ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The shortcut targets the caller's own class, so whichever activity calls launch becomes
        // the shortcut's destination.
        intent.setClass(activity, activity.getClass());
        // An application with no icon reports 0, which is why the platform's default app icon is
        // used in its place when building the shortcut icon.
        int icon = activity.getApplicationInfo().icon;
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, activity.getPackageName() + ".home")
                .setIntent(intent)
                .setShortLabel(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setIcon(IconCompat.createWithResource(activity, icon != 0 ? icon : android.R.drawable.sym_def_app_icon))
                .build();
        if (ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null)) {
            prefs.edit().putBoolean(KEY_DONE, true).apply();
        }
    }
}
