package org.cyvirix.lib.l;

import android.content.Context;

/** String values kept in a named SharedPreferences file (used for "shown once" flags). */
public class b_2 {

    /** Stores value under key in the preferences file prefName. */
    public static void a(Context context, String prefName, String key, String value) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The value stored under key in prefName, or null when it was never set. */
    public static Object b(Context context, String prefName, String key) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, null);
    }
}
