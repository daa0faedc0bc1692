/*
 * Shows the backgrounds of one asset group as a horizontal list and reports what the user picks.
 * The constructor inflates the blur layout, sets the root height, and chooses a provider by group
 * number. It then copies every resource into the adapter and wires the list taps and the back
 * button. Both handlers read the listener field when they run, so the listener can be set after
 * construction.
 */
package org.cyvirix.libcommoncollage.widget.background;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.ResourceManager;
import org.cyvirix.lib.resource.widget.ResListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libcommoncollage.R;

/**
 * Image panel of the background view (the same panel as the blur list): the backgrounds of one
 * asset group (1 basic, 2 scaled, 3 tiled); a tap reports the background, back closes the panel.
 */
public class Common_Collage_BackgroundView_ImageView extends FrameLayout {

    public interface OnCommonCollageBackgroundImageChooseListener {
        void onCancel();

        void onImageSelected(WBRes res);
    }

    private OnCommonCollageBackgroundImageChooseListener listener;
    private ResListAdapter adapter;

    /** minHeight is the panel height in pixels, at least 70dp. */
    public Common_Collage_BackgroundView_ImageView(Context context, AttributeSet attrs, int minHeight, int group) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_collage_background_blur, this, true);
        ViewGroup.LayoutParams lp = findViewById(R.id.ly_root).getLayoutParams();
        // The height is the larger of minHeight and 70dp in pixels, so a small minHeight is raised
        // to 70dp.
        lp.height = Math.max(minHeight, ScreenUtil.dip2px(context, 70));
        final ResourceManager manager;
        // Group 2 uses the scaled provider and group 3 the tiled one; 1, 0, negatives and any
        // other value fall back to the basic provider.
        if (group == 2) {
            manager = ScaleBackgroundProvider.getInstance(context);
        } else if (group == 3) {
            manager = TitleBackgroundProvider.getInstance(context);
        } else {
            manager = BasicBackgroundProvider.getInstance(context);
        }
        // Every resource is copied in manager order, so a list position equals a manager index;
        // the tap handler relies on this when it calls manager.getRes(position).
        WBRes[] reses = new WBRes[manager.getCount()];
        for (int i = 0; i < reses.length; i++) {
            reses[i] = manager.getRes(i);
        }
        adapter = new ResListAdapter(context, reses);
        WBHorizontalListView list = (WBHorizontalListView) findViewById(R.id.hrzBackgroundBlur);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is marked before the listener runs, and even when no listener is
                // set.
                adapter.setSelectedPosition(position);
                if (listener != null) {
                    listener.onImageSelected(manager.getRes(position));
                }
            }
        });
        findViewById(R.id.ly_background_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is released before onCancel, whether or not a listener is set.
                adapter.dispose();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setOnCommonCollageBackgroundImageChooseListener(OnCommonCollageBackgroundImageChooseListener listener) {
        this.listener = listener;
    }
}
