/*
 * A toolbar view with back and done buttons and one seek bar that edits two alpha values in turn.
 * Tapping the front or back label sets adjustMode, highlights only that label and moves the bar to
 * the stored value for that mode. Seek bar changes are written to the field of the current mode
 * and forwarded to the listener. Initialization ends by selecting front alpha, so the bar starts
 * on frontAlpha.
 */
package com.miribex.libphotolab.blend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libphotolab.R;

public class BlendAdjustToolBar extends FrameLayout {
	private TextView frontAlphaLabel;
	private TextView backAlphaLabel;
	private SeekBar adjustSeekBar;
	private Context context;

	/**
	 * Both alphas start at 100 unless the three-argument constructor sets them before initViews,
	 * which then shows frontAlpha on the bar.
	 */
	private int frontAlpha = 100;
	private int backAlpha = 100;

	// 1 = front alpha is being adjusted, 2 = back alpha
	private int adjustMode = 1;

	public BlendAdjustToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public BlendAdjustToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public BlendAdjustToolBar(Context context, int frontalpha, int backalpha) {
		super(context);
		this.frontAlpha = frontalpha;
		this.backAlpha = backalpha;
		initViews(context);
	}

	private void initViews(Context context) {
		final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.toolbar_blend_adjust, BlendAdjustToolBar.this, true);

		this.context = context;

		findViewById(R.id.btn_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (listener != null) {
							listener.onBackClick();
						}
					}
				});
		findViewById(R.id.btn_done).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (listener != null) {
							listener.onDoneClick();
						}
					}
				});
		frontAlphaLabel = (TextView) findViewById(R.id.tv_frontalhpa);
		backAlphaLabel = (TextView) findViewById(R.id.tv_backalpha);
		findViewById(R.id.ly_frontalhpa).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						selectFrontAlpha();
					}
				});
		findViewById(R.id.ly_backalpha).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						selectBackAlpha();
					}
				});
		adjustSeekBar = (SeekBar) findViewById(R.id.adjust_seekbar);
		adjustSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Progress is stored only while a listener is set; without one, moving the
						// bar leaves both fields unchanged, and switching labels restores the old
						// value.
						if (listener != null) {
							switch (adjustMode) {
							case 1:
								frontAlpha = progress;
								listener.onFrontAlphaChanged(progress);
								break;
							case 2:
								backAlpha = progress;
								listener.onBackAlphaChanged(progress);
								break;
							}
						}
					}
				});

		// Must run after the labels and the seek bar are looked up, because it dereferences them.
		selectFrontAlpha();
	}

	private void selectBackAlpha() {
		// adjustMode is set before setProgress because a programmatic progress change also fires
		// onProgressChanged, which must write into the newly selected field and report it to the
		// listener.
		adjustMode = 2;
		clearSelection();
		backAlphaLabel.setSelected(true);
		adjustSeekBar.setProgress(backAlpha);
	}

	private void selectFrontAlpha() {
		adjustMode = 1;
		clearSelection();
		frontAlphaLabel.setSelected(true);
		adjustSeekBar.setProgress(frontAlpha);
	}

	/**
	 * Unselects both labels so only the one set afterwards is highlighted.
	 */
	private void clearSelection() {
		frontAlphaLabel.setSelected(false);
		backAlphaLabel.setSelected(false);
	}

	/**
	 * May be null; every callback checks it before use.
	 */
	private BlendAdjustListener listener;

	public void setBlendAdjustToolBarClickListener(BlendAdjustListener listener) {
		this.listener = listener;
	}

	public interface BlendAdjustListener {
		public void onBackClick();

		public void onDoneClick();

		public void onBackAlphaChanged(int alpha);

		public void onFrontAlphaChanged(int alpha);
	}
}
