package org.cyvirix.admanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.util.AdClickEvents;
import org.cyvirix.libdap_ad.view.ImageLoaderProvider;

/**
 * The common part of the home button ads that show one ad's icon: the icon is downloaded and
 * styled once the ad has loaded, and only then does the manager report success. showAd puts the
 * icon and the "recommend" text on the button and lets the subclass register the button with its
 * ad network; a click counts as a home button ad click.
 */
abstract class IconButtonAdManager implements ButtonAdManagerInterface {
    Context context;
    private ButtonAdLoadSuccessListener listener;
    private ButtonAdManagerInterface nextManager;
    private IconStyle iconStyle = IconStyle.CIRCLE;
    private Bitmap iconBitmap;
    private boolean success = false;

    IconButtonAdManager(Context context) {
        this.context = context;
    }

    /** Registers the button with the loaded ad, so its clicks go to the ad network. */
    abstract void registerClickView(View clickTag);

    /** Downloads the ad's icon; a styled bitmap makes the load a success. */
    void loadIcon(String iconUrl) {
        ImageLoaderProvider.getImageLoader(context).loadImage(iconUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    return;
                }
                iconBitmap = iconStyle == IconStyle.CIRCLE ? BitmapUtil.toCircleBitmap(loadedImage, loadedImage.getWidth()) : loadedImage;
                if (iconBitmap == null) {
                    return;
                }
                success = true;
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    @Override
    public void showAd(Activity activity, ImageView imageview, View clickTag, TextView btnView) {
        if (!success) {
            return;
        }
        imageview.setImageBitmap(iconBitmap);
        // Taps on the icon and the text fall through to the registered button.
        imageview.setOnClickListener(null);
        imageview.setClickable(false);
        if (btnView != null) {
            btnView.setOnClickListener(null);
            btnView.setClickable(false);
            btnView.setText(R.string.home_button_recommend);
        }
        clickTag.setOnClickListener(null);
        registerClickView(clickTag);
        imageview.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.rec_button_anim));
    }

    @Override
    public void onClick(String className) {
        AdClickEvents.onHomeButtonAdClick(context);
    }

    @Override
    public void dispose() {
        recycleIcon();
    }

    private void recycleIcon() {
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
        }
        iconBitmap = null;
    }

    @Override
    public boolean getIsSuccess() {
        return success;
    }

    @Override
    public void setButtonAdLoadSuccessListener(ButtonAdLoadSuccessListener l) {
        listener = l;
    }

    @Override
    public void setNextButtonAdManager(ButtonAdManagerInterface m) {
        nextManager = m;
    }

    @Override
    public ButtonAdManagerInterface getNextButtonAdManager() {
        return nextManager;
    }

    @Override
    public String getClassName() {
        return getClass().getSimpleName();
    }

    @Override
    public void setIconStyle(IconStyle style) {
        iconStyle = style;
    }
}
