/*
 * Lets the user tune a bitmap with a stack of GPU adjustment filters, previewed live, and then
 * renders the result and hands it back through the shared BitmapHolder. On resume it takes
 * BitmapHolder.sourceBitmap into src and shows it in the GPU view. The mode bar picks which
 * adjustment the single seek bar drives and restores that adjustment's stored progress. Each
 * slider change stores the progress in its own field, updates or appends the matching filter in
 * the shared group strengthfilter, and requests a render. On confirm, either src or the result of
 * filtering src through that group goes to filteredToApp, which publishes a distinct result and
 * finishes; onDestroy recycles src once a result was published.
 */
package com.miribex.lisquaresnap.snap.adjust;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.application.AppConfig;
import com.miribex.lisquaresnap.application.LiSquareSnapApplication;
import com.miribex.lisquaresnap.snap.widget.LidowFragmentFather;

import java.util.LinkedList;
import java.util.List;

import org.cyvirix.instafilter.FilterValueMapper;
import org.cyvirix.instafilter.GpuAdjustFilters;
import org.cyvirix.instafilter.GpuFilterUtils;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.filter.gpu.GPUImageView;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageExposureFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageGammaFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageHighlightShadowFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageHueFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageRGBFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilterGroup;
import org.cyvirix.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.resource.view.ResImageLayout;

public class AdjustActivity extends LidowFragmentFather
{

	/**
	 * Source of the mode codes; its item positions are the same numbers that onItemClick switches
	 * on.
	 */
	private AdjustModeBar adjustModeBar;
	private GPUImageView filtered;
	private Bitmap src;
	private SeekBar percentSeekBar;
	/**
	 * Group installed on the view in initContentView. The with*ProgressChange methods look for a
	 * filter of their class in it and append one only when none exists, so each filter class
	 * appears at most once. The RGB filter is shared by R, G and B, and the highlight/shadow
	 * filter by highlight and shadow.
	 */
	private GPUImageFilterGroup strengthfilter;

	private View bt_cancel;
	private View bt_ok;
	private FrameLayout toolBarLayout;

	/**
	 * Starts at the code that the mode-bar switch maps to brightness, so the seek bar drives
	 * brightness until another mode item is clicked.
	 */
	private int mCurrentAdjustType = 65281;

	/**
	 * Progress values lie in 0..100, the seek bar's range. The defaults here, 50 or 0, are the
	 * exact values onOkClick checks to decide whether any adjustment was made.
	 */
	private int mBrightnessProgress = 50;
	private int mContrastProgress = 50;
	private int mSaturationProgress = 50;
	private int mExposureProgress = 50;
	private int mTemperatureProgress = 50;
	private int mSharpenProgress = 50;
	private int mGammaProgress = 50;
	private int mHueProgress = 0;
	private int mShadowProgress = 0;
	private int mHighlightProgress = 0;
	private int mRProgress = 50;
	private int mGProgress = 50;
	private int mBProgress = 50;
	private int mVigProgress = 0;
	/**
	 * Last progress reported by the seek bar in any mode. It is read back through getProgressValue
	 * by the single-adjustment *Result methods.
	 */
	private int curPercent = 50;

	/**
	 * A result is stored in BitmapHolder.resultBitmap only when it is non-null, not recycled and
	 * not src itself, so passing src stores nothing. RESULT_OK is set in every case before the
	 * dialog is dismissed and the activity finishes.
	 */
	private void filteredToApp(Bitmap result) {
		if (result != src && result != null && !result.isRecycled()) {
			BitmapHolder.resultBitmap = result;
			filtered.setImage((Bitmap) null);
		}
		setResult(RESULT_OK, null);
		dismissProcessDialog();
		finish();
	}

	/**
	 * Returns the int curPercent widened to float; the callers cast it back to int, so the value
	 * is unchanged.
	 */
	private float getProgressValue()
	{
		return curPercent;
	}

	/**
	 * Disabling the button first means a second tap cannot queue another render. The GPU preview
	 * is paused before the work starts.
	 */
	private void onOkClick() {
		bt_ok.setEnabled(false);
		this.showProcessDialog();
		this.filtered.onPause();
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				// These values are compared against their starting values. When all of them match,
				// src itself goes to filteredToApp, which then publishes no result bitmap.
				if(mBrightnessProgress == 50 && mContrastProgress == 50 && mSaturationProgress == 50 && mExposureProgress == 50 && mTemperatureProgress == 50 && mSharpenProgress == 50 && mGammaProgress == 50 && mHueProgress == 0 && mShadowProgress == 0 && mHighlightProgress == 0 && mRProgress == 50 && mGProgress == 50 && mBProgress == 50 && mVigProgress == 0) {
					filteredToApp(src);
				}
				else {
					// Renders src through the view's current filter, which is strengthfilter with
					// every filter added so far at its current setting. The listener passes the
					// result to filteredToApp.
					GpuFilterUtils.filterBitmapWithListener(src, filtered.getFilter(), new OnPostFilteredListener() {
						public void postFiltered(Bitmap result) {
							filteredToApp(result);
						}
					});
				}

			}
		}, 50L);
	}

	protected void initContentView() {
		setContentView(R.layout.activity_adjust);
		this.filtered = (GPUImageView) this.findViewById(R.id.gpuimageview);
		this.filtered.setBackgroundColor(AppConfig.backgroundColor);
		// The group starts with a brightness filter at 0.0, so the first brightness change finds
		// this filter and updates it instead of appending a new one.
		List<GPUImageFilter> filters = new LinkedList();
		filters.add(new GPUImageBrightnessFilter(0.0F));
		this.strengthfilter = new GPUImageFilterGroup(filters);
		this.filtered.setFilter(this.strengthfilter);
		this.toolBarLayout = (FrameLayout) this.findViewById(R.id.toolbar);
		this.adjustModeBar = (AdjustModeBar) this.findViewById(R.id.adjustModeBar);
		this.adjustModeBar.init();
		// Each case only switches the mode and moves the seek bar to the stored value. setProgress
		// fires onProgressChanged when the value actually changes, which re-applies that value and
		// may append the mode's filter. For example, with brightness at 80, picking hue (stored 0)
		// calls onProgressChange(0) and appends a hue filter. Going from 50 to contrast (stored
		// 50) fires nothing. Unknown positions leave the mode as it was.
		this.adjustModeBar.setItemClickListener(new ResImageLayout.ItemClickListener() {
			public void onItemClick(View view, int position, String name) {
				switch(position) {
					case 65281:
						mCurrentAdjustType = 65281;
						percentSeekBar.setProgress(mBrightnessProgress);
						break;
					case 65282:
						mCurrentAdjustType = 65282;
						percentSeekBar.setProgress(mContrastProgress);
						break;
					case 65283:
						mCurrentAdjustType = 65283;
						percentSeekBar.setProgress(mSaturationProgress);
						break;
					case 65284:
						mCurrentAdjustType = 65284;
						percentSeekBar.setProgress(mExposureProgress);
						break;
					case 65285:
						mCurrentAdjustType = 65285;
						percentSeekBar.setProgress(mTemperatureProgress);
						break;
					case 65286:
						mCurrentAdjustType = 65286;
						percentSeekBar.setProgress(mSharpenProgress);
						break;
					case 65287:
						mCurrentAdjustType = 65287;
						percentSeekBar.setProgress(mGammaProgress);
						break;
					case 65288:
						mCurrentAdjustType = 65288;
						percentSeekBar.setProgress(mHueProgress);
						break;
					case 65289:
						mCurrentAdjustType = 65289;
						percentSeekBar.setProgress(mShadowProgress);
						break;
					case 65296:
						mCurrentAdjustType = 65296;
						percentSeekBar.setProgress(mHighlightProgress);
						break;
					case 65297:
						mCurrentAdjustType = 65297;
						percentSeekBar.setProgress(mRProgress);
						break;
					case 65298:
						mCurrentAdjustType = 65298;
						percentSeekBar.setProgress(mGProgress);
						break;
					case 65299:
						mCurrentAdjustType = 65299;
						percentSeekBar.setProgress(mBProgress);
						break;
					case 65300:
						mCurrentAdjustType = 65300;
						percentSeekBar.setProgress(mVigProgress);
						break;
				}
			}
		});

		// Cancel leaves BitmapHolder.resultBitmap untouched and reports RESULT_CANCELED.
		this.bt_cancel = findViewById(R.id.vBack);
		this.bt_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AdjustActivity.this.setResult(RESULT_CANCELED, null);
				AdjustActivity.this.finish();
			}
		});
		this.bt_ok = this.findViewById(R.id.vShare);
		this.bt_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AdjustActivity.this.onOkClick();
			}
		});
		// The range 0..100 matches the progress fields. The start value of 50 is set before the
		// listener is attached, so it triggers no onProgressChange.
		this.percentSeekBar = (SeekBar) this.findViewById(R.id.seekBarAdjust);
		this.percentSeekBar.setMax(100);
		this.percentSeekBar.setProgress(50);
		this.percentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// fromUser is ignored, so programmatic setProgress calls from the mode bar go through
			// the same path as drags.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				AdjustActivity.this.onProgressChange(progress);
			}
		});

	}
	/**
	 * Nothing is read from the intent; src comes from BitmapHolder in onResume.
	 */
	protected void initIntentParam() {
	}
	protected void measureNoAd() {
	}

	/**
	 * Single-adjustment flow that uses curPercent rather than the filter group. A progress of
	 * exactly 50 hands src back unchanged, so filteredToApp publishes nothing. Any other value is
	 * mapped to a filter strength and applied to src asynchronously, and the listener finishes
	 * through filteredToApp.
	 */
	protected void onBrightnessResult() {
		this.showProcessDialog();
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				int progress = (int) AdjustActivity.this.getProgressValue();
				if(progress == 50) {
					AdjustActivity.this.filteredToApp(src);
				}
				else {
					float brightness = FilterValueMapper.toExposure(progress);
					GpuAdjustFilters.applyBrightness(src, brightness, new OnPostFilteredListener() {
						public void postFiltered(Bitmap result) {
							AdjustActivity.this.filteredToApp(result);
						}
					});
				}
			}
		}, 50L);
	}

	/**
	 * Same flow as onBrightnessResult, with the progress mapped through toContrast and applied as
	 * contrast.
	 */
	protected void onContrastResult() {
		this.showProcessDialog();
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				int progress = (int) AdjustActivity.this.getProgressValue();
				if(progress == 50) {
					AdjustActivity.this.filteredToApp(src);
				}
				else {
					float contrast = FilterValueMapper.toContrast(progress);
					GpuAdjustFilters.applyContrast(src, contrast, new OnPostFilteredListener() {
						public void postFiltered(Bitmap result) {
							AdjustActivity.this.filteredToApp(result);
						}
					});
				}
			}
		}, 50L);
	}

	@Override
	public void onDestroy() {
		// Recycling happens only after a result was published, and never when src is that result.
		// This keeps the published bitmap intact while freeing the unused source.
		super.onDestroy();
		if(BitmapHolder.resultBitmap != null) {
			if(this.src != null && !this.src.isRecycled() && this.src != BitmapHolder.resultBitmap ) {
				this.src.recycle();
				this.src = null;
			}
			// The holder field is reset whether or not src was recycled.
			BitmapHolder.resultBitmap = null;
		}

		// The null check covers a destroy that happens before initContentView has assigned the
		// bar.
		if(adjustModeBar != null) {
			adjustModeBar.dispose();
		}
	}

	/**
	 * Same flow as onBrightnessResult, with the progress mapped through toBrightness and applied
	 * as exposure.
	 */
	protected void onExposureResult() {
		this.showProcessDialog();
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				int progress = (int) AdjustActivity.this.getProgressValue();
				if(progress == 50) {
					AdjustActivity.this.filteredToApp(src);
				}
				else {
					float exposure = FilterValueMapper.toBrightness(progress);
					GpuAdjustFilters.applyExposure(src, exposure, new OnPostFilteredListener() {
						public void postFiltered(Bitmap result) {
							AdjustActivity.this.filteredToApp(result);
						}
					});
				}
			}
		}, 50L);
	}

	/**
	 * curPercent is updated before dispatch, so it holds the latest value even for a mode code
	 * that falls to the default case.
	 */
	protected void onProgressChange(int mProgress) {
		curPercent = mProgress;
		switch(this.mCurrentAdjustType) {
			case 65299:
				withBProgressChange(mProgress);
				break;
			case 65281:
				withBrightnessProgressChange(mProgress);
				break;
			case 65282:
				withConstrastProgressChange(mProgress);
				break;
			case 65284:
				withExposureProgressChange(mProgress);
				break;
			case 65287:
				withGammaProgressChange(mProgress);
				break;
			case 65298:
				withGProgressChange(mProgress);
				break;
			case 65296:
				withHighlightProgressChange(mProgress);
				break;
			case 65288:
				withHueProgressChange(mProgress);
				break;
			case 65297:
				withRProgressChange(mProgress);
				break;
			case 65283:
				withSaturationProgressChange(mProgress);
				break;
			case 65289:
				withShadowProgressChange(mProgress);
				break;
			case 65286:
				withSharpenProgressChange(mProgress);
				break;
			case 65285:
				withTemperatureProgressChange(mProgress);
				break;
			case 65300:
				withVigneeteProgressChange(mProgress);
				break;
			default:
				break;

		}
	}

	/**
	 * src is re-read from the holder on every resume, but the filter group and the stored progress
	 * values are kept, so the preview shows the new image under the same adjustments.
	 */
	public void onResume() {
		super.onResume();
		this.src = BitmapHolder.sourceBitmap;
		if(this.src != null && !this.src.isRecycled()) {
			this.filtered.setImage(this.src);
		} else {
			// When there is no usable source the activity cancels and finishes. The toast uses the
			// application context because this activity is finishing.
			this.setResult(RESULT_CANCELED, null);
			this.finish();
			Toast.makeText(LiSquareSnapApplication.getAppContext(), R.string.no_image, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same flow as onBrightnessResult, with the progress mapped through toSaturation and applied
	 * as saturation.
	 */
	protected void onSaturationResult() {
		this.showProcessDialog();
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				int progress = (int) AdjustActivity.this.getProgressValue();
				if(progress == 50) {
					AdjustActivity.this.filteredToApp(src);
				}
				else {
					float saturation = FilterValueMapper.toSaturation(progress);
					GpuAdjustFilters.applySaturation(src, saturation, new OnPostFilteredListener() {
						public void postFiltered(Bitmap result) {
							AdjustActivity.this.filteredToApp(result);
						}
					});
				}
			}
		}, 50L);
	}

	/**
	 * Same flow as onBrightnessResult, with the progress mapped through toHueShift and applied as
	 * sharpening.
	 */
	protected void onSharpenResult() {
		this.showProcessDialog();
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				int progress = (int) AdjustActivity.this.getProgressValue();
				if(progress == 50) {
					AdjustActivity.this.filteredToApp(src);
				}
				else {
					float sharpen = FilterValueMapper.toHueShift(progress);
					GpuAdjustFilters.applySharpen(src, sharpen, new OnPostFilteredListener() {
						public void postFiltered(Bitmap result) {
							AdjustActivity.this.filteredToApp(result);
						}
					});
				}
			}
		}, 50L);
	}

	/**
	 * Same flow as onBrightnessResult, with the progress mapped through toWhiteBalance and applied
	 * as white balance.
	 */
	protected void onTemperatureResult() {
		this.showProcessDialog();
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				int progress = (int) AdjustActivity.this.getProgressValue();
				if(progress == 50) {
					AdjustActivity.this.filteredToApp(src);
				}
				else {
					float exposure = FilterValueMapper.toWhiteBalance(progress);
					GpuAdjustFilters.applyWhiteBalance(src, exposure, new OnPostFilteredListener() {
						public void postFiltered(Bitmap result) {
							AdjustActivity.this.filteredToApp(result);
						}
					});
				}
			}
		}, 50L);
	}

	/**
	 * Every with*ProgressChange method follows one pattern: store the progress, map it to a filter
	 * value, update the matching filter in the view's group, append a new one if none matched,
	 * then request a render. The loop casts filtered.getFilter() to a group, which holds because
	 * initContentView installed strengthfilter.
	 */
	protected void withBProgressChange(int mProgress) {
		mBProgress = mProgress;
		float percent = FilterValueMapper.toTexture(mProgress);
		// notHave becomes true once a matching filter has been updated; while it stays false the
		// append branch runs.
		Boolean notHave = false;
		for(GPUImageFilter filter: ((GPUImageFilterGroup)filtered.getFilter()).getFilters()) {
			if(filter instanceof GPUImageRGBFilter) {
				((GPUImageRGBFilter) filter).setBlue(percent);
				notHave = true;
			}
		}
		if(!notHave) {
			// When blue is the first RGB channel touched, the new filter gets red and green at
			// 1.0f. Later red or green changes find this filter and set only their own channel.
			strengthfilter.addFilter(new GPUImageRGBFilter(1.0f, 1.0f, percent));
			// The group is set on the view again after gaining a member, here and in every other
			// append branch.
			filtered.setFilter(strengthfilter);
		}
		filtered.requestRender();
	}

	/**
	 * Because initContentView seeds a brightness filter, this method normally takes the update
	 * path.
	 */
	protected void withBrightnessProgressChange(int mProgress) {
		mBrightnessProgress = mProgress;
		float percent = FilterValueMapper.toExposure(mProgress);
		Boolean notHave = false;
		for(GPUImageFilter filter: ((GPUImageFilterGroup)filtered.getFilter()).getFilters()) {
			if(filter instanceof GPUImageBrightnessFilter) {
				((GPUImageBrightnessFilter) filter).setBrightness(percent);
				notHave = true;
			}
		}
		if(!notHave) {
			strengthfilter.addFilter(new GPUImageBrightnessFilter(percent));
			filtered.setFilter(strengthfilter);
		}
		filtered.requestRender();
	}

	protected void withConstrastProgressChange(int mProgress) {
		mContrastProgress = mProgress;
		float percent = FilterValueMapper.toContrast(mProgress);
		Boolean notHave = false;
		for(GPUImageFilter filter: ((GPUImageFilterGroup)filtered.getFilter()).getFilters()) {
			if(filter instanceof GPUImageContrastFilter) {
				((GPUImageContrastFilter) filter).setContrast(percent);
				notHave = true;
			}
		}
		if(!notHave) {
			strengthfilter.addFilter(new GPUImageContrastFilter(percent));
			filtered.setFilter(strengthfilter);;
		}
		filtered.requestRender();
	}

	protected void withExposureProgressChange(int mProgress) {
		mExposureProgress = mProgress;
		float percent = FilterValueMapper.toBrightness(mProgress);
		Boolean notHave = false;
		for(GPUImageFilter filter: ((GPUImageFilterGroup)filtered.getFilter()).getFilters()) {
			if(filter instanceof GPUImageExposureFilter) {
				((GPUImageExposureFilter) filter).setExposure(percent);
				notHave = true;
			}
		}
		if(!notHave) {
			strengthfilter.addFilter(new GPUImageExposureFilter(percent));
			filtered.setFilter(strengthfilter);
		}
		filtered.requestRender();
	}

	/**
	 * Green shares the single RGB filter. If green is touched first, the new filter gets red and
	 * blue at 1.0f.
	 */
	protected void withGProgressChange(int mProgress) {
		mGProgress = mProgress;
		float percent = FilterValueMapper.toSoftness(mProgress);
		Boolean notHave = false;
		for(GPUImageFilter filter: ((GPUImageFilterGroup)filtered.getFilter()).getFilters()) {
			if(filter instanceof GPUImageRGBFilter) {
				((GPUImageRGBFilter) filter).setGreen(percent);
				notHave = true;
			}
		}
		if(!notHave) {
			strengthfilter.addFilter(new GPUImageRGBFilter(1.0f, percent, 1.0f));
			filtered.setFilter(strengthfilter);
		}
		filtered.requestRender();
	}

	protected void withGammaProgressChange(int mProgress) {
		mGammaProgress = mProgress;
		float percent = FilterValueMapper.toGamma(mProgress);
		Boolean notHave = false;
		for(GPUImageFilter filter: ((GPUImageFilterGroup)filtered.getFilter()).getFilters()) {
			if(filter instanceof GPUImageGammaFilter) {
				((GPUImageGammaFilter) filter).setGamma(percent);
				notHave = true;
			}
		}
		if(!notHave) {
			strengthfilter.addFilter(new GPUImageGammaFilter(percent));
			filtered.setFilter(strengthfilter);
		}
		filtered.requestRender();
	}

	/**
	 * Highlight and shadow share one filter. If highlight is set first, the filter is created with
	 * shadows at 0.0f, and a later shadow change updates that same filter.
	 */
	protected void withHighlightProgressChange(int mProgress) {
		mHighlightProgress = mProgress;
		float percent = FilterValueMapper.toFade(mProgress);
		Boolean notHave = false;
		for(GPUImageFilter filter: ((GPUImageFilterGroup)filtered.getFilter()).getFilters()) {
			if(filter instanceof GPUImageHighlightShadowFilter) {
				((GPUImageHighlightShadowFilter) filter).setHighlights(percent);
				notHave = true;
			}
		}
		if(!notHave) {
			strengthfilter.addFilter(new GPUImageHighlightShadowFilter(0.0f,percent));
			filtered.setFilter(strengthfilter);
		}
		filtered.requestRender();
	}

	/**
	 * Hue progress defaults to 0, so the preview shows no hue filter until this mode receives a
	 * non-zero value.
	 */
	protected void withHueProgressChange(int mProgress) {
		mHueProgress = mProgress;
		float percent = FilterValueMapper.toHue(mProgress);
		Boolean notHave = false;
		for(GPUImageFilter filter: ((GPUImageFilterGroup)filtered.getFilter()).getFilters()) {
			if(filter instanceof GPUImageHueFilter) {
				((GPUImageHueFilter) filter).setHue(percent);
				notHave = true;
			}
		}
		if(!notHave) {
			strengthfilter.addFilter(new GPUImageHueFilter(percent));
			filtered.setFilter(strengthfilter);
		}
		filtered.requestRender();
	}

	/**
	 * Red shares the single RGB filter. If red is touched first, the new filter gets green and
	 * blue at 1.0f.
	 */
	protected void withRProgressChange(int mProgress) {
		mRProgress = mProgress;
		float percent = FilterValueMapper.toSharpen(mProgress);
		Boolean notHave = false;
		for(GPUImageFilter filter: ((GPUImageFilterGroup)filtered.getFilter()).getFilters()) {
			if(filter instanceof GPUImageRGBFilter) {
				((GPUImageRGBFilter) filter).setRed(percent);
				notHave = true;
			}
		}
		if(!notHave) {
			strengthfilter.addFilter(new GPUImageRGBFilter(percent,1.0f,1.0f));
			filtered.setFilter(strengthfilter);
		}
		filtered.requestRender();
	}

	protected void withSaturationProgressChange(int mProgress) {
		mSaturationProgress = mProgress;
		float percent = FilterValueMapper.toSaturation(mProgress);
		Boolean notHave = false;
		for(GPUImageFilter filter: ((GPUImageFilterGroup)filtered.getFilter()).getFilters()) {
			if(filter instanceof GPUImageSaturationFilter) {
				((GPUImageSaturationFilter) filter).setSaturation(percent);
				notHave = true;
			}
		}
		if(!notHave) {
			strengthfilter.addFilter(new GPUImageSaturationFilter(percent));
			filtered.setFilter(strengthfilter);
		}
		filtered.requestRender();
	}

	/**
	 * Shadow shares the highlight/shadow filter. If shadow comes first, the filter is created with
	 * highlights at 1.0f.
	 */
	protected void withShadowProgressChange(int mProgress) {
		mShadowProgress = mProgress;
		float percent = FilterValueMapper.toOpacity(mProgress);
		Boolean notHave = false;
		for(GPUImageFilter filter: ((GPUImageFilterGroup)filtered.getFilter()).getFilters()) {
			if(filter instanceof GPUImageHighlightShadowFilter) {
				((GPUImageHighlightShadowFilter) filter).setShadows(percent);
				notHave = true;
			}
		}
		if(!notHave) {
			strengthfilter.addFilter(new GPUImageHighlightShadowFilter(percent, 1.0f));
			filtered.setFilter(strengthfilter);
		}
		filtered.requestRender();
	}

	protected void withSharpenProgressChange(int mProgress) {
		mSharpenProgress = mProgress;
		float percent = FilterValueMapper.toHueShift(mProgress);
		Boolean notHave = false;
		for(GPUImageFilter filter: ((GPUImageFilterGroup)filtered.getFilter()).getFilters()) {
			if(filter instanceof GPUImageSharpenFilter) {
				((GPUImageSharpenFilter) filter).setSharpness(percent);
				notHave = true;
			}
		}
		if(!notHave) {
			strengthfilter.addFilter(new GPUImageSharpenFilter(percent));
			filtered.setFilter(strengthfilter);
		}
		filtered.requestRender();
	}

	/**
	 * Only the tint follows the slider here. On first use the filter's other constructor argument
	 * is fixed at 5000.0f.
	 */
	protected void withTemperatureProgressChange(int mProgress) {
		mTemperatureProgress = mProgress;
		float percent = FilterValueMapper.toTemperature(mProgress);
		Boolean notHave = false;
		for(GPUImageFilter filter: ((GPUImageFilterGroup)filtered.getFilter()).getFilters()) {
			if(filter instanceof GPUImageWhiteBalanceFilter) {
				((GPUImageWhiteBalanceFilter) filter).setTint(percent);
				notHave = true;
			}
		}
		if(!notHave) {
			strengthfilter.addFilter(new GPUImageWhiteBalanceFilter(5000.0f, percent));
			filtered.setFilter(strengthfilter);
		}
		filtered.requestRender();
	}

	/**
	 * The vignette filter is built with its no-argument constructor, so only the start value is
	 * driven by the slider; its other settings stay at their constructor values.
	 */
	protected void withVigneeteProgressChange(int mProgress) {
		mVigProgress = mProgress;
		float percent = FilterValueMapper.toVignetteStrength(mProgress);
		Boolean notHave = false;
		for(GPUImageFilter filter: ((GPUImageFilterGroup)filtered.getFilter()).getFilters()) {
			if(filter instanceof GPUImageVignetteFilter) {
				((GPUImageVignetteFilter) filter).setVignetteStart(percent);
				notHave = true;
			}
		}
		if(!notHave) {
			// On first use the vignette start is set to the mapped value, as on later slider
			// moves.
			GPUImageVignetteFilter filter = new GPUImageVignetteFilter();
			filter.setVignetteStart(percent);
			strengthfilter.addFilter(filter);
			filtered.setFilter(strengthfilter);
		}
		filtered.requestRender();
	}

}
