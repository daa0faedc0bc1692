/*
 * Previews a texture or noise overlay on the shared source bitmap and hands the blended result
 * back to the caller. initIntentParam reads the mode and builds the OverlayManager whose resources
 * fill the icon list. Picking an icon loads that resource's layer bitmap into a masked GPU filter,
 * and the seek bar sets the filter's mix from 0 to 1. onResume takes the input from
 * BitmapHolder.sourceBitmap. On OK a fresh filter with the same layer and mix runs on the full
 * source, and filteredToApp stores the output in BitmapHolder.resultBitmap and finishes with
 * RESULT_OK.
 */
package com.miribex.lisquaresnap.snap.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.application.AppConfig;
import com.miribex.lisquaresnap.application.LiSquareSnapApplication;

import org.cyvirix.instafilter.GpuFilterUtils;
import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.filter.gpu.GPUImageView;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.ResourceManager;
import org.cyvirix.lib.resource.widget.ResListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.util.ScreenUtil;

public class OverlayActivity extends LidowFragmentFather implements AdapterView.OnItemClickListener{
	private GPUImageView filtered;

	private FrameLayout toolBarLayout;
	private WBHorizontalListView layerIconScrollView;
	private ResListAdapter layerIconAdapter;
	/**
	 * Layer bitmap of the selected resource, owned by this activity: it is recycled before a new
	 * one is loaded and in onDestroy, and onOkClick reuses it to build the export filter.
	 */
	private Bitmap layer;
	private OverlayManager manager;
	private SeekBar percentSeekBar;
	private View bt_cancel;
	private View bt_ok;
	private Bitmap src;
	private int overlayMode;
	/**
	 * Last picked resource. The preview only gets a filter in onItemClick, which sets this first,
	 * so it is non-null whenever onOkClick takes the filter branch.
	 */
	private GPUFilterRes curFilterRes;
	/**
	 * Mix strength in 0..1, kept in step with the seek bar so onOkClick can give the export filter
	 * the same blend as the preview.
	 */
	private float filterPercent = 1.0f;

	/**
	 * Receives the final bitmap. A usable bitmap other than src is published through
	 * BitmapHolder.resultBitmap and detached from the preview view. When src itself comes back
	 * because no overlay was picked, nothing is stored here and the caller still gets RESULT_OK.
	 */
	protected void filteredToApp(Bitmap bitmap) {
		if (bitmap != src && bitmap != null && !bitmap.isRecycled())
		{
			BitmapHolder.resultBitmap = bitmap;
			filtered.setImage((Bitmap) null);
		}
		setResult(RESULT_OK, null);
		dismissProcessDialog();
		finish();
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_overlay);
		// Mode 5 shows the texture title and mode 6 the noise title; any other mode keeps the
		// layout's title. This method reads overlayMode and manager, so initIntentParam must
		// already have set them.
		if(overlayMode == 5) {
			setTitle(R.string.snap_bottom_texture);
		}else if(overlayMode == 6){
			setTitle(R.string.snap_bottom_noise);
		}
		filtered = (GPUImageView)findViewById(R.id.img_src);
		filtered.setBackgroundColor(AppConfig.backgroundColor);
		toolBarLayout = (FrameLayout)findViewById(R.id.toolbar);
		layerIconScrollView = (WBHorizontalListView) findViewById(R.id.hrzListView);
		setAdapter(manager);
		bt_cancel = (View)findViewById(R.id.vBack);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});

		bt_ok = (View)findViewById(R.id.vShare);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onOkClick();
			}
		});
		
		percentSeekBar = (SeekBar)findViewById(R.id.seekBarOverlay);
		percentSeekBar.setMax(100);
		percentSeekBar.setProgress(100);
		percentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// With no overlay picked there is no filter, so moving the bar does nothing and
				// filterPercent keeps its value.
				if(filtered.getFilter() != null) {

					// Progress 0..100 maps to a mix of 0.0..1.0; for example 45 gives 0.45.
					// requestRender then redraws the preview with the new mix.
					filterPercent = progress / 100.0f;

					filtered.getFilter().setMix(filterPercent);
					filtered.requestRender();
				}
			}
		});
	}

	@Override
	protected void initIntentParam() {
		Intent intent = getIntent();
		// Without an intent the mode stays 1. An intent that lacks the "type" extra gives -1.
		// Either value is passed on to OverlayManager as is.
		overlayMode = 1;
		if(intent != null) {
			overlayMode = intent.getIntExtra("type", -1);

		}
		manager = new OverlayManager(LiSquareSnapApplication.getAppContext(), overlayMode);
		manager.init();
	}

	@Override
	protected void measureNoAd() {
		// Layout used when no ad is shown: the toolbar moves down to the bottom edge, the image
		// frame keeps 100dp clear below it, and the banner is hidden but still takes up its space.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)toolBarLayout.getLayoutParams();
		lp.bottomMargin = 0;

		FrameLayout frame = (FrameLayout)findViewById(R.id.image);
		lp = (RelativeLayout.LayoutParams)frame.getLayoutParams();
		lp.bottomMargin = ScreenUtil.dip2px(LiSquareSnapApplication.getAppContext(), 100.0f);

		LinearLayout ad_banner = (LinearLayout)findViewById(R.id.ad_banner);
		ad_banner.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Cleanup only runs when a result was published. src is recycled unless it is the same
		// bitmap that was handed out as the result, and then the holder slot is cleared.
		if(BitmapHolder.resultBitmap != null)
		{
			if(src != null && !src.isRecycled() && src != BitmapHolder.resultBitmap)
			{
				src.recycle();
				src = null;
			}
			BitmapHolder.resultBitmap = null;
		}

		// The layer bitmap is recycled whether or not a result was produced.
		if(layer != null && !layer.isRecycled()) {
			layer.recycle();
			layer = null;
		}
		
		if (layerIconAdapter != null)
			layerIconAdapter.dispose();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// Highlights the tapped icon, frees the previous layer before loading the new one, and
		// installs a masked filter built from the resource's filter type and layer.
		layerIconAdapter.setSelectedPosition(position);
		curFilterRes = (GPUFilterRes)layerIconAdapter.getItem(position);
		if(layer != null && !layer.isRecycled()) {
			layer.recycle();
			layer = null;
		}
		layer = curFilterRes.getLayerBitmap();
		filtered.setFilter(GpuFilterUtils.createMaskedFilter(LiSquareSnapApplication.getAppContext(), curFilterRes.getFilterType(), layer));
		// Every new overlay starts at 100, which is a mix of 1.0. For blur resources the preset
		// set below then differs from 100, so onProgressChanged runs and applies it.
		percentSeekBar.setProgress(100);

		// blur textures start with a preset mix strength
		if (curFilterRes.getName().startsWith("blur")) {
			// Each blur_N suffix has its own preset. Moving the bar from 100 to 40 calls
			// onProgressChanged, which sets filterPercent to 0.4 and the filter's mix. The inner
			// check applies the mix directly if the bar already shows the preset.
			if (curFilterRes.getName().endsWith("blur_1")) {
				if (percentSeekBar.getProgress() == 40) {
					filterPercent = 0.4f;
					filtered.getFilter().setMix(filterPercent);
					filtered.requestRender();
				}
				percentSeekBar.setProgress(40);
			}

			if (curFilterRes.getName().endsWith("blur_2")) {
				if (percentSeekBar.getProgress() == 40) {
					filterPercent = 0.4f;
					filtered.getFilter().setMix(filterPercent);
					filtered.requestRender();
				}
				percentSeekBar.setProgress(40);
			}

			if (curFilterRes.getName().endsWith("blur_3")) {
				if (percentSeekBar.getProgress() == 45) {
					filterPercent = 0.45f;
					filtered.getFilter().setMix(filterPercent);
					filtered.requestRender();
				}
				percentSeekBar.setProgress(45);
			}

			if (curFilterRes.getName().endsWith("blur_4")) {
				if (percentSeekBar.getProgress() == 40) {
					filterPercent = 0.4f;
					filtered.getFilter().setMix(filterPercent);
					filtered.requestRender();
				}
				percentSeekBar.setProgress(40);
			}

			if (curFilterRes.getName().endsWith("blur_5")) {
				if (percentSeekBar.getProgress() == 70) {
					filterPercent = 0.7f;
					filtered.getFilter().setMix(filterPercent);
					filtered.requestRender();
				}
				percentSeekBar.setProgress(70);
			}

			if (curFilterRes.getName().endsWith("blur_6")) {
				if (percentSeekBar.getProgress() == 50) {
					filterPercent = 0.5f;
					filtered.getFilter().setMix(filterPercent);
					filtered.requestRender();
				}
				percentSeekBar.setProgress(50);
			}

			if (curFilterRes.getName().endsWith("blur_7")) {
				if (percentSeekBar.getProgress() == 45) {
					filterPercent = 0.45f;
					filtered.getFilter().setMix(filterPercent);
					filtered.requestRender();
				}
				percentSeekBar.setProgress(45);
			}

			if (curFilterRes.getName().endsWith("blur_8")) {
				if (percentSeekBar.getProgress() == 50) {
					filterPercent = 0.5f;
					filtered.getFilter().setMix(filterPercent);
					filtered.requestRender();
				}
				percentSeekBar.setProgress(50);
			}

			if (curFilterRes.getName().endsWith("blur_9")) {
				if (percentSeekBar.getProgress() == 70) {
					filterPercent = 0.7f;
					filtered.getFilter().setMix(filterPercent);
					filtered.requestRender();
				}
				percentSeekBar.setProgress(70);
			}

			if (curFilterRes.getName().endsWith("blur_10")) {
				if (percentSeekBar.getProgress() == 70) {
					filterPercent = 0.7f;
					filtered.getFilter().setMix(filterPercent);
					filtered.requestRender();
				}
				percentSeekBar.setProgress(70);
			}

			if (curFilterRes.getName().endsWith("blur_11")) {
				if (percentSeekBar.getProgress() == 70) {
					filterPercent = 0.7f;
					filtered.getFilter().setMix(filterPercent);
					filtered.requestRender();
				}
				percentSeekBar.setProgress(70);
			}

			if (curFilterRes.getName().endsWith("blur_12")) {
				// blur_12 keeps full strength.
				percentSeekBar.setProgress(100);
			}

			if (curFilterRes.getName().endsWith("blur_13")) {
				if (percentSeekBar.getProgress() == 60) {
					filterPercent = 0.6f;
					filtered.getFilter().setMix(filterPercent);
					filtered.requestRender();
				}
				percentSeekBar.setProgress(60);
			}

			if (curFilterRes.getName().endsWith("blur_14")) {
				if (percentSeekBar.getProgress() == 70) {
					filterPercent = 0.7f;
					filtered.getFilter().setMix(filterPercent);
					filtered.requestRender();
				}
				percentSeekBar.setProgress(70);
			}

			if (curFilterRes.getName().endsWith("blur_15")) {
				if (percentSeekBar.getProgress() == 50) {
					filterPercent = 0.5f;
					filtered.getFilter().setMix(filterPercent);
					filtered.requestRender();
				}
				percentSeekBar.setProgress(50);
			}
		}else{
			// Resources whose names don't start with "blur" stay at full strength.
			percentSeekBar.setProgress(100);
		}
	}


	/**
	 * Shows the progress dialog and pauses the GL preview, then posts the export to run 50 ms
	 * later on a Handler of the calling thread.
	 */
	protected void onOkClick()
	{
		showProcessDialog();
		filtered.onPause();
		
		new Handler().postDelayed(new Runnable() {

  			@Override
  			public void run() {
  				// OK is disabled before exporting, so later taps on it do nothing.
  				bt_ok.setEnabled(false);
  				if(filtered.getFilter() == null)
  					filteredToApp(src);
  				else
  				{
					// Builds a new filter instead of reusing the preview's, with the same type,
					// layer and mix, and runs it on the full src. The listener passes the output
					// to filteredToApp.
					GPUImageFilter tempFilter = GpuFilterUtils.createMaskedFilter(LiSquareSnapApplication.getAppContext(), curFilterRes.getFilterType(), layer);
					tempFilter.setMix(filterPercent);
		            GpuFilterUtils.filterBitmapWithListener(src, tempFilter, new OnPostFilteredListener()
					{
						@Override
						public void postFiltered(Bitmap bmp) {
							filteredToApp(bmp);
						}
					});
  				}
  			}

  		}, 50);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The input is read again from BitmapHolder.sourceBitmap on every resume. If it is missing
		// or recycled, the screen cancels, finishes and shows a no-image toast.
		src = BitmapHolder.sourceBitmap;
		if(src != null && !src.isRecycled())
			filtered.setImage(src);
		else
		{
			setResult(RESULT_CANCELED, null);
			finish();
			Toast.makeText(LiSquareSnapApplication.getAppContext(), R.string.no_image, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Copies every resource of the manager into an array in getRes(i) order, so the adapter
	 * position that onItemClick gets maps straight to the same resource.
	 */
	public void setAdapter(ResourceManager effectResManager){
		int count = effectResManager.getCount();
		WBRes[] catArray = new WBRes[count];
		for(int i=0;i<count;i++)
			catArray[i] = effectResManager.getRes(i);
		layerIconAdapter = new ResListAdapter(LiSquareSnapApplication.getAppContext(), catArray);
		layerIconAdapter.setItemSize(70,57,70);
		layerIconScrollView.setAdapter(layerIconAdapter);
		layerIconScrollView.setOnItemClickListener(this);
	}

	/**
	 * Writes the title into the top_Bar_title view of the custom top bar, not the window title.
	 */
	public void setTitle(int titleid) {
		TextView title_text = (TextView) findViewById(R.id.top_Bar_title);
		title_text.setText(LiSquareSnapApplication.getAppContext().getResources().getString(titleid));
	}
}
