/*
 * Serves one native ad as a home-screen button through ButtonAdManagerInterface. loadAd starts an
 * SDK request for the placement; when the ad list arrives, the first ad's icon is fetched through
 * the image loader and, by default, cropped to a circle. Only after that bitmap exists is
 * loadSuccess set and the success listener told. showAd later binds the stored ad and icon to the
 * caller's views, and dispose recycles the icon.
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

import com.altamob.sdk.AltamobError;
import com.altamob.sdk.d;
import com.miribex.lisquaresnap.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.cyvirix.admanager.ButtonAdLoadSuccessListener;
import org.cyvirix.admanager.ButtonAdManagerInterface;

public class AltamobButtonAdManager implements ButtonAdManagerInterface {
    ButtonAdManagerInterface nextButtonAdManager;

    /**
     * Replaced on every loadAltamobAd call; showAd can use it because iconBitmap is only set after
     * a load has created it.
     */
    d adLoader = null;
    com.altamob.sdk.a_2 altamobAd;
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

    /**
     * Default placement, replaced by the two-argument constructor.
     */
    String placementId = "home_button_native";

    /**
     * Leaves context unset; loadAltamobAd passes context both to the image loader provider and to
     * the SDK request.
     */
    public AltamobButtonAdManager() {
    }


    Context context;

    public AltamobButtonAdManager(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;

    }


    @Override
    public void loadAd() {
        loadAltamobAd();
    }


    @Override
    public void showAd(Activity activity, ImageView iconImageView, View adView, TextView btnTextView) {
        bindAltamobViews(activity, iconImageView, adView, btnTextView);
    }


    private void bindAltamobViews(Context context, ImageView iconImageView, View adView, TextView btnTextView) {
        // Nothing is bound until both the ad and its icon exist, so calling showAd before the
        // success listener fires does nothing.
        if (altamobAd != null && iconBitmap != null) {


            iconImageView.setImageBitmap(iconBitmap);
            // Old click listeners are cleared before each view is handed to adLoader.a with the
            // ad.
            adView.setOnClickListener(null);
            iconImageView.setOnClickListener(null);
            // The text view is optional; when present it gets the recommend label and is handed
            // over like the icon and the container.
            if (btnTextView != null) {
                btnTextView.setOnClickListener(null);
                btnTextView.setText(R.string.home_button_recommend);
                adLoader.a(altamobAd, btnTextView);
            }
            adLoader.a(altamobAd, iconImageView);
            adLoader.a(altamobAd, adView);


            iconImageView.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.rec_button_anim));

        }

    }


    /**
     * Each call builds a fresh image loader reference and a fresh adLoader for placementId;
     * results come back asynchronously through the anonymous callback.
     */
    public void loadAltamobAd() {

        imageLoader = org.cyvirix.libdap_ad.view.ImageLoaderProvider.getImageLoader(context);
        adLoader = new d(context, placementId, 1);
        adLoader.a(new com.altamob.sdk.b_2() {
            @Override
            public void a(com.altamob.sdk.a_2 altamobAd, String s) {

            }

            // Only this list overload does work; it takes element 0, so the list must hold at
            // least one ad.
            @Override
            public void a(List<com.altamob.sdk.a_2> list, String s) {
                Log.d("altamobtest", "onLoaded: rec" + s);

                altamobAd = list.get(0);

                String icon = altamobAd.b();
                // The value of altamobAd.b() is fetched as the icon image.
                imageLoader.loadImage(icon, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        Log.d("recaltamob", "onError: ----" + imageUri);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.d("recaltamob", "onError: " + failReason + "----" + imageUri);

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A null bitmap leaves loadSuccess false and the listener uncalled.
                        if (loadedImage != null) {
                            if (iconStyle == IconStyle.CIRCLE) {
                                // The crop size is the source width; if a new bitmap comes back,
                                // the source is recycled, but if the same object is returned it is
                                // kept because iconBitmap now points to it.
                                iconBitmap = org.cyvirix.lib.bitmap.BitmapUtil.toCircleBitmap(loadedImage, loadedImage.getWidth());
                                if (loadedImage != iconBitmap) {
                                    if (loadedImage != null && !loadedImage.isRecycled()) {
                                        loadedImage.recycle();
                                    }
                                }
                            } else {
                                iconBitmap = loadedImage;
                            }
                            if (iconBitmap != null) {
                                // Exceptions from the listener are swallowed, so loadSuccess stays
                                // true even when onSuccess throws.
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

                    }
                });

            }

            @Override
            public void b(com.altamob.sdk.a_2 altamobAd, String s) {

            }

            @Override
            public void a(AltamobError altamobError, String s) {
                Log.d("altamobtest", "onError:rec " + altamobError + s);

            }
        });
    }


    @Override
    public void onClick(String type) {

    }

    @Override
    public String getClassName() {
        return "AltamobButtonAdManager";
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

    /**
     * Only the icon is released; altamobAd and adLoader stay set, but with iconBitmap null a later
     * showAd does nothing.
     */
    @Override
    public void dispose() {
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
    }
}
