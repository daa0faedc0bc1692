/*
 * Gradient colour overlay editor. It shows the source picture in GradientFilterView under a
 * gradient preset, lets the user pick a preset from a thumbnail list, drag it by touch, tune
 * scale, opacity and rotation, and change its three colours. On accept it renders the gradient and
 * soft-light-blends it over the source on the GPU, passing the result back through
 * BitmapHolder.resultBitmap. The fragment is the listener for the list, root touch interception,
 * adjust panel, colour panel and adapter callbacks, so every edit reaches filterView through it.
 * Loading the image, default preset and adapter happens only on the first successful onResume.
 */
package com.miribex.lisquaresnap.square.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.application.LiSquareSnapApplication;
import com.miribex.lisquaresnap.snap.widget.InterceptTouchRLayout;
import com.miribex.lisquaresnap.square.resource.GradientAdjustView;
import com.miribex.lisquaresnap.square.resource.GradientBitmapRenderer;
import com.miribex.lisquaresnap.square.resource.GradientColorAdapter;
import com.miribex.lisquaresnap.square.resource.GradientColorProvider;
import com.miribex.lisquaresnap.square.resource.GradientColorResource;
import com.miribex.lisquaresnap.square.resource.GradientColorsView;
import com.miribex.lisquaresnap.square.resource.GradientFilterView;

import org.cyvirix.instafilter.GpuFilterUtils;
import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.filter.gpu.blend.GPUImageSoftLightBlendFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class GradientFilterFragment extends LidowFragmentFather implements AdapterView.OnItemClickListener,
		InterceptTouchRLayout.TouchEventCallback, GradientAdjustView.GradientAdjustChangeListener,
		GradientColorsView.OnColorChangeListener, GradientColorAdapter.GradientColorListener {

	private FrameLayout toolBarLayout;
	private WBHorizontalListView layerIconScrollView;
	private GradientFilterView filterView;
	private int srcRotation;
	private FilterRes curFilterRes;
	private float filterPercent = 1.0f;
	private GradientColorProvider manager;
	private GradientColorAdapter filterIconAdapter;

	private View bt_cancel;
	private View bt_ok;
	private Bitmap src;
	private View gradientAdjustLayout;
	private GradientAdjustView adjustView;
	private GradientColorsView colorsView;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_gradient_filter);

		filterView = (GradientFilterView) findViewById(R.id.img_src);
		((InterceptTouchRLayout) findViewById(R.id.rootLayout)).setTouchEventCall(this);

		// Supplies the gradient presets by index; the default preset, list thumbnails and clicks
		// all look resources up through it.
		manager = new GradientColorProvider(getActivity());

		layerIconScrollView = (WBHorizontalListView) findViewById(R.id.hrzListView);

		bt_cancel = findViewById(R.id.light_leak_back);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED, null);
				finish();
			}
		});

		bt_ok = findViewById(R.id.overlayAccept);
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onOkClick();
			}
		});

		// Only this container's visibility is toggled; adjustView inside it reports the slider
		// changes.
		gradientAdjustLayout = findViewById(R.id.gradient_adjust_view_fl);

		adjustView = (GradientAdjustView) findViewById(R.id.gradient_adjust_view);
		adjustView.setGradientAdjustChangeListener(this);

		colorsView = (GradientColorsView) findViewById(R.id.gradient_colors_view);
		colorsView.setOnColorChangeListener(this);
	}

	@Override
	protected void initIntentParam() {
	}

	@Override
	protected void measureNoAd() {
	}
	@Override
	public void onResume() {
		super.onResume();
		// The source is read on every resume; without a usable image the fragment cancels,
		// schedules removal and shows a warning.
		src = BitmapHolder.sourceBitmap;
		if(src == null || src.isRecycled()){
			setResult(Activity.RESULT_CANCELED, null);
			finish();
			Toast.makeText(LiSquareSnapApplication.getAppContext(), R.string.warning_no_image, Toast.LENGTH_LONG).show();
			return;
		}
		if (isIniFlag) {
			filterView.setImage(src);

			// Preset 0 is the default, so the provider must hold at least one resource.
			GradientColorResource res = (GradientColorResource) manager.getRes(0);
			filterView.setGradientColorRes(res);

			setDataAdapter(src);
			isIniFlag = false;
		}
	}

	/**
	 * Starts true and is cleared after the first setup, so later resumes do not call setImage,
	 * reset the preset or rebuild the adapter.
	 */
	private boolean isIniFlag = true;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (filterIconAdapter != null) {
			filterIconAdapter.recycleItems();
		}
	}

	/**
	 * Builds the adapter at most once. A single 110x136 thumbnail scaled from the source is given
	 * to each resource fetched from the provider, and the adapter is then created from the
	 * provider itself.
	 */
	public void setDataAdapter(Bitmap src) {
		if (filterIconAdapter == null) {
			int filterCount = manager.getCount();
			GradientColorResource[] grdientFilterRess = new GradientColorResource[filterCount];

			Bitmap iconBitmap = BitmapUtil.scaleBitmap(src, 110, 136);
			for (int i = 0; i < filterCount; i++) {
				grdientFilterRess[i] = (GradientColorResource) manager.getRes(i);
				grdientFilterRess[i].setSrcBitmap(iconBitmap);
			}

			filterIconAdapter = new GradientColorAdapter(LiSquareSnapApplication.getAppContext(), manager);
			filterIconAdapter.setListener(this);
			layerIconScrollView.setAdapter(filterIconAdapter);
			layerIconScrollView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		if (filterView != null) {
			filterView.handleTouchEvent(event);
		}
	}

	/**
	 * Commits the edit, then runs the render in a later message on the same thread after this
	 * click returns. The OK button is disabled there so a second tap cannot start another blend.
	 */
	protected void onOkClick() {

		showProcessDialog();
		filterView.finishEditing();
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				bt_ok.setEnabled(false);
				GPUImageSoftLightBlendFilter overlayFilter = new GPUImageSoftLightBlendFilter();
				// The gradient is rendered from the view's current transform; rotation is
				// truncated to whole degrees, e.g. 47.9 becomes 47.
				final Bitmap b = new GradientBitmapRenderer().renderItem(filterView.getGradientRes(),
						(int) filterView.getRotateOffset(), filterView.getMoveOffset(), filterView.getScaleOffset(),
						filterView.getImgWHScale(), filterView.isMirrored());
				overlayFilter.setBitmap(b);
				// The blend mix uses the view's alpha offset, which the GRADIENT slider sets to
				// progress / 100.
				overlayFilter.setMix(filterView.getAlphaOffset());
				GpuFilterUtils.filterBitmapWithListener(src, overlayFilter, new OnPostFilteredListener() {

					@Override
					public void postFiltered(Bitmap result) {
						filteredToApp(result);

						// The rendered gradient is recycled only after the filtered result has
						// been handed to the app.
						if (b != null && !b.isRecycled()) {
							b.recycle();
						}

					}
				});
			}
		});
	}

	/**
	 * A result is stored only if it is a valid bitmap distinct from the source; in that case the
	 * view drops its image. RESULT_OK is reported even when nothing was stored.
	 */
	protected void filteredToApp(Bitmap result) {
		if (result != src && result != null && !result.isRecycled()) {
			BitmapHolder.resultBitmap = result;
			filterView.setImage(null);
		}
		setResult(Activity.RESULT_OK, null);
		dismissProcessDialog();
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Clicks arriving before the view and provider exist are ignored.
		if (filterView == null || manager == null) {
			return;
		}

		filterIconAdapter.setSelected(position);
		GradientColorResource gfRes = (GradientColorResource) manager.getRes(position);
		// Loads the preset's own blend alpha and spreads into the sliders before applying it, so
		// the panel shows that preset's values.
		adjustView.setAdjustValues(gfRes.getBlendAlpha(), gfRes.getSpreadX(), gfRes.getSpreadY());
		filterView.setGradientColorRes(gfRes);

		// Both panels are hidden after choosing a preset.
		gradientAdjustLayout.setVisibility(View.INVISIBLE);
		colorsView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAdjustChangeListener(GradientAdjustView.GradientAdjustType type) {
		// Slider progress is mapped to view values: RATIO and GRADIENT become fractions (progress
		// 50 gives 0.5), and ROTATE becomes degrees (progress 25 gives 25 * 360 / 100 = 90).
		switch (type) {
		case RATIO:
			filterView.setScaleOffset(type.getProgress() / 100f);
			break;
		case GRADIENT:
			filterView.setAlphaOffset(type.getProgress() / 100f);
			break;
		case ROTATE:
			filterView.setRotateOffset(type.getProgress() * 360.0f / 100f);
			break;
		default:
			break;
		}
	}

	@Override
	public void onColorChange(GradientColorsView.ColorsMode mode) {
		GradientColorResource gfRes = filterView.getGradientRes();
		// Only the slot named by the mode takes the new colour; the other two are kept from the
		// current resource.
		switch (mode) {
		case Color1:
			filterView.setColor(mode.getColor(), gfRes.getColor2(), gfRes.getColor3());
			break;
		case Color2:
			filterView.setColor(gfRes.getColor1(), mode.getColor(), gfRes.getColor3());
			break;
		case Color3:
			filterView.setColor(gfRes.getColor1(), gfRes.getColor2(), mode.getColor());
			break;
		default:
			break;
		}
	}

	@Override
	public void clickAdjust() {
		// Toggles the adjust panel and always hides the colour panel, so at most one panel is
		// shown.
		if (gradientAdjustLayout.getVisibility() == View.VISIBLE) {
			gradientAdjustLayout.setVisibility(View.INVISIBLE);
		} else {
			gradientAdjustLayout.setVisibility(View.VISIBLE);
		}

		colorsView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void clickColors() {
		// Opening the colour panel first loads it with the current resource's three colours; the
		// adjust panel is always hidden.
		if (colorsView.getVisibility() == View.VISIBLE) {
			colorsView.setVisibility(View.INVISIBLE);
		} else {
			colorsView.setVisibility(View.VISIBLE);
			GradientColorResource gfRes = filterView.getGradientRes();
			colorsView.setColors(gfRes.getColor1(), gfRes.getColor2(), gfRes.getColor3());
		}

		gradientAdjustLayout.setVisibility(View.INVISIBLE);
	}

}
