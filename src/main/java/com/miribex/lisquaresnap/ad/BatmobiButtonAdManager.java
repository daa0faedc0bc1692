/*
 * Serves one native ad as a home-screen button through ButtonAdManagerInterface. loadAd asks the
 * SDK for one native ad with a 320x200 creative; on a native result, the first ad's icon URL is
 * fetched by the image loader and, by default, cropped to a circle. Only when that bitmap exists
 * is loadSuccess set and the success listener told. showAd then shows the icon and registers the
 * caller's views with the first ad, and dispose recycles the icon.
 */
package com.miribex.lisquaresnap.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.lisquaresnap.R;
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

import org.cyvirix.admanager.ButtonAdLoadSuccessListener;
import org.cyvirix.admanager.ButtonAdManagerInterface;
import org.cyvirix.lib.bitmap.BitmapUtil;

public class BatmobiButtonAdManager implements ButtonAdManagerInterface {


    ButtonAdManagerInterface nextButtonAdManager;

    /**
     * Holds the last native result; every bind and the icon fetch use element 0 of its ad list.
     */
    BatNativeAd batNativeAd = null;
    Bitmap iconBitmap = null;
    /**
     * Becomes true only once an icon bitmap exists, and nothing in this class sets it back to
     * false, not even dispose.
     */
    boolean loadSuccess = false;
    private ImageLoader imageLoader;
    ButtonAdLoadSuccessListener buttonAdLoadSuccessListener;
    /**
     * Read when the icon finishes downloading, so setIconStyle must be called before then to
     * affect the current load.
     */
    IconStyle iconStyle = IconStyle.CIRCLE;

    String placementId = "home_button_native";

    /**
     * Leaves context unset; loadBatmobiAd passes context both to the image loader provider and to
     * the request builder.
     */
    public BatmobiButtonAdManager() {
    }


    Context context;

    public BatmobiButtonAdManager(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;

    }


    @Override
    public void loadAd() {
        loadBatmobiAd();
    }

    @Override
    public void showAd(Activity activity, ImageView iconImageView, View adView, TextView btnTextView) {
        bindBatmobiViews(activity, iconImageView, adView, btnTextView);
    }

    private void bindBatmobiViews(Context context, ImageView iconImageView, View adView, TextView btnTextView) {
        // Binds with no readiness check of its own: batNativeAd and iconBitmap are used directly,
        // so call showAd only after getIsSuccess returns true or the success listener has fired.
        iconImageView.setImageBitmap(iconBitmap);
        // Old click listeners are cleared before each view is registered with the ad.
        adView.setOnClickListener(null);
        iconImageView.setOnClickListener(null);
        if (btnTextView != null) {
            btnTextView.setOnClickListener(null);
            btnTextView.setText(R.string.home_button_recommend);
            // Every view is registered against ad 0, the same ad whose icon was loaded.
            batNativeAd.registerView(btnTextView, (Ad) batNativeAd.getAds().get(0));
        }
        batNativeAd.registerView(iconImageView, (Ad) batNativeAd.getAds().get(0));
        batNativeAd.registerView(adView, (Ad) batNativeAd.getAds().get(0));


        iconImageView.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.rec_button_anim));
    }


    public void loadBatmobiAd() {
        // Each call refreshes the image loader reference and starts a new request for placementId;
        // the listener fires asynchronously.
        imageLoader = org.cyvirix.libdap_ad.view.ImageLoaderProvider.getImageLoader(context);

        BatmobiLib.load(new BatAdBuild.Builder(context, placementId, BatAdType.NATIVE.getType(), new IAdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdError(AdError adError) {
                Log.d("batmobiload","button"+adError);
            }

            @Override
            public void onAdLoadFinish(Object obj) {


                Log.d("xlb","batmobi btn ad load finish");

                // Any other result type is ignored, leaving loadSuccess false and no listener
                // call.
                if (obj != null && obj instanceof BatNativeAd) {
                    batNativeAd = (BatNativeAd) obj;

                    // Takes the icon of ad 0, so the result must hold at least one ad.
                    String icon = ((Ad) batNativeAd.getAds().get(0)).getIcon();

                    imageLoader.loadImage(icon, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            Log.d(" loadImage", "onLoadingStarted: ");
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            Log.d("loadImage", "onLoadingFailed: ");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // A null bitmap leaves loadSuccess false and the listener uncalled.
                            if (loadedImage != null) {
                                if (iconStyle == IconStyle.CIRCLE) {
                                    // The crop size is the source width; a newly returned bitmap
                                    // lets the source be recycled, while the same object returned
                                    // is kept because iconBitmap now refers to it.
                                    iconBitmap = BitmapUtil.toCircleBitmap(loadedImage, loadedImage.getWidth());
                                    if (loadedImage != iconBitmap) {
                                        if (loadedImage != null && !loadedImage.isRecycled()) {
                                            loadedImage.recycle();
                                        }
                                    }
                                } else {
                                    iconBitmap = loadedImage;
                                }
                                if (iconBitmap != null) {
                                    // Exceptions from the listener are swallowed, so loadSuccess
                                    // stays true even when onSuccess throws.
                                    try {
                                        loadSuccess = true;
                                        if (buttonAdLoadSuccessListener != null) {
                                            buttonAdLoadSuccessListener.onSuccess();
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            Log.d("loadImage", "onLoadingCancelled: ");
                        }
                    });


                }


            }

            @Override
            public void onAdShowed() {

            }
        }).setAdsNum(1)
                .setCreatives("320x200")
                .build());
    }


    @Override
    public void onClick(String type) {

    }

    @Override
    public String getClassName() {
        return "BatmobiButtonAdManager";
    }

    @Override
    public void setNextButtonAdManager(ButtonAdManagerInterface nextButtonAdManager) {
        this.nextButtonAdManager = nextButtonAdManager;
    }

    @Override
    public ButtonAdManagerInterface getNextButtonAdManager() {
        return nextButtonAdManager;
    }

    @Override
    public boolean getIsSuccess() {
        // Stays true after dispose, because only the bitmap is released there.
        return loadSuccess;
    }

    @Override
    public void setButtonAdLoadSuccessListener(ButtonAdLoadSuccessListener buttonAdLoadSuccessListener) {
        this.buttonAdLoadSuccessListener = buttonAdLoadSuccessListener;
    }

    @Override
    public void setIconStyle(IconStyle iconStyle) {
        this.iconStyle = iconStyle;
    }

    @Override
    public void dispose() {
        // Only the icon is released; batNativeAd stays set, and iconBitmap becomes null for any
        // later showAd.
        if (iconBitmap != null && !iconBitmap.isRecycled()) {

            iconBitmap.recycle();
            iconBitmap = null;

        }

    }
}
