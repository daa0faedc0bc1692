/*
 * Shows background resources in a horizontal list and reports a tapped item to a
 * BgItemClickListener as the adapter's item at that position, cast to WBRes, together with its
 * index. The adapter can be rebuilt with loadAdapter or dropped with clearAdapter, and while it is
 * dropped taps are ignored.
 */
package com.miribex.lisquaresnap.square.lisquare.resource;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libsquare.OnKeyDownAction;
import com.miribex.lisquaresnap.R;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class SquareBgBarNewView extends FrameLayout implements OnKeyDownAction {
	private		BgItemClickListener listener;
	private WBHorizontalListView listView;
	private BgItemAdapter adapter;
	private Context context;

	public SquareBgBarNewView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public SquareBgBarNewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public SquareBgBarNewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_bg, this, true);

		listView = (WBHorizontalListView) findViewById(R.id.horizontalListView1);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					if(adapter!=null) {
						listener.onBgSelected((WBRes) adapter.getItem(position), position);
					}
				}
			}
		});

		loadAdapter();
	}

	/**
	 * Clears any previous adapter before building a new one from the stored context and attaching
	 * it, so each call starts from fresh items.
	 */
	public void loadAdapter() {
		if (adapter != null) {
			adapter.clear();
		}

		adapter = new BgItemAdapter(context);
		adapter.setSizes(60, 48, 8);
		listView.setAdapter(adapter);
	}

	/**
	 * Detaches the adapter from the list before clearing it; afterwards the click handler sees a
	 * null adapter and does nothing.
	 */
	public void clearAdapter() {
		if (adapter != null) {
			listView.setAdapter(null);
			adapter.clear();
		}
		adapter = null;
	}

	public void setOnNewBgItemClickListener(BgItemClickListener l) {
		listener = l;
	}

	/** The bar has no inner panel, so back is left to the screen, which closes the bar. */
	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public interface BgItemClickListener {
		void onBgSelected(WBRes res, int pos);

		/** A hue shift for the background, 0..360; this bar's list offers none. */
		default void onHueChanged(float progress) {
		}
	}
}
