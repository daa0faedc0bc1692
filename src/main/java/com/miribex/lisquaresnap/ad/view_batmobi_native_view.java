/*
 * Shows one Batmobi native ad through NatvieAdManagerInterface, so an ad manager can drive it the
 * same way as the other providers. The ADState given to the constructor that takes a pid selects
 * which card layout initViews inflates. requestAd asks BatmobiLib for one native ad with a 320x200
 * creative; when the SDK returns a BatNativeAd, bindAd fills the card from that object's first ad,
 * registers bigAdLayout, loads the icon and image, and sets success. Load errors and clicks go to
 * the NatvieAdLoadSuccessListener, and dispose cleans the ad object and recycles the bitmaps it
 * holds.
 */
package com.miribex.lisquaresnap.ad;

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

import com.miribex.lisquaresnap.R;
import com.batmobi.Ad;
import com.batmobi.AdError;
import com.batmobi.BatAdBuild;
import com.batmobi.BatAdType;
import com.batmobi.BatNativeAd;
import com.batmobi.BatmobiLib;
import com.batmobi.IAdListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libdap_ad.view.ImageLoaderProvider;
import org.cyvirix.libnativemanager.NatvieAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;

public class view_batmobi_native_view extends RelativeLayout implements NatvieAdManagerInterface {

    /**
     * Placement id sent with each load; the default stays in place until setOid or the pid
     * constructor replaces it.
     */
    private String placementId = "home_top_native";
    private Context context;
    private NatvieAdLoadSuccessListener loadSuccessListener;
    /**
     * Set to true only at the end of bindAd, and never reset.
     */
    private boolean success = false;

    /**
     * Read by initViews to choose the layout, by startLightTranslateAnimation, and by bindAd to
     * skip the big image for BANNER; only the pid constructor sets it, and it does so before
     * initViews.
     */
    private NatvieAdManagerInterface.ADState adState = NatvieAdManagerInterface.ADState.HOMETOP;

    /**
     * Replaced by each load that delivers a BatNativeAd; dispose cleans whichever object is
     * current.
     */
    private BatNativeAd nativeAd;

    /**
     * Obtained in requestAd, so bindAd relies on a request having run.
     */
    private ImageLoader imageLoader;

    private RelativeLayout bigAdLayout;
    private ImageView imageView;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView ctaView;
    private View labelView;
    private TranslateAnimation lightAnimation;
    private View lightView;

    /**
     * Both bitmap fields are recycled and set to null in dispose.
     */
    private Bitmap iconBitmap;
    private Bitmap imageBitmap;
    /**
     * Stored for the manager and returned by getNextButtonAdManager.
     */
    NatvieAdManagerInterface nextButtonAdManager;

    public view_batmobi_native_view(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public view_batmobi_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public view_batmobi_native_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Assigns adState first, because initViews reads it to pick the layout.
     */
    public view_batmobi_native_view(Context context, String pid, NatvieAdManagerInterface.ADState adState) {
        super(context);
        this.adState = adState;
        this.context = context;
        setOid(pid);
        initViews();
    }

    public void setOid(String pid) {
        this.placementId = pid;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (adState == NatvieAdManagerInterface.ADState.HOMETOP) {
            inflater.inflate(R.layout.view_home_common_native, this, true);
        } else if (adState == NatvieAdManagerInterface.ADState.SHARE) {
            inflater.inflate(R.layout.view_share_common_native, this, true);
        } else if (adState == NatvieAdManagerInterface.ADState.SAVE) {
            inflater.inflate(R.layout.view_save_common_native, this, true);
        } else if (adState == NatvieAdManagerInterface.ADState.BACK) {
            inflater.inflate(R.layout.view_back_common_native, this, true);
        } else if (adState == NatvieAdManagerInterface.ADState.BANNER) {
            inflater.inflate(R.layout.view_banner_common_native, this, true);
        } else if (adState == NatvieAdManagerInterface.ADState.CHARGE) {
            inflater.inflate(R.layout.view_charge_common_native, this, true);
        } else {
            // Any other state, including EXIT, falls through to the exit layout.
            inflater.inflate(R.layout.view_exit_common_native, this, true);
        }
        bigAdLayout = (RelativeLayout) findViewById(R.id.big_ad);
        titleView = (TextView) findViewById(R.id.card_name);
        iconView = (ImageView) findViewById(R.id.card_icon);
        descView = (TextView) findViewById(R.id.card__des);
        imageView = (ImageView) findViewById(R.id.card_image);
        ctaView = (TextView) findViewById(R.id.card_btn);
        labelView = (ImageView) findViewById(R.id.card_label);

        // INVISIBLE keeps the button's layout space while hiding it until bindAd makes it visible.
        ctaView.setVisibility(INVISIBLE);
    }

    @Override
    public void loadAd() {
        requestAd();
    }

    @Override
    public void showAd() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hideAd() {
        setVisibility(INVISIBLE);
    }

    @Override
    public boolean getIsShow() {
        // True only for VISIBLE; both INVISIBLE and GONE count as not shown.
        return getVisibility() == VISIBLE ? true : false;
    }

    @Override
    public boolean getIsSuccess() {
        return success;
    }

    /**
     * Does nothing, because clicks arrive through the IAdListener set up in requestAd.
     */
    @Override
    public void onClick(String oid2, ADState adState) {

    }

    public void requestAd() {
        // Each call starts a new load; nativeAd is replaced only when the callback delivers a
        // BatNativeAd.
        imageLoader = ImageLoaderProvider.getImageLoader(context);
        // The request asks for one ad and uses the creative key 320x200; bindAd reads creatives
        // with that same key, so the two have to change together.
        BatmobiLib.load(new BatAdBuild.Builder(
                context,
                placementId,
                BatAdType.NATIVE.getType(),
                new IAdListener() {
                    @Override
                    public void onAdLoadFinish(Object ad) {
                        Log.i("wss", "native_finish");
                        Log.d("xlb", "batmobi native ad load finish");
                        // A null result or any other type is ignored without telling the listener,
                        // so success stays false in that case.
                        if (ad != null && ad instanceof BatNativeAd) {
                            nativeAd = (BatNativeAd) ad;
                            bindAd();
                        }
                    }

                    @Override
                    public void onAdError(AdError error) {
                        Log.i("wss", "onAdError:" + error);
                        // An SDK error, unlike an unusable result, reaches the listener through
                        // onFail.
                        if (loadSuccessListener != null) {
                            loadSuccessListener.onFail();
                        }
                    }

                    @Override
                    public void onAdShowed() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdClicked() {
                        // Click callback: forwards the provider name to the listener.
                        if (loadSuccessListener != null) {
                            loadSuccessListener.onClick("batmobi");
                        }
                    }
                }

        ).setAdsNum(1).setCreatives("320x200").build());

    }

    private void bindAd() {
        // Uses the first ad and its first 320x200 creative; get(0) throws if either list is empty.
        Ad ad = nativeAd.getAds().get(0);
        String icon = ad.getIcon();
        String image = ad.getCreatives("320x200").get(0);
        String title = ad.getName();
        String desc = ad.getDescription();
        // The call-to-action text comes from a string resource, not from the ad.
        String action = context.getString(R.string.batmobi_btn_action);
        bigAdLayout.setVisibility(View.VISIBLE);
        ctaView.setVisibility(VISIBLE);
        titleView.setText(title);
        descView.setText(desc);
        ctaView.setText(action);
        // onSuccess fires before the view is registered, the images are requested and success is
        // set, so getIsSuccess still returns false inside onSuccess.
        if (loadSuccessListener != null) {
            loadSuccessListener.onSuccess();
        }
        nativeAd.registerView(bigAdLayout, ad);
        imageLoader.displayImage(icon, iconView);
        // BANNER cards request no big image, although imageView is still made visible below.
        if (adState != NatvieAdManagerInterface.ADState.BANNER) {
            imageLoader.displayImage(image, imageView);
        }
        imageView.setVisibility(VISIBLE);
        success = true;
    }

    @Override
    public void setNativeAdLoadSuccessListener(NatvieAdLoadSuccessListener listener) {
        this.loadSuccessListener = listener;
    }

    @Override
    public void dispose() {
        // Cleans the current ad object, if there is one; each bitmap below is recycled at most
        // once and its field set to null, so repeat calls skip it.
        if (nativeAd != null) {
            nativeAd.clean();
        }

        iconView.setImageBitmap(iconBitmap);
        imageView.setImageBitmap(imageBitmap);
        if (iconBitmap != null) {
            if (!iconBitmap.isRecycled()) {
                iconBitmap.recycle();
                iconBitmap = null;
            }
        }

        if (imageBitmap != null) {
            if (!imageBitmap.isRecycled()) {
                imageBitmap.recycle();
                imageBitmap = null;
            }
        }
    }

    @Override
    public String getClassName() {
        // A fixed name that identifies this provider's view to the manager.
        return "view_batmobi_native_view";
    }

    /**
     * Does nothing for this provider.
     */
    @Override
    public void setBigImageLightShow(boolean bshow) {

    }

    @Override
    public void startLightTranslateAnimation() {
        // Only SHARE and EXIT cards run the sweep, and nothing happens if the layout has no
        // img_light view. With a 360 dp screen, 348 dp goes to ScreenUtil.dip2px for the end x.
        if (adState == NatvieAdManagerInterface.ADState.SHARE || adState == NatvieAdManagerInterface.ADState.EXIT) {
            lightView = findViewById(R.id.img_light);
            if (lightView != null) {
                lightView.setVisibility(View.VISIBLE);
                int imgscreenwidth = ScreenUtil.getScreenWidthDp(context);
                int imgwidth = ScreenUtil.dip2px(context, imgscreenwidth - 12);
                // Moves from -100 px to imgwidth px horizontally over 1400 ms; every call replaces
                // lightAnimation with a new object that restarts itself when it ends.
                lightAnimation = new TranslateAnimation(-100, imgwidth, 0, 0);
                lightAnimation.setDuration(1400);
                lightAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        //在结束的时候再次调用它本身，实现重复播放效果
                        lightView.startAnimation(lightAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                lightView.startAnimation(lightAnimation);
            }
        }
    }

    @Override
    public void setNextButtonAdManager(NatvieAdManagerInterface nextButtonAdManager) {
        // Stored for the manager and returned unchanged by the getter below.
        this.nextButtonAdManager = nextButtonAdManager;
    }

    @Override
    public NatvieAdManagerInterface getNextButtonAdManager() {
        return nextButtonAdManager;
    }
}
