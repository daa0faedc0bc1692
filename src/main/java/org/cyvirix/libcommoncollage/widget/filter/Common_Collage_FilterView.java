/*
 * A panel that hosts a horizontal filter selector and is at least 70 dp tall. The constructor
 * stores minHeight, pos and flag before it calls initView, because initView reads them to size the
 * root and to set up the selector. A preview image from assets becomes the selector's source
 * bitmap, and each selection change is passed to the FilterChooseListener. release disposes the
 * selector and recycles the preview.
 */
package org.cyvirix.libcommoncollage.widget.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.view.WBOnResourceChangedListener;
import org.cyvirix.libcommoncollage.R;

public class Common_Collage_FilterView extends FrameLayout {
	private Common_Collage_SelectorFilterView selectorView;
	private Bitmap previewBitmap;
	private Context context;

	/**
	 * The field initializers below run before this body, so the values stored here are not reset
	 * to zero.
	 */
	public Common_Collage_FilterView(Context e_c, AttributeSet attrs, int e_min, int e_pos, boolean e_fr) {
		super(e_c, attrs);
        context = e_c;
        minHeight = e_min;
        pos = e_pos;
        flag = e_fr;
		initView(context);
	}
	
	private void initView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_collage_filter, this, true);

    	// ly_root is a direct child of this FrameLayout, so its params are
    	// FrameLayout.LayoutParams, and changing the height here resizes it.
    	FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) ((RelativeLayout)findViewById(R.id.ly_root)).getLayoutParams();
    	// At a density of 2, 70 dp is 140 px: a minHeight of 100 gives 140 and a minHeight of 200
    	// gives 200.
    	int height = ScreenUtil.dip2px(context, 70.0f);
    	if (minHeight > height)
    		fl.height = minHeight;
    	else
    	fl.height = height;
        selectorView = (Common_Collage_SelectorFilterView) findViewById(R.id.hrzFilter);
        // The position and flag are set before the source bitmap and initFilters, in that order.
        selectorView.setPos(pos, flag);

        previewBitmap = BitmapUtil.getImageFromAsset(context.getResources(), "filter/mm.jpg");
        selectorView.setSrcBitmap(previewBitmap);
        selectorView.initFilters();
        selectorView.setWBOnResourceChangedListener(new WBOnResourceChangedListener()
        {

            @Override
            public void onResourceChanged(WBRes rs, String name, int index,int colorIndex)
            {
            	// Selection changes are dropped while no listener is set.
            	if(listener != null)
            	{
            		listener.onFilterChosen(rs, name, index, colorIndex);
            	}
            }
        });
    	
    }
	
	public void release() {

		if (selectorView != null) {
			selectorView.dispose();
		}

		selectorView = null;

		// The field is cleared only when the bitmap was not already recycled.
		if (previewBitmap != null) {
			if (!previewBitmap.isRecycled()) {
				previewBitmap.recycle();
				previewBitmap = null;
			}
		}
	}
	
	
	public void setOnCommonCollageFilterChooseListener(FilterChooseListener listener)
	{
		this.listener = listener;
	}
	
	private FilterChooseListener listener;
    int minHeight = 0;
    private int pos;
    private boolean flag;
	public static interface FilterChooseListener
	{
		void onFilterChosen(WBRes r_filter, String str_name, int filter_index, int colorIndex);
	}
	
}
