/*
 * Shows one native ad inside a RelativeLayout whose inflated layout depends on the ADState
 * placement, and implements the shared native ad manager contract. Construction inflates the
 * layout and fires a best-effort SDK preload for the unit id. loadAd then builds a fresh handler,
 * and its load callback fills the texts and images, registers the views, flags success and
 * notifies the listener. Clicks go to the listener and are logged per placement, and SHARE and
 * EXIT placements also get a looping light sweep.
 */
package org.cyvirix.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.chargelocker.R;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libnativemanager.NatvieAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;

/**
 * 普通的自定义广告view
 */
public class view_mobvista_native_view extends RelativeLayout implements
		NatvieAdManagerInterface {
	View lightView;
	private TextView nameView;
	private ImageView iconView;
	private TextView descView;
	private ImageView imageView;
	private TextView btnView;
	private View labelView;
	private Bitmap iconBitmap;
	private Bitmap imageBitmap;
	private NatvieAdLoadSuccessListener loadSuccessListener;
	/**
	 * Ad unit id used by the preload and by requests. The three-argument constructor overrides it
	 * before initViews runs; the other constructors keep this default.
	 */
	private String oid="10204";
	/**
	 * Set only when a load callback delivers at least one campaign, reported by getIsSuccess and
	 * never reset.
	 */
	private boolean adLoaded = false;
	/**
	 * Chooses the inflated layout, the click event logged and whether the light sweep runs. Only
	 * the three-argument constructor changes it, and it must do so before initViews because the
	 * layout is inflated once.
	 */
	private ADState adState = ADState.HOMETOP;

	public TextView getBtnView() {
		return btnView;
	}

	private Context context;
	private RelativeLayout bigAdView;
	/**
	 * Current SDK handler; requestAd releases the previous one before replacing it, and dispose
	 * releases it.
	 */
	MvNativeHandler nativeHandler;
	/**
	 * First campaign of the latest successful load, the one bound to the views.
	 */
	Campaign campaign;
	NatvieAdManagerInterface nextButtonAdManager;
	TranslateAnimation lightAnimation;

	public view_mobvista_native_view(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public view_mobvista_native_view(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * adState and oid are assigned before initViews so that the matching layout is inflated and
	 * the preload uses this unit id.
	 */
	public view_mobvista_native_view(Context context, String oid,
			ADState paramADState) {
		super(context);
		this.adState = paramADState;
		this.context = context;
		this.setOid(oid);
		initViews();
	}

	public view_mobvista_native_view(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// HOMETOP, SHARE, BANNER and CHARGE each have their own layout, while EXIT and any other
		// state fall through to the exit layout.
		if (adState == ADState.HOMETOP)
			inflater.inflate(R.layout.view_home_common_native, this, true);
		else if (adState == ADState.SHARE)
			inflater.inflate(R.layout.view_share_common_native, this, true);
		else if (adState == ADState.BANNER)
			inflater.inflate(R.layout.view_banner_common_native, this, true);
		else if (adState == ADState.CHARGE)
			inflater.inflate(R.layout.view_charge_common_native, this, true);
		else
			inflater.inflate(R.layout.view_exit_common_native, this, true);
		// These lookups rely on each of the five layouts defining these ids, because the load
		// callback writes to them without null checks.
		bigAdView = (RelativeLayout) findViewById(R.id.big_ad);
		nameView = (TextView) findViewById(R.id.card_name);
		iconView = (ImageView) findViewById(R.id.card_icon);
		descView = (TextView) findViewById(R.id.card__des);
		imageView = (ImageView) findViewById(R.id.card_image);
		btnView = (TextView) findViewById(R.id.card_btn);
		labelView = (ImageView) findViewById(R.id.card_label);

		try {
			preloadAd(oid);
		} catch (Exception exception) {
			// preloading is best effort; failures are ignored
		} catch (Throwable throwable) {
			// preloading is best effort; failures are ignored
		}
	}
	
	/**
	 * 请求广告
	 */
	@Override
	public void loadAd(){
		requestAd();
	}

	/**
	 * 请求广告
	 */
	public void requestAd() {
		// Starts from the SDK's property map for this unit and asks for two ads, of which only the
		// first is shown.
		Map<String, Object> properties = MvNativeHandler
				.getNativeProperties(oid);
		properties.put("ad_num", 2);
		// Releasing first keeps at most one live handler when loadAd is called again.
		if (nativeHandler != null) {
			nativeHandler.release();
		}
		nativeHandler = new MvNativeHandler(properties, context);
		nativeHandler.addTemplate(new MvNativeHandler.Template(2, 1));
		nativeHandler.addTemplate(new MvNativeHandler.Template(3, 3));
		nativeHandler.setAdListener(new MvNativeHandler.NativeAdListener() {

			@Override
			public void onAdLoaded(List<Campaign> campaigns, int type) {
				// A null or empty list leaves the views and adLoaded untouched, and only the log
				// line below runs.
				if (campaigns != null && campaigns.size() > 0) {
					campaign = campaigns.get(0);
					// Every returned campaign's app name is logged, though only the first is
					// displayed.
					for (Campaign c : campaigns) {
						Log.i(" ", c.getAppName());
					}
					nameView.setText(campaign.getAppName());
					descView.setText(campaign.getAppDesc());
					btnView.setText("Install");
					btnView.setVisibility(View.VISIBLE);

					ImageLoader.getInstance().displayImage(
							campaign.getIconUrl(), iconView);
					ImageLoader.getInstance().displayImage(
							campaign.getImageUrl(), imageView);

					// The texts, images and container are handed to the handler together with the
					// campaign, binding all of them to that one ad.
					List<View> list = new ArrayList<View>();
					list.add(descView);
					list.add(nameView);
					list.add(bigAdView);
					list.add(iconView);
					list.add(imageView);
					nativeHandler.registerView(bigAdView, list, campaign);
					// The listener hears about success before adLoaded is set, so a getIsSuccess
					// call made inside onSuccess still returns false on the first load.
					if (loadSuccessListener != null) {
						loadSuccessListener.onSuccess();
					}
					imageView.setVisibility(View.VISIBLE);
					adLoaded = true;
					startLightTranslateAnimation();
				}
				Log.e("", "onAdLoaded");
			}

			@Override
			public void onAdLoadError(String arg0) {
				Log.e("", "onAdLoadError" + arg0);
			}

			@Override
			public void onAdClick(Campaign arg0) {
				Log.e("", "onAdClick");
				// The listener gets the fixed network name, then onClick logs the event for this
				// placement.
				if (loadSuccessListener != null) {
					loadSuccessListener.onClick("mobvista");
				}
				onClick(getClassName(), adState);

			}

			@Override
			public void onAdFramesLoaded(List<Frame> arg0) {

			}

		});
		nativeHandler.setTrackingListener(new MvNativeHandler.NativeTrackingListener() {

			@Override
			public boolean onInterceptDefaultLoadingDialog() {
				return false;
			}

			@Override
			public void onStartRedirection(Campaign arg0, String arg1) {
			}

			@Override
			public void onShowLoading(Campaign arg0) {
			}

			@Override
			public void onRedirectionFailed(Campaign arg0, String str) {
			}

			@Override
			public void onFinishRedirection(Campaign arg0, String str) {
			}

			@Override
			public void onDownloadStart(Campaign arg0) {
				Log.e("pro", "start---");
			}

			@Override
			public void onDownloadProgress(int i) {
				Log.e("pro", "progress----" + i);
			}

			@Override
			public void onDownloadFinish(Campaign arg0) {
				Log.e("pro", "finish---");
			}

			@Override
			public void onDismissLoading(Campaign arg0) {
			}

		});
		nativeHandler.load();
	}

	/**
	 * Asks the global SDK instance to fetch two ads and their images ahead of time for unitId. It
	 * is called from initViews with the oid in effect at that moment.
	 */
	public void preloadAd(String unitId) {
		MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
		Map<String, Object> preloadParams = new HashMap<String, Object>();
		preloadParams.put("layout_type", 0);
		preloadParams.put("unit_id", unitId);
		preloadParams.put("isPreloadImg", true);
		preloadParams.put("ad_num", 2);
		sdk.preload(preloadParams);
	}

	@Override
	public void dispose() {
		// Releases the handler, then clears both image views before recycling the held bitmaps, so
		// no view is left drawing a recycled bitmap.
		if (nativeHandler != null) {
			nativeHandler.release();
		}
		iconView.setImageBitmap(null);
		imageView.setImageBitmap(null);
		if (iconBitmap != null && !iconBitmap.isRecycled()) {
			iconBitmap.recycle();
			iconBitmap = null;
		}
		if (imageBitmap != null && !imageBitmap.isRecycled()) {
			imageBitmap.recycle();
			imageBitmap = null;
		}
	}

	@Override
	public String getClassName() {
		return view_mobvista_native_view.class.getSimpleName();
	}

	@Override
	public boolean getIsShow() {
		// INVISIBLE (set by hideAd) and GONE both count as not shown.
		return getVisibility() == View.VISIBLE;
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
	public void setNativeAdLoadSuccessListener(NatvieAdLoadSuccessListener l) {
		this.loadSuccessListener = l;
	}

	@Override
	public void setNextButtonAdManager(
			NatvieAdManagerInterface nextButtonAdManager) {
		this.nextButtonAdManager = nextButtonAdManager;
	}

	@Override
	public void showAd() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void hideAd() {
		// INVISIBLE keeps the layout space reserved, so surrounding views do not shift.
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(String className, ADState paramADState) {
		// The className argument is not used, and the event depends only on the placement. BANNER
		// and any unlisted state go to onOtherAdClick.
		if(context != null) {
			if (paramADState == ADState.HOMETOP)
				org.cyvirix.lib.util.AdClickEvents.onHomeTopAdClick(context);
			else if (paramADState == ADState.SHARE)
				org.cyvirix.lib.util.AdClickEvents.onShareAdClick(context);
			else if (paramADState == ADState.EXIT)
				org.cyvirix.lib.util.AdClickEvents.onExitAdClick(context);
			else if (paramADState == ADState.CHARGE)
				org.cyvirix.lib.util.AdClickEvents.onChargeAdClick(context);
			else
				org.cyvirix.lib.util.AdClickEvents.onOtherAdClick(context);
		}
	}

	/**
	 * Changing oid after construction affects only later requestAd calls, because the preload
	 * already ran in initViews.
	 */
	public void setOid(String oid) {
		this.oid = oid;
	}

	
	@Override
	public void setBigImageLightShow(boolean bool) {
		
	}
	
	@Override
	public void startLightTranslateAnimation() {

        // Placements other than SHARE and EXIT get no sweep.
        if ((adState != ADState.SHARE)
                && (adState != ADState.EXIT))
            return;

        // The light image id comes from the library's resources, and layouts without that view
        // skip the animation.
        lightView = this.findViewById(org.cyvirix.libnativemanager.R.id.img_light);

        if (lightView != null
                ) {

            lightView.setVisibility(View.VISIBLE);

            // The travel distance is the screen width minus 12 dp, converted to pixels. For
            // example, a 360 dp screen gives 348 dp of travel, starting 100 px left of the view's
            // own position.
            int screenWidth = ScreenUtil.getScreenWidthDp(context);

            int imageWidth = ScreenUtil.dip2px(context,
                    screenWidth - 12);

            int startX = -100;
            int endX = imageWidth;

            lightAnimation = new TranslateAnimation(startX, endX, 0, 0);
            // Each pass lasts 1400 ms, and the listener below chains the next pass onto the end of
            // the previous one.
            lightAnimation.setDuration(1400);
            lightAnimation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // restart so the light sweep loops
                    lightView.startAnimation(lightAnimation);
                }
            });

            lightView.startAnimation(lightAnimation);

        }
    }

}
