/*
 * Supplies the fixed list of 25 built-in backgrounds of the bg1 set as WBImageRes entries, exposed
 * through the ResourceManager count and index lookup. The constructor builds every entry once
 * through createResource, so the list order fixes each background's position. getInstance caches
 * one instance built from the application context. Every entry uses fit type TITLE, with a PNG
 * icon under common_bg/bg1 and a main image that is PNG for entries 1 to 18 and JPG for 19 to 25.
 */
package org.cyvirix.libcommoncollage.widget.background;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class BasicBackgroundProvider implements ResourceManager {

    /**
     * Cached by getInstance; the constructor stays public, so objects built directly with new are
     * separate from this one and each builds its own list.
     */
    private static BasicBackgroundProvider instance;
    /**
     * Handed to every WBImageRes that createResource builds, so all entries share this one
     * context.
     */
    private Context context;
    /**
     * Filled only in the constructor and never changed afterwards, so positions stay stable:
     * position 0 is bg1_1 and position 24 is bg1_25.
     */
    private List<WBImageRes> resources;

    public BasicBackgroundProvider(Context context) {
        this.context = context;
        resources = new ArrayList<WBImageRes>();
        // Names and file numbers rise together, so bg1_N pairs with basic_icon_N and basic_main_N
        // and sits at position N-1; inserting an entry in the middle shifts every later position.
        resources.add(createResource("bg1_1", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_1.png",
                "common_bg" + "/bg1/basic_main_1.png"));
        resources.add(createResource("bg1_2", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_2.png",
                "common_bg" + "/bg1/basic_main_2.png"));
        resources.add(createResource("bg1_3", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_3.png",
                "common_bg" + "/bg1/basic_main_3.png"));
        resources.add(createResource("bg1_4", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_4.png",
                "common_bg" + "/bg1/basic_main_4.png"));
        resources.add(createResource("bg1_5", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_5.png",
                "common_bg" + "/bg1/basic_main_5.png"));
        resources.add(createResource("bg1_6", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_6.png",
                "common_bg" + "/bg1/basic_main_6.png"));
        resources.add(createResource("bg1_7", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_7.png",
                "common_bg" + "/bg1/basic_main_7.png"));
        resources.add(createResource("bg1_8", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_8.png",
                "common_bg" + "/bg1/basic_main_8.png"));
        resources.add(createResource("bg1_9", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_9.png",
                "common_bg" + "/bg1/basic_main_9.png"));
        resources.add(createResource("bg1_10", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_10.png",
                "common_bg" + "/bg1/basic_main_10.png"));
        resources.add(createResource("bg1_11", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_11.png",
                "common_bg" + "/bg1/basic_main_11.png"));

        resources.add(createResource("bg1_12", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_12.png",
                "common_bg" + "/bg1/basic_main_12.png"));
        resources.add(createResource("bg1_13", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_13.png",
                "common_bg" + "/bg1/basic_main_13.png"));
        resources.add(createResource("bg1_14", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_14.png",
                "common_bg" + "/bg1/basic_main_14.png"));
        resources.add(createResource("bg1_15", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_15.png",
                "common_bg" + "/bg1/basic_main_15.png"));
        resources.add(createResource("bg1_16", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_16.png",
                "common_bg" + "/bg1/basic_main_16.png"));
        resources.add(createResource("bg1_17", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_17.png",
                "common_bg" + "/bg1/basic_main_17.png"));
        resources.add(createResource("bg1_18", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_18.png",
                "common_bg" + "/bg1/basic_main_18.png"));

        // From here on the main image is a .jpg while the icon stays .png, so an extension changed
        // here must match the file actually present under that path.
        resources.add(createResource("bg1_19", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_19.png",
                "common_bg" + "/bg1/basic_main_19.jpg"));
        resources.add(createResource("bg1_20", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_20.png",
                "common_bg" + "/bg1/basic_main_20.jpg"));
        resources.add(createResource("bg1_21", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_21.png",
                "common_bg" + "/bg1/basic_main_21.jpg"));
        resources.add(createResource("bg1_22", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_22.png",
                "common_bg" + "/bg1/basic_main_22.jpg"));
        resources.add(createResource("bg1_23", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_23.png",
                "common_bg" + "/bg1/basic_main_23.jpg"));
        resources.add(createResource("bg1_24", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_24.png",
                "common_bg" + "/bg1/basic_main_24.jpg"));
        resources.add(createResource("bg1_25", WBImageRes.FitType.TITLE, "common_bg" + "/bg1/basic_icon_25.png",
                "common_bg" + "/bg1/basic_main_25.jpg"));

    }

    /**
     * Creates the shared instance on the first call and returns it on later ones, ignoring the
     * context argument of those later calls. Storing the application context means the cached
     * object keeps no reference to a short-lived caller such as an Activity.
     */
    public static BasicBackgroundProvider getInstance(Context context) {
        if (instance == null) {
            instance = new BasicBackgroundProvider(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Builds one image entry: the provider's context and name are attached, both the icon path and
     * the main image path are marked with location type ASSERT, and the given fit type is stored
     * on it.
     */
    protected WBImageRes createResource(String name, WBImageRes.FitType fit, String iconFileName,
            String mainFileName) {
        WBImageRes imageRes = new WBImageRes();
        imageRes.setContext(this.context);
        imageRes.setName(name);
        imageRes.setIconFileName(iconFileName);
        imageRes.setIconType(WBRes.LocationType.ASSERT);

        imageRes.setImageFileName(mainFileName);
        imageRes.setImageType(WBRes.LocationType.ASSERT);
        imageRes.setFitType(fit);
        return imageRes;
    }

    @Override
    public int getCount() {
        // Returns 25 for the list built in the constructor.
        return this.resources.size();
    }

    @Override
    public WBRes getRes(int position) {
        // Out-of-range positions return null instead of throwing: with 25 entries, positions 0 to
        // 24 give an entry while -1 or 25 give null, so callers must check for null.
        int size = getCount();
        if (position >= 0 && position < size) {
            return this.resources.get(position);
        }
        return null;

    }

}
