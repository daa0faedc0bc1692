package org.cyvirix.libcommoncollage.widget.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.view.WBOnResourceChangedListener;
import org.cyvirix.lib.resource.widget.ResListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

/**
 * Row of filters, each shown as the source picture through it, with its name. A tap reports the
 * FilterRes, its name and its position (twice: as index and as the position to reopen on).
 */
public class Common_Collage_SelectorFilterView extends WBHorizontalListView implements AdapterView.OnItemClickListener {
    private static final GPUFilterType[] TYPES = FilterRes.OFFERED_TYPES;

    private FilterRes[] filters;
    private ResListAdapter adapter;
    private Bitmap srcBitmap;
    private int selectedPos = 0;
    private WBOnResourceChangedListener listener;

    public Common_Collage_SelectorFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * pos is shown selected; for a single photo (singlePhoto) nothing is, since pos belongs to the
     * filter of all photos.
     */
    public void setPos(int pos, boolean singlePhoto) {
        selectedPos = singlePhoto ? -1 : pos;
    }

    /** The picture the icons show filtered; the caller keeps and recycles it. */
    public void setSrcBitmap(Bitmap bitmap) {
        srcBitmap = bitmap;
    }

    public void initFilters() {
        filters = new FilterRes[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            FilterRes res = new FilterRes();
            res.setContext(getContext());
            res.setName(FilterRes.label(TYPES[i]));
            res.setFilterType(TYPES[i]);
            res.setSrcBitmap(srcBitmap);
            res.setIsShowText(true);
            res.setShowText(res.getName());
            filters[i] = res;
        }
        adapter = new ResListAdapter(getContext(), filters);
        adapter.setSelectedPosition(selectedPos);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    public void setWBOnResourceChangedListener(WBOnResourceChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectedPosition(position);
        if (listener != null) {
            listener.onResourceChanged(filters[position], filters[position].getName(), position, position);
        }
    }

    /** Recycles the filtered icons. */
    public void dispose() {
        setAdapter(null);
        if (filters != null) {
            for (FilterRes res : filters) {
                res.recycleIcon();
            }
        }
        if (adapter != null) {
            adapter.dispose();
        }
    }
}
