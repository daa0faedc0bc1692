package meltavik.best.libfreecollage.activity;

import android.app.Activity;

import meltavik.best.libfreecollage.Application.CollageMakerPhotoArtApplication;

/**
 * Setup the editor runs once its content is set: when the host app's Application has not set the
 * library's statics (context, memory tier, typeface), they are set here from the activity.
 */
public class ActivityHelper {

    public static void setup(Activity activity) {
        if (CollageMakerPhotoArtApplication.getAppContext() == null) {
            CollageMakerPhotoArtApplication.init(activity);
        }
    }
}
