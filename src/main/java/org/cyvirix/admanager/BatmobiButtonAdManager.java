/*
 * Loads one native ad from the Batmobi SDK for a home entry button, turns its icon into a bitmap
 * and binds it to views the caller supplies. loadAd builds the request. The SDK callback stores
 * the ad, and the image loader fetches the first ad's icon. On completion the bitmap is optionally
 * rounded, the success flag is set and the listener is told. showAd must follow that success
 * because it reads both the stored ad and the bitmap, and dispose recycles the bitmap.
 */
package org.cyvirix.admanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.batmobi.Ad;
import com.batmobi.AdError;
import com.batmobi.BatAdBuild;
import com.batmobi.BatAdType;
import com.batmobi.BatNativeAd;
import com.batmobi.BatmobiLib;
import com.batmobi.IAdListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.libdap_ad.view.ImageLoaderProvider;

/**
 * BATMOBI入口按钮广告管理器
 */
public class BatmobiButtonAdManager implements ButtonAdManagerInterface {

	/**
	 * Set in onAdLoadFinish. showBatmobiIconAdView reads its first ad, so it must be non-null
	 * before showAd is called.
	 */
	BatNativeAd batmobiNativeAd = null;

	Bitmap batmobiIconBitmap = null;
	private ImageLoader imageLoader;
	ButtonAdLoadSuccessListener mListener;
	/**
	 * Becomes true once an icon bitmap is ready and is never reset, not even by dispose.
	 */
	boolean BatmobiIconSuccess = false;
	Context mContext;
	/**
	 * CIRCLE by default, and it only takes effect if it is set before the icon finishes loading.
	 */
	ButtonAdManagerInterface.IconStyle mIconStyle = ButtonAdManagerInterface.IconStyle.CIRCLE;
	ButtonAdManagerInterface mNextManger;
	String oid="home_button_native";

	public BatmobiButtonAdManager(){}
	/**
	 * The no-argument constructor leaves mContext null, so setContext must be called before
	 * loadAd.
	 */
	public BatmobiButtonAdManager(Context context,String oid){
		mContext = context;
		this.oid = oid;
	}

	public void CreateBatmobiIconAD() {
		imageLoader = ImageLoaderProvider.getImageLoader(mContext);
		// Requests a single native ad with a 320x200 creative for oid.
		BatAdBuild adBuild = new BatAdBuild
				.Builder(mContext, oid, BatAdType.NATIVE.getType(), new IAdListener() {

			@Override
			public void onAdShowed() {

			}

			@Override
			public void onAdError(AdError arg0) {
				Log.d("batmobiload", "button"+arg0);
			}

			@Override
			public void onAdClosed() {

			}

			@Override
			public void onAdClicked() {
				// The SDK reports the click, and onClick then logs the home button event.
				onClick(getClassName());
			}

			@Override
			public void onAdLoadFinish(Object ad) {
				Log.d("batmobiload", "button"+": success");
				// Only the first ad of the returned list supplies the icon.
				if (ad != null && ad instanceof BatNativeAd) {
					batmobiNativeAd = (BatNativeAd) ad;
					List<Ad> adList = batmobiNativeAd.getAds();
					String iconUrl = adList.get(0).getIcon();
					imageLoader.loadImage(iconUrl,
							new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							Log.d(" loadImage",
									"onLoadingStarted: "
									);
						}

						@Override
						public void onLoadingFailed(
								String arg0, View arg1,
								FailReason arg2) {
							Log.d("loadImage",
									"onLoadingFailed: "
									);
						}

						@Override
						public void onLoadingComplete(
								String arg0, View arg1,
								Bitmap loadedImage) {
							if (loadedImage != null) {

								// Rounds the icon into a circle whose size is the loaded width.
								if (mIconStyle == ButtonAdManagerInterface.IconStyle.CIRCLE) {
									batmobiIconBitmap = BitmapUtil
											.toCircleBitmap(loadedImage,
													loadedImage
													.getWidth());
									// The source is recycled only when rounding produced a
									// different bitmap, so the stored icon stays drawable.
									if (loadedImage != batmobiIconBitmap
											&& loadedImage != null
											&& !loadedImage
											.isRecycled()) {
										// Recycle loadedImage
										loadedImage
										.recycle();
									}
								} else {
									batmobiIconBitmap = loadedImage;
								}
								// Success is flagged and announced only when a bitmap exists. An
								// exception from the listener is swallowed, and the flag stays
								// true.
								if (batmobiIconBitmap != null) {
									try {
										BatmobiIconSuccess = true;
										if (mListener != null) {
											mListener
											.onSuccess();
										}
									} catch (Exception e) {
									}
								}
							}
						}

						@Override
						public void onLoadingCancelled(
								String arg0, View arg1) {
							Log.d("loadImage",
									"onLoadingCancelled: "
									);
						}
					});
				}
			}
		})
		.setAdsNum(1)
		.setCreatives("320x200")
		.build();

		BatmobiLib.load(adBuild);
	}

	@Override
	public void dispose() {
		if (batmobiIconBitmap != null && !batmobiIconBitmap.isRecycled()) {
			batmobiIconBitmap.recycle();
			batmobiIconBitmap = null;

		}
	}

	@Override
	public String getClassName() {
		return BatmobiButtonAdManager.class.getSimpleName();
	}

	@Override
	public boolean getIsSuccess() {
		return BatmobiIconSuccess;
	}

	@Override
	public ButtonAdManagerInterface getNextButtonAdManager() {
		return mNextManger;
	}

	@Override
	public void loadAd() {
		CreateBatmobiIconAD();
	}

	@Override
	public void onClick(String className) {
		// className is ignored, so every click logs the same home button event, and nothing is
		// logged without a context.
		if(mContext != null)
			org.cyvirix.lib.util.AdClickEvents.onHomeButtonAdClick(mContext);
	}

	@Override
	public void setButtonAdLoadSuccessListener(ButtonAdLoadSuccessListener l) {
		mListener = l;
	}

	@Override
	public void setIconStyle(IconStyle is) {
		mIconStyle = is;
	}

	@Override
	public void setNextButtonAdManager(ButtonAdManagerInterface m) {
		mNextManger = m;
	}

	public void setPid(String pid){
		this.oid = pid;
	}
	
	public void setContext(Context cx){
		this.mContext = cx;
	}

	public void showAd(Activity activity, ImageView imageview,
			View clickTag) {
		showBatmobiIconAdView(activity, imageview, clickTag, null);
	}

	private void showBatmobiIconAdView(Context context, ImageView icon,
			View clickTag, TextView btnView) {
		icon.setImageBitmap(batmobiIconBitmap);
		// Existing click listeners are cleared so that only the SDK registration below handles
		// taps.
		clickTag.setOnClickListener(null);
		icon.setOnClickListener(null);
		// The text button is optional, and the Activity overload without it passes null.
		if (btnView != null) {
			btnView.setOnClickListener(null);
			btnView.setText(R.string.home_button_recommend);
			batmobiNativeAd.registerView(btnView, batmobiNativeAd.getAds()
					.get(0));
		}
		// The icon and the click target are both bound to the first ad, and then the icon starts
		// the button animation.
		batmobiNativeAd.registerView(icon, batmobiNativeAd.getAds().get(0));
		batmobiNativeAd.registerView(clickTag, batmobiNativeAd.getAds().get(0));
		Animation ad_anim = AnimationUtils
				.loadAnimation(context, R.anim.rec_button_anim);
		icon.startAnimation(ad_anim);
	}
	
	@Override
	public void showAd(Activity activity, ImageView iconview,
			View clickTag, TextView btnView) {
		showBatmobiIconAdView(activity, iconview, clickTag, btnView);
	}
}
