/*
 * Lets the user pick a GPU filter for the shared source bitmap, preview it, set its strength and
 * return the result. onResume reads BitmapHolder.sourceBitmap, shows it in the preview and builds
 * the thumbnail list once; a thumbnail click puts a fresh filter of that type on the preview, and
 * the seek bar changes that filter's mix. On OK, a new filter of the same type and mix is run on
 * the full source off the preview, the output is stored in BitmapHolder.resultBitmap and the
 * activity finishes with RESULT_OK. initContentView, initIntentParam and measureNoAd override
 * hooks of LidowFragmentFather.
 */
package com.miribex.lisquaresnap.square.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.application.LiSquareSnapApplication;
import com.miribex.lisquaresnap.square.widget.FilterManager;

import java.util.List;

import org.cyvirix.instafilter.GpuFilterUtils;
import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.gpu.GPUImageView;
import org.cyvirix.lib.filter.gpu.blend.GPUImageSoftLightBlendFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilterGroup;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.resource.widget.ResListAdapter;

public class FilterActivity extends LidowFragmentFather implements
		AdapterView.OnItemClickListener {

	/**
	 * Preview view; the filter it holds is the one the seek bar adjusts.
	 */
	private GPUImageView filtered;
	/**
	 * Read from BitmapHolder.sourceBitmap on each resume; the thumbnails are scaled from it.
	 */
	private Bitmap src;
	/**
	 * Second image for the soft light blend, taken from the picked resource; recycled when another
	 * filter is picked and on destroy.
	 */
	private Bitmap blendBitmap;
	private FilterManager filterManager;
	private ResListAdapter filterIconAdapter;
	/**
	 * Last picked type; onOkClick builds its full-size filter from this rather than reusing the
	 * preview's filter.
	 */
	private GPUFilterType filterType = GPUFilterType.NOFILTER;
	/**
	 * Mix strength from 0.0 to 1.0, carried from the seek bar into the final render.
	 */
	private float filterPercent = 1.0f;
	private WBHorizontalListView filterIconScrollView;
	private FrameLayout toolBarLayout;
	private View bt_cancel;
	private View bt_ok;
	private SeekBar percentSeekBar;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_filter);
		filtered = (GPUImageView) findViewById(R.id.filtered);
		toolBarLayout = (FrameLayout) findViewById(R.id.toolbar);
		filterIconScrollView = (WBHorizontalListView) findViewById(R.id.filterList);
		bt_cancel = (View) findViewById(R.id.adjustBack);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_ok = (View) findViewById(R.id.adjustAccept);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOkClick();
			}
		});
		percentSeekBar = (SeekBar) findViewById(R.id.seekBarAdjust);
		// Progress 0 to 100 maps to mix 0.0 to 1.0, starting at full strength.
		percentSeekBar.setMax(100);
		percentSeekBar.setProgress(100);
		percentSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progresValue, boolean fromUser) {
						// Before any filter is picked, moving the bar changes nothing.
						if (filtered.getFilter() != null) {
							// Progress 35 gives a mix of 0.35.
							filterPercent = progresValue / 100f;
							filtered.getFilter().setMix(filterPercent);
							GPUImageFilter dd = filtered.getFilter();
							if (dd instanceof GPUImageFilterGroup) {
								GPUImageFilterGroup d = (GPUImageFilterGroup) dd;
								List<GPUImageFilter> dfs = d.getFilters();
								for (GPUImageFilter da : dfs) {
								}
							}
							// Redraws the preview with the new mix.
							filtered.requestRender();
						}

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}
				});
	}

	@Override
	protected void initIntentParam() {
		int filterMode = 1;
		Intent intent = getIntent();
		if (intent != null) {
			// filterMode picks which filter set FilterManager supplies.
			filterMode = intent.getIntExtra("filterMode", 0);
		}
		filterManager = new FilterManager(
				LiSquareSnapApplication.getAppContext(), filterMode);

	}

	@Override
	protected void measureNoAd() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolBarLayout
				.getLayoutParams();
		// Without the ad, the tool bar sits on the bottom edge, the image area keeps a 100dp
		// bottom margin and the banner is hidden but keeps its space.
		params.bottomMargin = 0;
		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) ((FrameLayout) findViewById(R.id.image))
				.getLayoutParams();
		imageParams.bottomMargin = ScreenUtil.dip2pxFromFloat(
				LiSquareSnapApplication.getAppContext(), 100.0f);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_banner);
		adLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (BitmapHolder.resultBitmap != null) {
			// The shared source is recycled only when a result was produced and it is a different
			// bitmap; the holder's result reference is then cleared.
			if (src != null && !src.isRecycled() && src != BitmapHolder.resultBitmap) {
				src.recycle();
				src = null;
			}
			BitmapHolder.resultBitmap = null;
		}

		if (null != blendBitmap && !blendBitmap.isRecycled()) {
			blendBitmap.recycle();
		}
		if (null != filterIconAdapter) {
			filterIconAdapter.dispose();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		filterIconAdapter.setSelectedPosition(position);
		FilterRes res = (FilterRes) filterIconAdapter.getItem(position);
		// Every new pick restarts at full strength.
		filterPercent = 1.0f;
		percentSeekBar.setProgress(100);
		filterType = res.getFilterType();

		// The previous blend image is recycled before a new filter takes over.
		if (null != blendBitmap && !blendBitmap.isRecycled()) {
			blendBitmap.recycle();
		}
		// Soft light needs a second bitmap, so it is cast to the blend filter type to attach the
		// resource's blend image.
		if (filterType == GPUFilterType.BLEND_SOFT_LIGHT) {
			GPUImageSoftLightBlendFilter filter = (GPUImageSoftLightBlendFilter) GpuFilterUtils
					.createFilter(LiSquareSnapApplication.getAppContext(),
							filterType);
			blendBitmap = res.getBlendBitmap();
			filter.setBitmap(blendBitmap);
			filtered.setFilter(filter);
		} else {
			GPUImageFilter filter = GpuFilterUtils.createFilter(
					LiSquareSnapApplication.getAppContext(), filterType);
			filtered.setFilter(filter);
		}
	}

	protected void onOkClick() {
		// Shows the dialog and pauses the preview, then runs the work 50 ms later on this thread's
		// looper through a Handler created here.
		showProcessDialog();
		filtered.onPause();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Disables OK so repeated taps don't start a second render.
				bt_ok.setEnabled(false);
				// With no filter picked the source itself is passed on; filteredToApp then leaves
				// resultBitmap untouched.
				if (filtered.getFilter() == null) {
					filteredToApp(src);
				} else {
					if (filterType == GPUFilterType.BLEND_SOFT_LIGHT) {
						// If the blend image is gone, the source is returned unfiltered.
						if (null == blendBitmap || blendBitmap.isRecycled()) {
							filteredToApp(src);
							return;
						}
						GPUImageFilter filter = GpuFilterUtils
								.createMaskedFilter(
										LiSquareSnapApplication.getAppContext(),
										filterType, blendBitmap);
						filter.setMix(filterPercent);
						// The filtered bitmap comes back through the listener, which hands it to
						// filteredToApp.
						GpuFilterUtils.filterBitmapWithListener(src, filter,
								new OnPostFilteredListener() {
									public void postFiltered(Bitmap newBitmap) {
										filteredToApp(newBitmap);
									}
								});
					} else {
						GPUImageFilter filter = GpuFilterUtils.createFilter(
								LiSquareSnapApplication.getAppContext(),
								filterType);
						filter.setMix(filterPercent);
						GpuFilterUtils.filterBitmapWithListener(src, filter,
								new OnPostFilteredListener() {
									public void postFiltered(Bitmap newBitmap) {
										filteredToApp(newBitmap);
									}
								});
					}
				}
			}
		}, 50);

	}

	protected void filteredToApp(Bitmap newBitmap) {
		// Only a new, live bitmap is published and the preview released; in every case the result
		// is RESULT_OK and the activity closes.
		if (newBitmap != src && newBitmap != null && !newBitmap.isRecycled()) {
			BitmapHolder.resultBitmap = newBitmap;
			filtered.setImage((Bitmap) null);
		}
		setResult(Activity.RESULT_OK, null);
		dismissProcessDialog();
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		src = BitmapHolder.sourceBitmap;
		// A missing or recycled source ends the activity with a warning toast.
		if (src != null && !src.isRecycled()) {
			filtered.setImage(src);
			// The thumbnail list is built only on the first resume; later resumes just reset the
			// preview image.
			if (null == filterIconAdapter) {
				setDataAdapter(src);
			}
		} else {
			finish();
			Toast.makeText(LiSquareSnapApplication.getAppContext(),
					R.string.warning_no_image, Toast.LENGTH_LONG).show();
		}
	}

	public void setDataAdapter(Bitmap src) {
		if (null == filterIconAdapter) {
			int len = filterManager.getCount();
			FilterRes[] filterIcons = new FilterRes[len];
			// One 110 by 136 scaled copy is shared as the source of every thumbnail.
			Bitmap tSrc = BitmapUtil.scaleBitmap(src, 110, 136);
			for (int i = 0; i < len; i++) {
				filterIcons[i] = (FilterRes) filterManager.getRes(i);
				filterIcons[i].setSrcBitmap(tSrc);
			}

			filterIconAdapter = new ResListAdapter(
					LiSquareSnapApplication.getAppContext(), filterIcons);
			filterIconAdapter.setItemSize(70, 57, 70);
			filterIconScrollView.setAdapter(filterIconAdapter);
			// Thumbnail clicks arrive in onItemClick.
			filterIconScrollView.setOnItemClickListener(this);
		}
	}
}
