/*
 * Presents the frames of FrameResList in a horizontal list with cancel and OK buttons, and relays
 * all three to a ToolBarListener. The frameIndex given at construction is marked as selected once
 * the adapter is attached. A tapped frame is reported with its position, and the adapter is then
 * told the new position so the highlight follows the tap. Without a listener, taps change nothing.
 */
package com.miribex.lisquaresnap.square.lisquare.resource;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.lisquaresnap.R;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class SquareUiFrameToolBarView extends FrameLayout {
	private View cancelButton;
	private View okButton;
	private ToolBarListener listener;
	private WBHorizontalListView listView;
	private FrameResList frameSource;
	protected FilterItemAdapter adapter;

	private int frameIndex = 0;
	private Context context;
	public SquareUiFrameToolBarView(Context context, AttributeSet attrs, int frameIndex) {
		super(context, attrs);
		this.context = context;
		this.frameIndex = frameIndex;
		initView(context);
	}

	public SquareUiFrameToolBarView(Context context, int frameIndex) {
		super(context);
		this.context = context;
		this.frameIndex = frameIndex;
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_frame_view, this, true);
		bindViews();
	}

	private void bindViews() {
		// The buttons only forward to the listener; this view keeps no state of its own for them.
		cancelButton = this.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) listener.onCancel();				
			}
		});

		okButton = this.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) listener.onOk();								
			}
		});

		listView = (WBHorizontalListView) this.findViewById(R.id.hrzFrame);

		frameSource = new FrameResList(getContext());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WBRes res = frameSource.getRes(position);
				if (listener != null) {
					listener.onFrameSelected(res,position);
					if (adapter != null) adapter.onPositionChanged(position);
				}
			}
		});

		// Resources are copied in list order, so the position from a tap matches
		// frameSource.getRes(position).
		int count = frameSource.getCount();
		WBRes[] filterResources = new WBRes[count];
		for (int i = 0; i < count; i++) {
			filterResources[i] = frameSource.getRes(i);
		}

		if (adapter == null)
		{
			 adapter = new FilterItemAdapter(getContext(), filterResources);

		}

		 listView.setAdapter(adapter);
		adapter.setSelectedIndex(frameIndex);
	}

	
	/**
	 * Hands cleanup to the adapter and drops the reference to it.
	 */
	public void recycle(){
		if (adapter != null) adapter.recycle();
		adapter = null;
	}
	
	public void setOnSquareUiFrameToolBarViewListener(ToolBarListener l) {
		listener = l;
	}

	public interface ToolBarListener  {
		void onFrameSelected(WBRes res,int pos);
		void onCancel();
		void onOk();
	}
}
