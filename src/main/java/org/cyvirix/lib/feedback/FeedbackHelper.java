package org.cyvirix.lib.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Remembers whether the user has rated the app, and sends the user to the app's store page.
 */
public class FeedbackHelper {

    private static final String PREFS = "feedback";
    private static final String KEY_RATED = "rated";

    private final Activity activity;
    private boolean rated;

    public FeedbackHelper(Activity activity) {
        this.activity = activity;
    }

    /** Loads the stored rated flag. */
    public void init() {
        rated = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_RATED, false);
    }

    public boolean isRated() {
        return rated;
    }

    /** Opens the store page (market://, else the Play web page) and records the app as rated. */
    public void rate() {
        rated = true;
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_RATED, true).apply();
        String pkg = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
