/*
 * Lists the frames from BorderResList in a horizontal list and reports a tapped frame to a
 * FrameChangedListener. setupAdapter copies every resource into an array in list order, so the
 * position from a tap can be looked up in frameSource directly. Tapping the mask hides the bar,
 * while taps on the function area are consumed without effect.
 */
package com.miribex.lisquaresnap.square.lisquare.resource;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.miribex.lisquaresnap.R;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.ui.HorizontalListView;

public class SquareFrameBarView extends RelativeLayout implements AdapterView.OnItemClickListener {
    org.cyvirix.lib.resource.widget.ResListAdapter adapter;
    private BorderResList frameSource;
    private HorizontalListView listView;

    private View maskView;
    private View areaView;

    public static int selectedIndex = -1;

    final String TAG = "SquareFrameBarView";
    private FrameChangedListener listener;

    public SquareFrameBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public SquareFrameBarView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Calls a() on any earlier adapter before building a new one over the copied array, then makes
     * the list visible and registers this view for item clicks.
     */
    private void setupAdapter() {

        int count = frameSource.getCount();
        WBRes[] filterResources = new WBRes[count];
        for (int i = 0; i < count; i++) {
            filterResources[i] = frameSource.getRes(i);
        }

        if (adapter != null) {
            adapter.dispose();
        }

        adapter = null;
        listView.setVisibility(View.VISIBLE);
        adapter = new org.cyvirix.lib.resource.widget.ResListAdapter(getContext(), filterResources);
        adapter.setItemSize(50, 50, 50);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_frame, this, true);

        frameSource = new BorderResList(getContext());
        listView = (HorizontalListView) this.findViewById(R.id.horizontalListView22);

        maskView = this.findViewById(R.id.layout_mask);

        // The bar hides itself only when a listener has been set.
        maskView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    SquareFrameBarView.this.setVisibility(View.INVISIBLE);
                }
            }
        });

        areaView = this.findViewById(R.id.bg_function_area);
        // An empty listener makes the area clickable, so taps on it are handled here instead of
        // reaching the views beneath it.
        areaView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        setupAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored until setOnSquareFrameChangedListener has been called.
        if (listener != null) {
            WBRes res = frameSource.getRes(position);
            listener.onFrameSelected(res);
        }
    }

    /** Lets go of the frame icons when the bar is taken down. */
    public void dismiss() {
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
        }
    }

    public void setOnSquareFrameChangedListener(FrameChangedListener l) {
        this.listener = l;
    }

    public interface FrameChangedListener {
        void onFrameSelected(WBRes res);
    }
}
