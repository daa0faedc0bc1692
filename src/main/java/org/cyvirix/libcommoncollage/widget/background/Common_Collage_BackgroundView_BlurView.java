/*
 * Shows the blur chooser panel: a horizontal list of blur options built by BackgroundBlurAdapter
 * from iconPaths, plus a back control. A tapped item is marked in the adapter and recorded in
 * SelectionTracker, which is reached through getInstance rather than held by this view. The
 * listener then receives the tracker's last index and count, not the raw list position. Back
 * resets the tracker to -1 and releases the adapter before it reports cancel.
 */
package org.cyvirix.libcommoncollage.widget.background;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.Map;

import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libcommoncollage.R;

public class Common_Collage_BackgroundView_BlurView extends FrameLayout {

    int style = 0;

    private BackgroundBlurAdapter adapter;
    private WBHorizontalListView blurList;
    private Context context;
    private Map<Integer, String> iconPaths;

    public Common_Collage_BackgroundView_BlurView(Context context, AttributeSet attr, int style, Map<Integer, String> iconPaths) {
        super(context, attr);
        this.context = context;
        this.style = style;
        this.iconPaths = iconPaths;
        initViews(context);
    }

    private OnCommonCollageBackgroundBlurChooseListener listener;

    public static interface OnCommonCollageBackgroundBlurChooseListener {
        public void onCancel();
        public void onBlurSelected(int index, int nMaxIndex);
    }

    private void initViews(Context context) {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_collage_background_blur, this, true);
        LayoutParams params = (LayoutParams) ((RelativeLayout) findViewById(R.id.ly_root)).getLayoutParams();
        // height is at least 70dp
        int heightvalue = ScreenUtil.dip2px(this.context, 70.0F);
        // style is used as a pixel height. For example, at density 2, 70dp is 140px, so a style of
        // 200 gives 200 and a style of 100 gives 140.
        if (style > heightvalue) {
            params.height = style;
        } else {
            params.height = heightvalue;
        }
        blurList = (WBHorizontalListView) findViewById(R.id.hrzBackgroundBlur);
        adapter = new BackgroundBlurAdapter(context, iconPaths);
        blurList.setAdapter(adapter);
        blurList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

                // The adapter is marked first, then the tracker is updated, and only then is the
                // tracker read back, so the values sent to the listener reflect this tap.
                adapter.setSelectedIndex(index);
                SelectionTracker.getInstance().setIndex(index);
                if (listener != null) {
                    int index_t = SelectionTracker.getInstance().getLastIndex();
                    int count = SelectionTracker.getInstance().getCount();
                    listener.onBlurSelected(index_t, count);
                }
            }
        });

        findViewById(R.id.ly_background_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // reset runs before onCancel, because the owner's cancel handler removes this
                // panel from its layout.
                Common_Collage_BackgroundView_BlurView.this.reset();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Sets both the tracker's index and count to -1 and frees the adapter. Because of the null
     * check, a second call only resets the tracker.
     */
    public void reset() {
        SelectionTracker.getInstance().setIndex(-1);
        SelectionTracker.getInstance().setCount(-1);
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    public void setOnCommonCollageBackgroundBlurChooseListener(OnCommonCollageBackgroundBlurChooseListener listener) {
        this.listener = listener;
    }
}
