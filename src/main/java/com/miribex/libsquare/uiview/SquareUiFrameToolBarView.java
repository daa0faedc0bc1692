/*
 * Lists four WBImageRes entries that carry only a name and a label, then one BorderRes per
 * PADDINGS row, and hands the list to a ResBar, which draws the items and tracks the selection.
 * The reported positions are list indices: 0..3 are the named entries and 4..13 are
 * border01..border10. Each BorderRes reads its eight pieces from the assets and draws them with
 * the paddings of its row.
 */
package com.miribex.libsquare.uiview;

import android.content.Context;
import android.widget.FrameLayout;

import com.miribex.libsquare.R;
import com.miribex.libsquare.manager.res.border.BorderRes;
import com.miribex.libsquare.manager.res.border.EResType;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Frames for the picture: none ("b00"), the picture effects "border_shadow", "border_feather" and
 * "border_overlay", then borders of pieces from border/border01..10 in the assets. The tapped one
 * is told with its position.
 */
public class SquareUiFrameToolBarView extends FrameLayout {

    public interface OnFrameToolBarListener {
        void onFrameChosen(WBRes res, int pos);
    }

    /** Frame widths (left, top, right, bottom) of border01..border10, in picture pixels. */
    private static final int[][] PADDINGS = {{20, 30, 20, 30}, {14, 14, 14, 14}, {8, 8, 8, 8}, {10, 4, 10, 4},
            {4, 4, 4, 4}, {15, 15, 15, 15}, {40, 40, 40, 40}, {80, 70, 80, 70}, {28, 28, 28, 28}, {30, 30, 30, 30}};

    private final ResBar bar;
    private OnFrameToolBarListener listener;

    public SquareUiFrameToolBarView(Context context, int selectedPos) {
        super(context);
        List<WBRes> list = new ArrayList<WBRes>();
        // These four entries are given no image files, only a name and a label from string
        // resources shown under the icon.
        list.add(ResBar.labelled(new WBImageRes(), context, "b00", context.getString(R.string.libsquare_none)));
        list.add(ResBar.labelled(new WBImageRes(), context, "border_shadow", context.getString(R.string.libsquare_shadow)));
        list.add(ResBar.labelled(new WBImageRes(), context, "border_feather", context.getString(R.string.libsquare_feather)));
        list.add(ResBar.labelled(new WBImageRes(), context, "border_overlay", context.getString(R.string.libsquare_overlay)));
        // For example, i = 7 gives the folder border/border07/, the name b07 and 40 pixels on
        // every side.
        for (int i = 1; i <= PADDINGS.length; i++) {
            String dir = String.format(Locale.US, "border/border%02d/", i);
            BorderRes res = new BorderRes(context);
            // With ASSET as the type, drawOn reads pieces from the location set below; CACHE would
            // override that location.
            res.setResType(EResType.ASSET);
            res.setName(String.format(Locale.US, "b%02d", i));
            res.setIconFileName(dir + "icon.png");
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setLocationType(WBRes.LocationType.ASSERT);
            // Each folder holds the same eight piece file names.
            res.setLeftFileName(dir + "l.png");
            res.setRightFileName(dir + "r.png");
            res.setTopFileName(dir + "t.png");
            res.setBottomFileName(dir + "b.png");
            res.setLeftTopFileName(dir + "l-t.png");
            res.setRightTopFileName(dir + "r-t.png");
            res.setLeftBottomFileName(dir + "l-b.png");
            res.setRightBottomFileName(dir + "r-b.png");
            // Paddings are in picture pixels, not dp, so the frame's thickness does not follow
            // screen density.
            res.setPaddingLeft(PADDINGS[i - 1][0]);
            res.setPaddingTop(PADDINGS[i - 1][1]);
            res.setPaddingRight(PADDINGS[i - 1][2]);
            res.setPaddingBottom(PADDINGS[i - 1][3]);
            list.add(res);
        }
        bar = new ResBar(context, list, selectedPos, new ResBar.OnResClickListener() {
            @Override
            public void onResClick(WBRes res, int pos) {
                if (listener != null) {
                    listener.onFrameChosen(res, pos);
                }
            }
        });
        addView(bar);
    }

    public void setOnSquareUiFrameToolBarViewListener(OnFrameToolBarListener listener) {
        this.listener = listener;
    }

    /** Frees the icons; the bar is not used afterwards. */
    public void release() {
        // The listener is cleared before the icons are freed.
        listener = null;
        bar.release();
    }
}
