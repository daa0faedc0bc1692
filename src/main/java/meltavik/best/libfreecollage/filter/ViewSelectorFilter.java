/*
 * Builds one FilterRes for each offered GPU filter type, all sharing one scaled preview bitmap as
 * their source, and shows them through a ResListAdapter in a horizontal list that fills the row. A
 * tap marks that position as selected in the adapter and forwards the item to the listener, if one
 * is set. release tears down in order: the adapter, the filter icons, then the shared preview.
 */
package meltavik.best.libfreecollage.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import meltavik.best.libfreecollage.R;

import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.view.WBOnResourceChangedListener;
import org.cyvirix.lib.resource.widget.ResListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

/**
 * A row of filters, each shown on the preview picture filter/mm.jpg; tapping one selects it and
 * tells the listener (the filter, its name, its position, flag 0).
 */
public class ViewSelectorFilter extends LinearLayout implements AdapterView.OnItemClickListener {
    private static final GPUFilterType[] TYPES = FilterRes.OFFERED_TYPES;

    /**
     * Index i holds the filter for TYPES[i], which is also its list position.
     */
    private FilterRes[] filters = new FilterRes[TYPES.length];
    private WBHorizontalListView listView;
    private ResListAdapter adapter;
    private Bitmap preview;
    private WBOnResourceChangedListener listener;

    public ViewSelectorFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.free_bar_bg));
        // This one 100x100 preview is the source of every filter, so release recycles it only
        // after the filter icons.
        preview = BitmapUtil.scaleBitmap(BitmapUtil.getImageFromAsset(getResources(), "filter/mm.jpg"), 100, 100);
        for (int i = 0; i < TYPES.length; i++) {
            FilterRes res = new FilterRes();
            res.setContext(context);
            res.setName(TYPES[i].name().toLowerCase());
            res.setFilterType(TYPES[i]);
            res.setSrcBitmap(preview);
            filters[i] = res;
        }
        adapter = new ResListAdapter(context, filters);
        adapter.setItemSize(64, 56, 72);
        listView = new WBHorizontalListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Zero width with weight 1 lets the list take whatever width its siblings leave; the
        // height is 72 dp, 216 px at density 3.
        addView(listView, new LayoutParams(0, (int) (72 * getResources().getDisplayMetrics().density), 1));
    }

    public void setWBOnResourceChangedListener(WBOnResourceChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectedPosition(position);
        WBRes res = (WBRes) adapter.getItem(position);
        if (listener != null) {
            listener.onResourceChanged(res, res.getName(), position, 0);
        }
    }

    /**
     * The adapter is detached from the list before it is disposed, and the shared preview goes
     * last.
     */
    public void release() {
        listView.setAdapter(null);
        adapter.dispose();
        for (FilterRes res : filters) {
            res.recycleIcon();
        }
        if (preview != null && !preview.isRecycled()) {
            preview.recycle();
        }
        preview = null;
    }
}
