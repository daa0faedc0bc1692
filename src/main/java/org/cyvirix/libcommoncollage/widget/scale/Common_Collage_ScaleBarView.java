/*
 * A bar of aspect-ratio choices that resizes a TemplateView to fit inside a width and height
 * limit. initView inflates the layout, wires OK and Cancel to the ScaleBarListener and fills the
 * list from the shared ScaleResManager. setCollageView has to be called before any item is tapped,
 * because applyScale reads templateView and the limits. A tap scrolls the list, highlights the
 * item and applies its ratio; when a border resource was passed to the constructor, the border is
 * set again in a later message.
 */
package org.cyvirix.libcommoncollage.widget.scale;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.libcommoncollage.R;
import org.cyvirix.libcommoncollage.frame.res.border.TBorderRes;
import org.cyvirix.libcommoncollage.view.TemplateView;

public class Common_Collage_ScaleBarView extends FrameLayout implements AdapterView.OnItemClickListener {
	
	public Common_Collage_ScaleBarView(Context context)
	{
		super(context);
		initView(context);
	}
	
	public Common_Collage_ScaleBarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	private WBHorizontalListView listView;
	private ScaleAdapter adapter;
	private ScaleResManager resManager;
	private View okButton;
	private View cancelButton;
	private TemplateView templateView;
	private int limitWidth;
	private int limitHeight;

	/**
	 * BorderIndex is only stored. The field initializers of borderRes and BIndex run before this
	 * body, so the values stay.
	 */
	public Common_Collage_ScaleBarView(Context e_context,TBorderRes eBorderRes,int BorderIndex) {
		super(e_context);
		borderRes=eBorderRes;
		BIndex=BorderIndex;
		initView(e_context);
	}
	
	/**
	 * The adapter reads its items from the same singleton manager. Recycling the old adapter's
	 * holders first frees their icon bitmaps before a new adapter replaces it.
	 */
	private void setupAdapter() {
		resManager = ScaleResManager.getInstance(getContext());
		int count = resManager.getCount();
		WBRes[] reses = new WBRes[count];
		for(int i = 0; i < count; i++) {
			reses[i] = resManager.getRes(i);
		}
		
		if(adapter != null) {
			adapter.recycleHolders();
		}
		adapter = new ScaleAdapter(getContext(), reses);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.common_collage_scale, this, true);
		
		cancelButton = this.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
			if(listener != null) {
			    listener.onCancel();
			}
		    
		    }
		});
		
		okButton = this.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
			if(listener != null) {
			    listener.onOk();
			}
		    
		    }
		});	
		listView = (WBHorizontalListView) findViewById(R.id.hrzScale);
		setupAdapter();
	}
	
	TBorderRes borderRes=null;
	int BIndex=0;
	/**
	 * Takes the height before the width and returns this, so calls can be chained.
	 */
	public Common_Collage_ScaleBarView setCollageView(TemplateView tmp, int height, int width) {
		templateView = tmp;
		limitHeight = height;
		limitWidth = width;
		return this;
	}
	
	// Fits the collage view into the size limits using ratio = height / width.
	public void applyScale(float ratio) {

		// The template view must sit in a FrameLayout, and its params are changed in place.
		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) templateView.getLayoutParams();
		// With a limit of 1000x1200 and a ratio of 1.0, 1000 < 1200 gives 1000x1000. With a ratio
		// of 2.0, 2000 is not below 1200, so the width is 1200/2 = 600 and the height is 1200.
		// Adding 0.5f rounds to the nearest pixel.
		if(limitHeight > (int)(limitWidth * ratio + 0.5f)) {
			fl.width = limitWidth;
			fl.height = (int)(limitWidth * ratio + 0.5f);
		}
		else {
			fl.width = (int)(limitHeight / ratio + 0.5f);
			fl.height = limitHeight;
		}

		templateView.setCollageStyle(null, fl.height, fl.width);

		if(borderRes!=null) {
			// A Handler created without arguments posts to the current thread's Looper, so the
			// border is set and refreshed only after the current message, including
			// setCollageStyle, has finished.
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					templateView.setBorderResource(borderRes);
					templateView.refreshBorder();
				}
			});
			
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ScaleRes res = (ScaleRes) resManager.getRes(position);

		// Scrolls so the tapped item sits about two item widths from the start. With position 5
		// and an item size of 100 px the offset is 300, and positions 0 and 1 give a negative
		// offset.
		listView.scrollToOffset((int) ((position - 2) * getResources().getDimension(R.dimen.adapter_item_container_size)));
		adapter.setSelectedPosition(position);
		applyScale(res.getRatio());
	}
		
	private ScaleBarListener listener;
	
	public interface ScaleBarListener {
		void onOk();
		void onCancel();
	}
	
	public void setOnCommonCollageScaleBarViewListener(ScaleBarListener tmp) {
		this.listener = tmp;
	}
}
