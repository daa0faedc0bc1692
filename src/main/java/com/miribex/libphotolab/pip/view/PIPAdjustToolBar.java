/*
 * Toolbar with back and done buttons and a seek bar, inflated from a layout into this frame.
 * Button taps and the seek bar's final position go to one optional listener. Each callback is
 * skipped while no listener is set. The starting seek bar position is the constructor's int
 * argument, or 50 when the bar is built from XML.
 */
package com.miribex.libphotolab.pip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.miribex.libphotolab.R;

public class PIPAdjustToolBar extends FrameLayout {
	private Context mContext;
	/**
	 * The field initializer runs before the constructor body, so the int constructor's value
	 * replaces 50 before initView reads it.
	 */
	private int seekbar_process=50;
	public PIPAdjustToolBar(Context context, int Alpha) {
		super(context);
		seekbar_process=Alpha;
		initView(context);
	}

	public PIPAdjustToolBar(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public PIPAdjustToolBar(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public PIPAdjustToolBarClickListener mListener;

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService("layout_inflater");
		inflater.inflate(R.layout.toolbar_pip_adjust, this, true);
		mContext = context;

		findViewById(R.id.btn_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onCancelClicked();
						}
					}
				});
		findViewById(R.id.btn_done).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onDoneClicked();
						}
					}
				});
		SeekBar seekBar = (SeekBar) findViewById(R.id.adjust_seekbar);
		seekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar bar,
							int progress, boolean fromUser) {
					}
					@Override
					public void onStartTrackingTouch(SeekBar bar) {

					}
					@Override
					public void onStopTrackingTouch(SeekBar bar) {
						if (mListener != null) {
							mListener.onProgressChanged(bar
									.getProgress());
						}
					}
				});
		// This runs inside the constructor, before any listener can be set, and is not a touch, so
		// no callback fires for the starting value.
		seekBar.setProgress(seekbar_process);
	}
	public interface PIPAdjustToolBarClickListener {
		public void onCancelClicked();
		public void onDoneClicked();
		public void onProgressChanged(int persent);
	}


	public void setOnAdjustToolBarClickListener(
			PIPAdjustToolBarClickListener listener) {
		mListener = listener;
	}
}
