package org.cyvirix.lib.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.cyvirix.lib.R;
import org.cyvirix.lib.feedback.FeedbackHelper;

/**
 * Gate for features that unlock once the user has rated the app.
 */
public class RateHelper {

    /**
     * Returns false when the user has rated. Otherwise shows a dialog asking for a rating (its
     * positive button opens the store through feedback) and returns true, so the caller skips the
     * feature this time.
     */
    public static boolean showRateDialogIfNeeded(Activity activity, final FeedbackHelper feedback) {
        if (feedback.isRated()) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rate_unlock_message)
                .setPositiveButton(R.string.rate_unlock_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        feedback.rate();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }
}
