/*
 * Builds one tappable item per resource, in list order, inside a horizontal row, and picks each
 * item's picture by the resource's class. The selected index lives in `selected` and is repainted
 * by markSelected once after construction and again on every tap, before the listener is told.
 * Icon bitmaps read from resources that are neither colours nor gradients are collected so that
 * release() can recycle them. labelled is the helper the toolbars use to prepare resources before
 * passing them in.
 */
package com.miribex.libsquare.uiview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.libsquare.manager.res.GradientRes;

import org.cyvirix.lib.resource.ColorRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling row of resources: a colour shows as a swatch, a gradient as its drawable, others as
 * their icon; a resource marked to show text shows it under the picture. The tapped item is
 * marked and reported with its position.
 */
class ResBar extends HorizontalScrollView {

    /**
     * Called after the highlight has moved to the tapped item; pos is the index in the list given
     * to the constructor.
     */
    interface OnResClickListener {
        void onResClick(WBRes res, int pos);
    }

    /**
     * Background of the selected item; every other item gets a transparent background.
     */
    private static final int SELECTED_COLOR = 0xff4fc3f7;
    private final LinearLayout row;
    /**
     * Only bitmaps from getIconBitmap are collected; colour swatches and gradient drawables are
     * not bitmaps and need no freeing.
     */
    private final List<Bitmap> icons = new ArrayList<Bitmap>();
    /**
     * Index among row's children; a selectedPos outside 0..size-1, such as -1, leaves no item
     * highlighted.
     */
    private int selected;

    ResBar(Context context, final List<WBRes> resList, int selectedPos, final OnResClickListener listener) {
        super(context);
        setBackgroundColor(0xff262626);
        row = new LinearLayout(context);
        addView(row);
        selected = selectedPos;
        // A 48 dp picture square and 4 dp padding, converted to pixels for this screen's density.
        int side = ScreenUtil.dip2px(context, 48);
        int pad = ScreenUtil.dip2px(context, 4);
        for (int i = 0; i < resList.size(); i++) {
            final WBRes res = resList.get(i);
            // A final copy, so each click listener keeps its own index; the loop variable i cannot
            // be captured.
            final int pos = i;
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(pad, pad, pad, pad);
            ImageView picture = new ImageView(context);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Colour and gradient resources are checked first, so they are drawn without reading
            // an icon bitmap.
            if (res instanceof ColorRes) {
                picture.setImageDrawable(new ColorDrawable(((ColorRes) res).getColor()));
            } else if (res instanceof GradientRes) {
                picture.setImageDrawable(((GradientRes) res).getGradientDrawable());
            } else {
                Bitmap icon = res.getIconBitmap();
                // A resource with no readable icon still gets an empty picture slot, so child
                // indices stay equal to list positions.
                if (icon != null) {
                    icons.add(icon);
                    picture.setImageBitmap(icon);
                }
            }
            item.addView(picture, new LinearLayout.LayoutParams(side, side));
            // labelled sets this flag only when the text is non-null.
            if (res.getIsShowText()) {
                TextView text = new TextView(context);
                text.setText(res.getShowText());
                text.setTextColor(Color.WHITE);
                text.setTextSize(10);
                item.addView(text);
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selected is updated before markSelected so the repaint sees the new index;
                    // the listener runs last.
                    selected = pos;
                    markSelected();
                    if (listener != null) {
                        listener.onResClick(res, pos);
                    }
                }
            });
            row.addView(item);
        }
        // Paints the first highlight from selectedPos; it has to run after the loop, because
        // before that the row has no children to mark.
        markSelected();
    }

    private void markSelected() {
        for (int i = 0; i < row.getChildCount(); i++) {
            // The child index equals the list position, since exactly one item is added per
            // resource.
            row.getChildAt(i).setBackgroundColor(i == selected ? SELECTED_COLOR : Color.TRANSPARENT);
        }
    }

    /** Frees the icons; the row is not used afterwards. */
    void release() {
        for (Bitmap icon : icons) {
            if (!icon.isRecycled()) {
                icon.recycle();
            }
        }
        // After clearing, a second call finds no icons and does nothing.
        icons.clear();
    }

    /** A resource that shows a label under its picture. */
    static <T extends WBRes> T labelled(T res, Context context, String name, String text) {
        res.setContext(context);
        res.setName(name);
        res.setShowText(text);
        // The flag follows the text: null gives a picture-only item. The background bar passes
        // null, and the frame bar passes a label.
        res.setIsShowText(text != null);
        return res;
    }
}
