package com.miribex.lisquaresnap.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.Random;

/**
 * App-wide switches: whether ads show, the editors' background colour, the largest picture size
 * that an editor decodes, and which of the two home layouts this install shows.
 */
public class AppConfig {
    /** Whether ads show; HomeActivity turns it on from the second launch. */
    public static boolean enabled = false;
    /** Makes the whole Facebook ad view clickable on the video share screen. */
    public static boolean flag = false;
    public static String fbPlacementIdTwo = "fb_share_two";
    public static int backgroundColor = Color.rgb(38, 38, 38);

    private static final String PREFS = "app_config";
    private static final String KEY_HOME_THEME = "home_theme_original";

    /**
     * The longest side, in pixels, that an editor decodes a picture to: "high" 1280, "middle" 960,
     * anything else 640. With limitByMemory on a low-memory device the size is halved.
     */
    public static int getImageMaxSize(String level, boolean limitByMemory) {
        int size;
        if ("high".equals(level)) {
            size = 1280;
        } else if ("middle".equals(level)) {
            size = 960;
        } else {
            size = 640;
        }
        if (limitByMemory && LiSquareSnapApplication.isLowMemory) {
            size /= 2;
        }
        return size;
    }

    /**
     * True where this install shows the original home layout, false for the themed one. The
     * choice is made once, at random, and kept, so that the analytics channel of each layout
     * counts the same users every time.
     */
    public static boolean isHomePageThemeEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(KEY_HOME_THEME)) {
            prefs.edit().putBoolean(KEY_HOME_THEME, new Random().nextBoolean()).apply();
        }
        return prefs.getBoolean(KEY_HOME_THEME, true);
    }
}
