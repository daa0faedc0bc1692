/*
 * A RelativeLayout that shows one native ad from an ad SDK, in a layout chosen by its ADState.
 * Construction inflates that layout and finds the child views. loadAd then creates the SDK ad for
 * the placement id and attaches adListener. When the SDK reports a load, bindAd fills the texts
 * and images, notifies the load listener, registers the container and starts the light sweep. SDK
 * clicks go to the load listener and to AdClickEvents by state, and dispose releases the SDK ad
 * and the image bitmaps.
 */
package org.cyvirix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.cyvirix.lib.util.AdClickEvents;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libdap_ad.view.ImageLoaderProvider;
import org.cyvirix.libnativemanager.NatvieAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;
import org.cyvirix.libnativemanager.R;

public class view_dap_native_view extends RelativeLayout implements
		NatvieAdManagerInterface {

	/**
	 * Placement id handed to the SDK. It must be set through setPid or the four-argument
	 * constructor before requestAd runs to take effect.
	 */
	private int pid = 21099;

	private Context context;
	private ImageLoader imageLoader;
	private DuNativeAd nativeAd;

	private RelativeLayout bigAdLayout;
	private TextView btnView;
	private TextView descView;
	private ImageView mainImageView;
	private TextView titleView;
	private View labelView;
	private ImageView iconView;

	private NatvieAdLoadSuccessListener loadSuccessListener;
	/**
	 * Chooses both the inflated layout and the click event. Only the four-argument constructor
	 * changes it, and it must be set before initView because the layout is inflated once.
	 */
	private ADState adState = ADState.HOMETOP;
	/**
	 * Set to true in bindAd and never reset, not even by dispose.
	 */
	private boolean adLoaded = false;
	/**
	 * Only stored and returned; this class never calls it.
	 */
	NatvieAdManagerInterface nextButtonAdManager;
	private boolean bigImageLightShow = false;

	/**
	 * SDK callbacks: onError only informs the load listener, onAdLoaded passes the ad to bindAd,
	 * and onClick reports a "Dap" click to the listener before logging the click event for the
	 * current state.
	 */
	DuAdListener adListener = new DuAdListener() {

		@Override
		public void onError(DuNativeAd ad, AdError error) {
			Log.d("DapAdActivity", "onError : " + error.getErrorCode());
			if (loadSuccessListener != null) {
				loadSuccessListener.onFail();
			}
		}

		@Override
		public void onAdLoaded(DuNativeAd ad) {
			Log.d("DapAdActivity", "onAdLoaded : " + ad.getTitle());
			bindAd(ad);
		}

		@Override
		public void onClick(DuNativeAd ad) {
			if (loadSuccessListener != null) {
				loadSuccessListener.onClick("Dap");
			}

			view_dap_native_view.this.onClick(getClassName(), adState);
		}
	};

	public view_dap_native_view(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public view_dap_native_view(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public view_dap_native_view(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public view_dap_native_view(Context context, int pid, ADState state) {
		super(context);
		this.adState = state;
		this.context = context;
		setPid(pid);
		initView();
	}

	public boolean getBigImageLightShow() {
		return bigImageLightShow;
	}

	/**
	 * Relies on requestAd having set imageLoader and this.nativeAd; registration uses the field
	 * rather than the parameter. For BANNER the main image URL is not loaded, but the main image
	 * view is still made visible.
	 */
	private void bindAd(DuNativeAd nativeAd) {
		bigAdLayout.setVisibility(View.VISIBLE);
		btnView.setVisibility(View.VISIBLE);
		titleView.setText(nativeAd.getTitle());
		descView.setText(nativeAd.getShortDesc());
		btnView.setText(nativeAd.getCallToAction());

		if (loadSuccessListener != null) {
			loadSuccessListener.onSuccess();
		}

		// Registers the whole card container with the SDK so that it handles clicks on it.
		this.nativeAd.registerViewForInteraction(bigAdLayout);

		imageLoader.displayImage(nativeAd.getIconUrl(), iconView);
		if (this.adState != ADState.BANNER) {
			imageLoader.displayImage(nativeAd.getImageUrl(), mainImageView);
		}
		mainImageView.setVisibility(View.VISIBLE);

		adLoaded = true;
		startLightTranslateAnimation();
	}

	public TextView getBtnView() {
		return btnView;
	}

	@Override
	public String getClassName() {
		return "view_dap_native_view";
	}

	@Override
	public boolean getIsShow() {
		// True only for VISIBLE. hideAd uses INVISIBLE, so a hidden ad still takes up its layout
		// space.
		int isShowing = this.getVisibility();
		if (isShowing == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean getIsSuccess() {
		return adLoaded;
	}

	@Override
	public NatvieAdManagerInterface getNextButtonAdManager() {
		return nextButtonAdManager;
	}

	@Override
	public void hideAd() {
		this.setVisibility(View.INVISIBLE);
	}

	/**
	 * HOMETOP, SHARE, BANNER, CHARGE, SAVE and BACK each have their own layout, while EXIT and any
	 * other state fall through to the exit layout. Every layout must provide the ids looked up
	 * below, since those views are later used without null checks.
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (adState == ADState.HOMETOP) {
			inflater.inflate(R.layout.view_home_common_native, this, true);
		} else if (adState == ADState.SHARE) {
			inflater.inflate(R.layout.view_share_common_native, this, true);
		} else if (adState == ADState.BANNER) {
			inflater.inflate(R.layout.view_banner_common_native, this, true);
		} else if (adState == ADState.CHARGE) {
			inflater.inflate(R.layout.view_charge_common_native, this, true);
		} else if (adState == ADState.SAVE) {
			inflater.inflate(R.layout.view_save_common_native, this, true);
		} else if (adState == ADState.BACK) {
			inflater.inflate(R.layout.view_back_common_native, this, true);
		} else {
			inflater.inflate(R.layout.view_exit_common_native, this, true);
		}
		bigAdLayout = (RelativeLayout) findViewById(R.id.big_ad);

		// Consumes clicks on the ad container; the ad SDK handles the real click
		bigAdLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		titleView = (TextView) findViewById(R.id.card_name);
		iconView = (ImageView) findViewById(R.id.card_icon);
		descView = (TextView) findViewById(R.id.card__des);

		mainImageView = (ImageView) findViewById(R.id.card_image);
		btnView = (TextView) findViewById(R.id.card_btn);
		// card_label is cast to ImageView, so each layout must declare it as an ImageView or a
		// subclass of one.
		labelView = (ImageView) findViewById(R.id.card_label);

	}

	@Override
	public void loadAd() {
		requestAd();
	}

	@Override
	public void onClick(String type, ADState adState) {
		if (context != null) {
			if (adState == ADState.HOMETOP) {
				AdClickEvents.onHomeTopAdClick(context);
			} else if (adState == ADState.SHARE) {
				AdClickEvents.onShareAdClick(context);
			} else if (adState == ADState.EXIT) {
				AdClickEvents.onExitAdClick(context);
			} else if (adState == ADState.CHARGE) {
				AdClickEvents.onChargeAdClick(context);
			} else {
				AdClickEvents.onOtherAdClick(context);
			}
		}
	}

	/**
	 * Each call creates a fresh SDK ad for the current pid and starts an asynchronous load;
	 * results arrive through adListener.
	 */
	public void requestAd() {
		imageLoader = ImageLoaderProvider.getImageLoader(context);
		nativeAd = new DuNativeAd(context, pid, 2);
		if (nativeAd != null) {
			nativeAd.setMobulaAdListener(adListener);
			nativeAd.load();
		}
	}

	@Override
	public void setNativeAdLoadSuccessListener(
			NatvieAdLoadSuccessListener loadSuccessListener) {
		this.loadSuccessListener = loadSuccessListener;
	}

	@Override
	public void setNextButtonAdManager(NatvieAdManagerInterface manager) {
		nextButtonAdManager = manager;
	}

	public void setPid(int id) {
		pid = id;
	}

	@Override
	public void showAd() {
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * Errors are caught, so calling this before any ad exists, while nativeAd is null, raises
	 * nothing.
	 */
	public void unregister() {
		try {
			nativeAd.unregisterView();
		} catch (Exception e) {

		} catch (Throwable e) {

		}
	}

	@Override
	public void dispose() {
		// The views stay inflated and nativeAd ends as null, so a later loadAd builds a new ad
		// into the same layout.
		unregister();
		iconView.setImageBitmap(null);
		mainImageView.setImageBitmap(null);

		try {
			if (nativeAd != null) {
				nativeAd.destory();
			}
			nativeAd = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds whichever sweep was created last; when both sweeps start, it refers to the big-image
	 * one.
	 */
	TranslateAnimation lightAnimation = null;
	View lightView;

	@Override
	public void startLightTranslateAnimation() {
		if (adState == ADState.SAVE || adState == ADState.SHARE
				|| adState == ADState.EXIT) {
			lightView = findViewById(R.id.img_light);

			if (lightView == null)
				return;

			lightView.setVisibility(View.VISIBLE);
			int width = ScreenUtil.getScreenWidthDp(getContext());
			int end = ScreenUtil.dip2px(getContext(), width - 12);

			lightAnimation = new TranslateAnimation(-100, end, 0, 0);
			lightAnimation.setDuration(1400);

			// Restart on end so the light sweep loops
			lightAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					lightView.startAnimation(animation);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});

			lightView.startAnimation(lightAnimation);
		}
		// The flag is read only when this method runs, so changing it later has no effect until
		// the method is called again.
		if (this.bigImageLightShow == true) {
			final View bigImgView = findViewById(R.id.img_bigimage_light);
			if (bigImgView != null) {
				bigImgView.setVisibility(View.VISIBLE);

				int width = ScreenUtil.getScreenWidthDp(getContext());
				int end = ScreenUtil.dip2px(getContext(), width - 12);

				lightAnimation = new TranslateAnimation(-100, end, 0, 0);
				lightAnimation.setDuration(1400);

				lightAnimation
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationEnd(Animation animation) {
								// Restarting on end keeps this sweep looping, as with the first
								// one.
								bigImgView.startAnimation(animation);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationStart(Animation animation) {
							}
						});

				bigImgView.startAnimation(lightAnimation);

			}
		}
	}

	@Override
	public void setBigImageLightShow(boolean bigImageLightShow) {
		this.bigImageLightShow = bigImageLightShow;
	}
}
