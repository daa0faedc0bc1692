/*
 * Builds one list of resources in a fixed order and hands it to a ResBar, which draws the items
 * and tracks the selection; this view only forwards taps to its listener and release to the bar.
 * The positions are list indices: with the eleven entries of COLORS, colours take 0..10, gradients
 * follow, then the six tiled pictures, and the stretched picture comes last. selectedPos is an
 * index of this kind.
 */
package com.miribex.libsquare.uiview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

import com.miribex.libsquare.manager.res.GradientRes;

import org.cyvirix.lib.resource.ColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Backgrounds for the square: solid colours, then gradients, then asset pictures (tiled
 * patterns and one stretched picture). The tapped one is told with its position.
 */
public class SquareUiBackgroundToolBarView extends FrameLayout {

    /**
     * pos counts across all groups, not within one group.
     */
    public interface OnBackgroundToolBarListener {
        void onBackgroundChosen(WBRes res, int pos);
    }

    /**
     * One ColorRes per entry, named color_0 onward in this order.
     */
    private static final int[] COLORS = {0xffffffff, 0xff000000, 0xff9e9e9e, 0xfff44336, 0xffe91e63,
            0xffff9800, 0xffffeb3b, 0xff4caf50, 0xff009688, 0xff2196f3, 0xff9c27b0};

    private final ResBar bar;
    private OnBackgroundToolBarListener listener;

    public SquareUiBackgroundToolBarView(Context context, int selectedPos) {
        super(context);
        List<WBRes> list = new ArrayList<WBRes>();
        for (int i = 0; i < COLORS.length; i++) {
            // The null text means swatches show no label.
            ColorRes res = ResBar.labelled(new ColorRes(), context, "color_" + i, null);
            res.setColor(COLORS[i]);
            list.add(res);
        }
        // One GradientRes per preset, running top to bottom and named gradient_i.
        for (int i = 0; i < GradientRes.PRESETS.length; i++) {
            list.add(ResBar.labelled(new GradientRes("gradient_" + i, GradientDrawable.Orientation.TOP_BOTTOM,
                    GradientRes.PRESETS[i]), context, "gradient_" + i, null));
        }
        // i builds both paths; for example, i = 3 gives bg/basic/basic_icon_3.png and
        // bg/basic/basic_main_3.png.
        for (int i = 1; i <= 6; i++) {
            list.add(image(context, "basic_main_" + i, "bg/basic/basic_icon_" + i + ".png",
                    "bg/basic/basic_main_" + i + ".png", WBImageRes.FitType.TITLE));
        }
        // The last item uses the SCALE fit and has its own icon file.
        list.add(image(context, "basic_018", "bg/basic/basic_18_i.jpg", "bg/basic/basic_18.jpg", WBImageRes.FitType.SCALE));
        bar = new ResBar(context, list, selectedPos, new ResBar.OnResClickListener() {
            @Override
            public void onResClick(WBRes res, int pos) {
                // Until a listener is set, taps only move the highlight.
                if (listener != null) {
                    listener.onBackgroundChosen(res, pos);
                }
            }
        });
        addView(bar);
    }

    private static WBImageRes image(Context context, String name, String icon, String image, WBImageRes.FitType fit) {
        WBImageRes res = ResBar.labelled(new WBImageRes(), context, name, null);
        res.setIconFileName(icon);
        // Both the icon and the image are read from the assets.
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(image);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setFitType(fit);
        return res;
    }

    public void setOnSquareUiBackgroundToolBarViewListener(OnBackgroundToolBarListener listener) {
        this.listener = listener;
    }

    /** Frees the icons; the bar is not used afterwards. */
    public void release() {
        // The listener is cleared before the icons are freed.
        listener = null;
        bar.release();
    }
}
