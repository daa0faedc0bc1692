package org.cyvirix.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's private SharedPreferences: the first argument after the
 * context names the preferences file, the second the key.
 */
public class PreferencesUtil {

    /** The stored value, or null when the key has never been written. */
    public static String get(Context context, String name, String key) {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    public static void save(Context context, String name, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void remove(Context context, String name, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }
}
