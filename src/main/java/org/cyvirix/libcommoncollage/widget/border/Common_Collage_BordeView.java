/*
 * Border picker built from five TBorderRes: index 0 comes from a drawable resource and the rest
 * from asset files. The constructor sizes the root, fills the adapter, and marks selectedPos as
 * selected. Taps go through onItemClick, which reports the border at the same index. The ok and
 * cancel buttons only forward to the listener; dispose must be called separately to release the
 * adapter.
 */
package org.cyvirix.libcommoncollage.widget.border;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.ResListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libcommoncollage.R;
import org.cyvirix.libcommoncollage.frame.res.border.TBorderRes;

/**
 * Border picker: "ori" (no border) first, then the borders in assets common_border/. A tap
 * reports the border and its position; ok and cancel go straight to the listener.
 */
public class Common_Collage_BordeView extends FrameLayout implements AdapterView.OnItemClickListener {
    /**
     * These are the asset borders only; the array holds one more entry for "ori" at index 0, so
     * valid positions run from 0 to BORDER_COUNT. Raising it needs matching
     * common_border/border_N.png files.
     */
    private static final int BORDER_COUNT = 4;

    public interface OnBorderChooseListener {
        void onOk();

        void onBorderChosen(TBorderRes res, int pos);

        void onCancel();
    }

    private OnBorderChooseListener listener;
    private TBorderRes[] borders;
    private ResListAdapter adapter;

    /** minHeight is the panel height in pixels, at least 110dp; selectedPos is shown selected. */
    public Common_Collage_BordeView(Context context, AttributeSet attrs, int minHeight, int selectedPos) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_collage_border, this, true);
        ViewGroup.LayoutParams lp = findViewById(R.id.ly_root).getLayoutParams();
        // The panel is never shorter than 110dp, however small minHeight is.
        lp.height = Math.max(minHeight, ScreenUtil.dip2px(context, 110));

        // With BORDER_COUNT 4 there are 5 entries: "ori", then border1 to border4 read from
        // border_1.png to border_4.png.
        borders = new TBorderRes[BORDER_COUNT + 1];
        borders[0] = createBorder(context, "ori", WBRes.LocationType.RES, "common_collage_bottombar_none");
        for (int i = 1; i <= BORDER_COUNT; i++) {
            borders[i] = createBorder(context, "border" + i, WBRes.LocationType.ASSERT, "common_border/border_" + i + ".png");
        }
        adapter = new ResListAdapter(context, borders);
        // selectedPos is passed on unchecked; pass 0 to mark "ori".
        adapter.setSelectedPosition(selectedPos);
        WBHorizontalListView list = (WBHorizontalListView) findViewById(R.id.hrzBorder);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
    }

    /** The image doubles as the icon. */
    private static TBorderRes createBorder(Context context, String name, WBRes.LocationType type, String file) {
        TBorderRes res = new TBorderRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(file);
        res.setIconType(type);
        res.setImageFileName(file);
        res.setImageType(type);
        return res;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectedPosition(position);
        if (listener != null) {
            // The position indexes borders directly, which is right because the adapter was built
            // from this same array.
            listener.onBorderChosen(borders[position], position);
        }
    }

    public void setOnCommonCollageBorderChooseListener(OnBorderChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Only the adapter is released here; neither ok nor cancel calls this.
     */
    public void dispose() {
        adapter.dispose();
    }
}
