package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fonts the text styles offer: the system faces, plus the fonts under assets/fonts once
 * init has run.
 */
public class InstaTextInitializer {
    private static final List<Typeface> typefaces = new ArrayList<Typeface>(Arrays.asList(
            Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SERIF, Typeface.MONOSPACE,
            Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC),
            Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC)));
    private static boolean assetsLoaded;

    /** Adds the asset fonts; later calls do nothing. */
    public static void init(Context context) {
        if (assetsLoaded) {
            return;
        }
        assetsLoaded = true;
        try {
            String[] files = context.getAssets().list("fonts");
            for (String file : files) {
                typefaces.add(Typeface.createFromAsset(context.getAssets(), "fonts/" + file));
            }
        } catch (IOException e) {
        }
    }

    public static List<Typeface> getTypefaces() {
        return typefaces;
    }
}
