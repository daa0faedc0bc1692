/*
 * An Application subclass that, on start, stores the application context for static access and
 * sorts the device into low, medium or high memory from ActivityManager's memory class. It also
 * seeds an AutoSave preference and loads a shared Typeface. The static context and typeface are
 * set only in onCreate, so getAppContext and typeface read null before the application has been
 * created. One static Bitmap is shared among callers through getCachedBitmap and setCachedBitmap.
 */
package meltavik.best.libfreecollage.Application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import org.cyvirix.lib.util.PreferencesUtil;

public class CollageMakerPhotoArtApplication extends Application {
    public static Typeface typeface;
    private static Bitmap cachedBitmap = null;
    static Context context = null;
    public static Context getAppContext() {
        return CollageMakerPhotoArtApplication.context;
    }

    public static Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    public static void setCachedBitmap(Bitmap bmp) {
        // Only clearing with null recycles the old bitmap. Passing a new bitmap replaces the
        // reference and leaves the previous bitmap unrecycled.
        if (bmp == null && cachedBitmap != null) {
            if (!cachedBitmap.isRecycled())
                cachedBitmap.recycle();
            cachedBitmap = null;
        }
        cachedBitmap = bmp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        memoryClass = activityManager.getMemoryClass();
        // The memory class is the per-app heap limit in megabytes. A value of 32 or less counts as
        // low, 64 or more as high, and anything in between as medium, so a 48 MB class sets only
        // mediumMemory.
        lowMemory = activityManager.getMemoryClass() <= 32;
        highMemory = activityManager.getMemoryClass() >= 64;

        if (activityManager.getMemoryClass() > 32 && activityManager.getMemoryClass() < 64)
            mediumMemory = true;
        String autoSaveMode = PreferencesUtil.get(
                CollageMakerPhotoArtApplication.getAppContext(), "Setting", "AutoSave");
        // "ON" is written only when no AutoSave value is stored yet, so an existing stored choice
        // is kept.
        if (autoSaveMode == null || autoSaveMode.length() <= 0)
            PreferencesUtil.save(
                    CollageMakerPhotoArtApplication.getAppContext(), "Setting",
                    "AutoSave", "ON");

        typeface = Typeface.createFromAsset(getAssets(),
                "ui/home/MavenProLight-200.otf");
    }

    int memoryClass;

    public static boolean isLowMemory() {
        return lowMemory;
    }

    public static boolean lowMemory = false;
    public static boolean highMemory = false;
    public static boolean mediumMemory = false;
}
