package meltavik.best.libfreecollage.activity;

import android.app.Activity;

/**
 * Setup the editor runs once its content is set. The library's statics (context, memory tier,
 * typeface) are set by CollageMakerPhotoArtApplication.onCreate, which the app's Application
 * runs, so there is nothing left to set here.
 */
public class ActivityHelper {

    public static void setup(Activity activity) {
    }
}
