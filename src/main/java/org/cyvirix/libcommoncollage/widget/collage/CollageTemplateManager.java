/*
 * Holds a table of region strings, one row per photo count. The constructor clamps the count to 1
 * through 9 and picks that row. For one photo with a known size, it first adds a template fitted
 * to the photo's aspect ratio. Each string is wrapped in a TemplateRes that draws its own icon
 * from its regions, and getRes returns these by list index.
 */
package org.cyvirix.libcommoncollage.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.collagelib.resource.CollageTemplateRes;

/**
 * The grid templates for a number of photos (1 to 9). Each template lists one region per photo,
 * in photo order, as ACollageResource.setImageRegions reads it (left,top,right,bottom in the unit
 * square). The icon of a template is drawn from its regions.
 */
public class CollageTemplateManager {

    /**
     * Row i holds the templates for i+1 photos. A template is a list of regions separated by
     * semicolons, each region four comma-separated fractions, and a k-photo template needs exactly
     * k regions. Adding a row raises the upper clamp in the constructor.
     */
    private static final String[][] TEMPLATES = {
            {"0,0,1,1", "0.1,0.1,0.9,0.9"},
            {"0,0,0.5,1;0.5,0,1,1", "0,0,1,0.5;0,0.5,1,1", "0,0,0.667,1;0.667,0,1,1", "0,0,1,0.667;0,0.667,1,1"},
            {"0,0,1,0.5;0,0.5,0.5,1;0.5,0.5,1,1", "0,0,0.5,1;0.5,0,1,0.5;0.5,0.5,1,1",
                    "0,0,0.333,1;0.333,0,0.667,1;0.667,0,1,1", "0,0,1,0.333;0,0.333,1,0.667;0,0.667,1,1"},
            {"0,0,0.5,0.5;0.5,0,1,0.5;0,0.5,0.5,1;0.5,0.5,1,1",
                    "0,0,1,0.5;0,0.5,0.333,1;0.333,0.5,0.667,1;0.667,0.5,1,1",
                    "0,0,0.25,1;0.25,0,0.5,1;0.5,0,0.75,1;0.75,0,1,1",
                    "0,0,0.667,1;0.667,0,1,0.333;0.667,0.333,1,0.667;0.667,0.667,1,1"},
            {"0,0,0.5,0.5;0.5,0,1,0.5;0,0.5,0.333,1;0.333,0.5,0.667,1;0.667,0.5,1,1",
                    "0,0,0.5,0.333;0,0.333,0.5,0.667;0,0.667,0.5,1;0.5,0,1,0.5;0.5,0.5,1,1",
                    "0,0,1,0.6;0,0.6,0.25,1;0.25,0.6,0.5,1;0.5,0.6,0.75,1;0.75,0.6,1,1"},
            {"0,0,0.333,0.5;0.333,0,0.667,0.5;0.667,0,1,0.5;0,0.5,0.333,1;0.333,0.5,0.667,1;0.667,0.5,1,1",
                    "0,0,0.5,0.333;0.5,0,1,0.333;0,0.333,0.5,0.667;0.5,0.333,1,0.667;0,0.667,0.5,1;0.5,0.667,1,1",
                    "0,0,0.667,0.667;0.667,0,1,0.333;0.667,0.333,1,0.667;0,0.667,0.333,1;0.333,0.667,0.667,1;0.667,0.667,1,1"},
            {"0,0,0.5,0.5;0.5,0,1,0.5;0,0.5,0.25,0.75;0.25,0.5,0.5,0.75;0.5,0.5,1,0.75;0,0.75,0.5,1;0.5,0.75,1,1",
                    "0,0,0.333,0.5;0.333,0,0.667,0.5;0.667,0,1,0.5;0,0.5,0.25,1;0.25,0.5,0.5,1;0.5,0.5,0.75,1;0.75,0.5,1,1"},
            {"0,0,0.25,0.5;0.25,0,0.5,0.5;0.5,0,0.75,0.5;0.75,0,1,0.5;0,0.5,0.25,1;0.25,0.5,0.5,1;0.5,0.5,0.75,1;0.75,0.5,1,1",
                    "0,0,0.5,0.25;0.5,0,1,0.25;0,0.25,0.5,0.5;0.5,0.25,1,0.5;0,0.5,0.5,0.75;0.5,0.5,1,0.75;0,0.75,0.5,1;0.5,0.75,1,1"},
            {"0,0,0.333,0.333;0.333,0,0.667,0.333;0.667,0,1,0.333;0,0.333,0.333,0.667;0.333,0.333,0.667,0.667;"
                    + "0.667,0.333,1,0.667;0,0.667,0.333,1;0.333,0.667,0.667,1;0.667,0.667,1,1"}
    };

    private final List<CollageTemplateRes> templates = new ArrayList<CollageTemplateRes>();

    /** The templates for count photos (counts above 9 use the 9-photo ones). */
    public CollageTemplateManager(Context context, int count) {
        // A width and height of 0 skip the aspect-fitted template.
        this(context, count, 0, 0);
    }

    /**
     * For one photo of width x height, the first template shows it whole, at its own aspect
     * ratio, centred in the square.
     */
    public CollageTemplateManager(Context context, int count, int width, int height) {
        // The count is clamped to 1 through TEMPLATES.length: 0 or a negative count gives 1, and
        // 12 gives 9.
        int n = Math.max(1, Math.min(count, TEMPLATES.length));
        if (n == 1 && width > 0 && height > 0) {
            // The longer side becomes 1 and the shorter side the ratio. For 400x300, w=1 and
            // h=0.75, which gives the region "0.0,0.125,1.0,0.875".
            float w = width >= height ? 1f : (float) width / height;
            float h = height >= width ? 1f : (float) height / width;
            // It is named t1_0 so that the table templates keep the names t1_1 and up; it also
            // shifts every later index by one.
            templates.add(createRes(context, "t1_0", (1 - w) / 2 + "," + (1 - h) / 2 + "," + (1 + w) / 2 + "," + (1 + h) / 2));
        }
        // Names follow t{n}_{i+1}; for 4 photos the names are t4_1 to t4_4.
        for (int i = 0; i < TEMPLATES[n - 1].length; i++) {
            templates.add(createRes(context, "t" + n + "_" + (i + 1), TEMPLATES[n - 1][i]));
        }
    }

    private static CollageTemplateRes createRes(Context context, String name, String regions) {
        CollageTemplateRes res = new TemplateRes();
        res.setContext(context);
        res.setName(name);
        res.setImageRegions(regions);
        return res;
    }

    public int getCount() {
        return templates.size();
    }

    /** The template at index, or null past the end. */
    public CollageTemplateRes getRes(int index) {
        // Negative indexes also give null rather than throwing.
        return index >= 0 && index < templates.size() ? templates.get(index) : null;
    }

    /**
     * Same result as getRes.
     */
    public CollageTemplateRes getTemplateRes(int index) {
        return getRes(index);
    }

    /** A template whose icon shows its regions as grey cells on white. */
    private static class TemplateRes extends CollageTemplateRes {
        /**
         * The icon is a square of 100 pixels.
         */
        private static final int ICON_SIZE = 100;

        @Override
        public Bitmap getIconBitmap() {
            // A new bitmap is made on each call.
            Bitmap icon = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            canvas.drawColor(Color.WHITE);
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setColor(0xFF9E9E9E);
            Paint gap = new Paint(Paint.ANTI_ALIAS_FLAG);
            gap.setColor(Color.WHITE);
            gap.setStyle(Paint.Style.STROKE);
            // The 6-pixel white stroke is centred on each outline, so two cells that share an edge
            // are separated by a white gap about 6 pixels wide.
            gap.setStrokeWidth(6);
            for (int i = 0; i < getImageRegions().size(); i++) {
                // Each region's path is taken at icon size, so the fractions become pixels in the
                // 100x100 square.
                Path path = getRegionPath(i, ICON_SIZE, ICON_SIZE);
                canvas.drawPath(path, fill);
                canvas.drawPath(path, gap);
            }
            return icon;
        }
    }
}
