/*
 * Builds a fixed list of gradient presets when constructed and serves them by index through the
 * ResourceManager interface. Three factory methods set progressively more fields: two colors only,
 * a third color, or also angle, spread and mirror. GradientColorResource reads these values back
 * when it renders an icon, and recycleAll releases the icons those resources cache.
 */
package com.miribex.lisquaresnap.square.resource;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;

public class GradientColorProvider implements org.cyvirix.lib.resource.manager.ResourceManager {

    /**
     * List order is the order of rows in the list and the index used by getRes.
     */
    List<WBRes> resources = new ArrayList<WBRes>();
    private Context context;


    /**
     * Twenty colors parsed once when the class loads, in the listed order.
     */
    static public int[] PRESET_COLORS = new int[]{

            Color.parseColor("#ff0000"), //Fluorescent Red
            Color.parseColor("#ea6aea"), //Fluorescent Rose
            Color.parseColor("#ff80ff"), //Fuchsia Pink
            Color.parseColor("#bc8098"), //Fuchsia
            Color.parseColor("#ff9393"), //Pink
            Color.parseColor("#bf7800"), //Rust
            Color.parseColor("#ff8000"), //Fluorescent Orange
            Color.parseColor("#ff9f71"), //Light Orange
            Color.parseColor("#ffbf00"), //Yellow


            Color.parseColor("#ffff80"), //Light Yellow
            Color.parseColor("#004000"), //Dark Green
            Color.parseColor("#285504"), //Soft Green
            Color.parseColor("#008080"), //Bold Green
            Color.parseColor("#808000"), // Dark Yellow
            Color.parseColor("#7cbf00"), //Light green
            Color.parseColor("#0080ff"), //Light Blue
            Color.parseColor("#55aaff"), //Soft Blue
            Color.parseColor("#00bfbf"), //Bold Blue
            Color.parseColor("#8080ff"), //Braided Blue
            Color.parseColor("#808080")//Lead Gray
    };

    /**
     * Leaves color3 at its default of -1, so the renderer draws a two-color linear gradient at
     * angle 0 with the default spread of 0.5 and 0.5. The resource receives this provider's
     * context field, not the context argument.
     */
    protected GradientColorResource createFilteredRes(Context context, String name, String iconFileName,
                                                      int color1, int color2, float mixAmount) {
        GradientColorResource res = new GradientColorResource();
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.FILTERED);
        res.setContext(this.context);
        res.setMixAmount(mixAmount);
        res.setColor1(color1);
        res.setColor2(color2);
        res.setIsShowText(true);
        res.setShowText(name);
        return res;
    }

    /**
     * A real third color sends the renderer down its three-color path; angle, spread and mirror
     * keep their defaults.
     */
    protected GradientColorResource createFilteredResWithStop(Context context, String name, String iconFileName,
                                                              int color1, int color2, int color3, float mixAmount) {
        GradientColorResource res = new GradientColorResource();
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.FILTERED);
        res.setContext(this.context);
        res.setMixAmount(mixAmount);
        res.setColor1(color1);
        res.setColor2(color2);
        res.setColor3(color3);
        res.setIsShowText(true);
        res.setShowText(name);
        return res;
    }

    /**
     * blendAlpha is read back as the gradient angle in degrees, spreadX as the stop center and
     * spreadY as the stop length, and mirror switches to a radial gradient shaped to the source's
     * aspect ratio.
     */
    protected GradientColorResource createFilteredResFull(Context context, String name, String iconFileName,
                                                          int color1, int color2, int color3, float mixAmount, int blendAlpha, float spreadX, float spreadY, boolean mirror) {
        GradientColorResource res = new GradientColorResource();
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.FILTERED);
        res.setContext(this.context);
        res.setMixAmount(mixAmount);
        res.setColor1(color1);
        res.setColor2(color2);
        res.setColor3(color3);
        res.setIsShowText(true);
        res.setShowText(name);
        res.setBlendAlpha(blendAlpha);
        res.setSpreadX(spreadX);
        res.setSpreadY(spreadY);
        res.setMirror(mirror);

        return res;
    }

    public void loadPresets() {

        // A second color of 0 is fully transparent black, so these presets fade one color into
        // transparency.
        resources.add(createFilteredRes(context, "S1", "", Color.parseColor("#ea6aea"), 0, 1.0f));
        resources.add(createFilteredRes(context, "S2", "", Color.parseColor("#ff7600"), 0, 1.0f));


        // Color.WHITE equals -1, the no-third-color value, so this is a two-color gradient at
        // angle 70 with length 0, giving a hard edge at the middle.
        resources.add(createFilteredResFull(context, "S3", "", Color.parseColor("#ffbf00"), 0, Color.WHITE, 1.0f, 70, 0.5f, 0, false));

        resources.add(createFilteredRes(context, "S4", "", Color.parseColor("#20df20"), 0, 1.0f));
        resources.add(createFilteredRes(context, "S5", "", Color.parseColor("#00bfbf"), 0, 1.0f));

        resources.add(createFilteredRes(context, "S6", "", Color.parseColor("#55aaff"), 0, 1.0f));
        resources.add(createFilteredRes(context, "S7", "", Color.parseColor("#8080ff"), 0, 1.0f));

        resources.add(createFilteredRes(context, "S8", "", Color.parseColor("#ff0000"), 0, 0.65f));


        resources.add(createFilteredRes(context, "T1", "", Color.parseColor("#c053a3"), Color.parseColor("#285504"), 1.0f));


        // Two-color as well, since white is -1; angle 0 and length 0 make a hard horizontal edge
        // across the middle of the icon.
        resources.add(createFilteredResFull(context, "T2", "", Color.parseColor("#ffbf00"), Color.parseColor("#bc8098"), Color.WHITE, 1.0f, 0, 0.5f, 0, false));


        resources.add(createFilteredRes(context, "T3", "", Color.parseColor("#bc8098"), Color.parseColor("#7cbf00"), 1.0f));

        resources.add(createFilteredRes(context, "T4", "", Color.parseColor("#ff8000"), Color.parseColor("#55aaff"), 1.0f));

        resources.add(createFilteredRes(context, "T5", "", Color.parseColor("#0080ff"), Color.parseColor("#7cbf00"), 1.0f));

        resources.add(createFilteredRes(context, "T6", "", Color.parseColor("#8080ff"), Color.parseColor("#bf7800"), 1.0f));


        // Radial two-color preset: stops 0.475 and 0.525 give a narrow ring at about half the
        // radius.
        resources.add(createFilteredResFull(context, "T7", "", Color.parseColor("#00bfbf"), Color.parseColor("#bf7800"), Color.WHITE, 1.0f, 0, 0.5f, 0.05f, true));


        resources.add(createFilteredRes(context, "T8", "", Color.parseColor("#00bfbf"), Color.parseColor("#ff0000"), 1.0f));

        // The default spread of 0.5 and 0.5 puts the stops at 0.25, 0.417, 0.583 and 0.75 along a
        // vertical axis, so the middle color forms a central band.
        resources.add(createFilteredResWithStop(context, "M1", "", Color.parseColor("#0080ff"), Color.parseColor("#808080"), Color.parseColor("#ff8000"), 1.0f));
        resources.add(createFilteredResWithStop(context, "M2", "", Color.parseColor("#808080"), Color.parseColor("#ff8000"), Color.parseColor("#808080"), 1.0f));
        // Radial three-color preset; spread 0.05 gives stops 0.325, 0.342, 0.658 and 0.675 of the
        // radius.
        resources.add(createFilteredResFull(context, "M3", "", Color.parseColor("#ff8000"), Color.parseColor("#ff80ff"), Color.parseColor("#004000"), 1.0f, 0, 0.5f, 0.05f, true));
        resources.add(createFilteredResWithStop(context, "M4", "", Color.parseColor("#8080ff"), Color.parseColor("#ff8000"), Color.parseColor("#ffff80"), 1.0f));

        // Angle 90 turns the axis horizontal, and length 0 collapses the stops to 0.333, 0.333,
        // 0.667 and 0.667, three hard-edged bands.
        resources.add(createFilteredResFull(context, "M5", "", Color.parseColor("#8080ff"), Color.parseColor("#ffff80"), Color.parseColor("#ff0000"), 1.0f, 90, 0.5f, 0, false));

        resources.add(createFilteredResWithStop(context, "M6", "", Color.parseColor("#ff8000"), Color.parseColor("#808080"), Color.parseColor("#0080ff"), 1.0f));
        resources.add(createFilteredResWithStop(context, "M7", "", Color.parseColor("#ff80ff"), Color.parseColor("#808080"), Color.parseColor("#808000"), 1.0f));
        resources.add(createFilteredResWithStop(context, "M8", "", Color.parseColor("#ff9393"), Color.parseColor("#808080"), Color.parseColor("#008080"), 1.0f));


    }

    /**
     * The context must be stored before loadPresets, because the factories read the field.
     */
    public GradientColorProvider(Context context) {
        this.context = context;
        loadPresets();
    }


    /**
     * The cast holds because loadPresets adds only GradientColorResource entries.
     */
    public void recycleAll() {
        if (resources != null) {
            for (WBRes res : resources) {
                GradientColorResource res2 = (GradientColorResource) res;
                res2.recycleIcon();
            }
        }
    }


    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public WBRes getRes(int index) {
        // An index outside 0 to getCount() minus 1 throws IndexOutOfBoundsException.
        return resources.get(index);
    }

}
