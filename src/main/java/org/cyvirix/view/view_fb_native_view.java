/*
 * A RelativeLayout that shows a Facebook Audience Network native ad in one of several layouts
 * picked by ADState, and serves it through the NatvieAdManagerInterface contract. Loading happens
 * only when a Facebook app is installed. A static AdCacheUtils keyed by placement id lets views
 * reuse an ad that is loaded, unclicked and under an hour old; otherwise a new NativeAd is cached
 * and loaded. Either path binds title, body, icon, call-to-action and cover media into the
 * inflated views, then registers clicks, reports success to the listener and starts the
 * light-sweep animations. Clicks mark the cache entry and fire the AdClickEvents call for the
 * view's ADState.
 */
package org.cyvirix.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.Date;

import org.cyvirix.lib.util.AdClickEvents;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libnativemanager.AdCache.AdCacheUtils;
import org.cyvirix.libnativemanager.AdCache.fbAdInfo;
import org.cyvirix.libnativemanager.NatvieAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;
import org.cyvirix.libnativemanager.R;

/**
 * State shared between the load paths and the SDK callbacks lives in instance fields: nativeAd is
 * the ad currently shown, fbAdInfo is its cache entry, and isSuccess records that a bind has
 * completed.
 */
public class view_fb_native_view extends RelativeLayout implements NatvieAdManagerInterface {

    private Context context;
    private RelativeLayout bigAdLayout;
    private ImageView cardImage;
    private ImageView cardIcon;
    private TextView cardName;
    private TextView cardDes;
    private TextView btnView;
    private View cardLabel;
    private MediaView mediaView;
    private NativeAd nativeAd;
    private AdChoicesView adChoicesView;
    /**
     * Set true after each successful bind and never set back to false in this class.
     */
    private boolean isSuccess = false;
    private NatvieAdLoadSuccessListener successListener;
    /**
     * Read in bindNativeAd to choose the click target, so it has to be set before the ad binds.
     */
    private boolean canAllViewClick = false;
    /**
     * Empty until a constructor or setPLACEMENT_ID supplies it; it is both the NativeAd placement
     * and the key into the shared cache.
     */
    private String placementId = "";

    /**
     * adState is assigned before initViews because it picks the layout to inflate; the other
     * constructors leave the field at its HOMETOP default and have no placement id until
     * setPLACEMENT_ID is called.
     */
    public view_fb_native_view(Context context, String placementId, ADState adState) {
        super(context);
        this.adState = adState;
        this.context = context;
        this.placementId = placementId;
        initViews();
    }

    public view_fb_native_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public view_fb_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public view_fb_native_view(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Held only for callers through the getter and setter; nothing in this view reads it.
     */
    NatvieAdManagerInterface nextButtonAdManager;

    /**
     * Each ADState has its own layout, and EXIT or any unlisted value gets the exit layout.
     * Inflation and every child lookup share one try, so if one throws, the error is only printed
     * and the remaining view fields stay null.
     */
    private void initViews() {
        try {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (adState == ADState.HOMETOP) {
                inflater.inflate(R.layout.view_home_common_native, this, true);
            } else if (adState == ADState.SHARE) {
                inflater.inflate(R.layout.view_share_common_native, this, true);
            } else if (adState == ADState.SAVE) {
                inflater.inflate(R.layout.view_save_common_native, this, true);
            } else if (adState == ADState.BACK) {
                inflater.inflate(R.layout.view_back_common_native, this, true);
            } else if (adState == ADState.BANNER) {
                inflater.inflate(R.layout.view_banner_common_native, this, true);
            } else if (adState == ADState.CHARGE) {
                inflater.inflate(R.layout.view_charge_common_native, this, true);
            } else {
                inflater.inflate(R.layout.view_exit_common_native, this, true);
            }
            bigAdLayout = (RelativeLayout) findViewById(R.id.big_ad);
            // Consume clicks on the ad container itself
            bigAdLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                }
            });
            cardName = (TextView) findViewById(R.id.card_name);
            cardIcon = (ImageView) findViewById(R.id.card_icon);
            cardDes = (TextView) findViewById(R.id.card__des);
            cardImage = (ImageView) findViewById(R.id.card_image);
            btnView = (TextView) findViewById(R.id.card_btn);
            cardLabel = (ImageView) findViewById(R.id.card_label);
            mediaView = (MediaView) findViewById(R.id.fb_ad);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();

        }
        // The cache is static, so the first instance creates it and every later view in the
        // process shares it; this is what lets one view reuse an ad loaded by another.
        if (adCache == null)
            adCache = new AdCacheUtils();
    }

    public boolean getBigImageLightShow() {
        return bigImageLightShow;
    }

    /**
     * Null until the first view runs initViews or loadFbAd, so getADCache can return null before
     * then.
     */
    static AdCacheUtils adCache;


    public static AdCacheUtils getADCache() {
        return adCache;
    }

    public void loadFbAd() {
        // Loading happens only when one of these four Facebook packages is installed; otherwise
        // the method returns without creating an ad and without calling the success listener
        // either way.
        if (isPackageInstalled(context, "com.facebook.katana") || isPackageInstalled(context, "com.facebook.orca") || isPackageInstalled(context, "com.facebook.phone") || isPackageInstalled(context, "com.facebook.Mentions")) {
            // dNow is both the age reference for a cached entry and the timestamp of a new one.
            // The limit is 60*60*1000 = 3,600,000 ms, so an entry loaded 45 minutes earlier
            // (2,700,000 ms) is reused, while one loaded 61 minutes earlier forces a new load.
            Date dNow = new Date();
            if (adCache == null)
                adCache = new AdCacheUtils();

            // fbAdInfo is the very object held in the cache, so marking it clicked is seen by
            // every view that looks up the same placement.
            fbAdInfo = adCache.getFbAdInfo(placementId);
            // Reuse a cached ad that is loaded, younger than one hour and not yet clicked
            if (fbAdInfo != null && fbAdInfo.getmNativeAd().isAdLoaded() && ((dNow.getTime() - fbAdInfo.getmDate().getTime()) < (60 * 60 * 1000)) && !fbAdInfo.getIsclick()) {
                try {
                    nativeAd = fbAdInfo.getmNativeAd();
                    // The cached ad may still be registered on another view's widgets, so it is
                    // unregistered before being bound here.
                    nativeAd.unregisterView();
                    bindNativeAd(nativeAd, bigAdLayout, context);
                    // The AdChoices view is created only on this view's first bind; later binds
                    // keep the one already attached.
                    if (adChoicesView == null) {
                        adChoicesView = new AdChoicesView(context, nativeAd, true);
                        try {
                            RelativeLayout adchoicesparent = null;
                            // The preferred host is the layout's ly_adchoices container, at index
                            // 0. Without it the icon goes into bigAdLayout aligned right. If
                            // either add throws, for example because ly_adchoices is not a
                            // RelativeLayout, the icon is added at index 0 of bigAdLayout.
                            if (findViewById(R.id.ly_adchoices) != null) {
                                adchoicesparent = (RelativeLayout) findViewById(R.id.ly_adchoices);
                            }

                            LayoutParams adlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            adlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                            if (adchoicesparent != null) {
                                adchoicesparent.addView(adChoicesView, 0);
                            } else {
                                bigAdLayout.addView(adChoicesView, adlp);
                            }
                        } catch (Exception e) {
                            bigAdLayout.addView(adChoicesView, 0);
                        } catch (Throwable e) {
                            bigAdLayout.addView(adChoicesView, 0);
                        }

                    }
                    // Returning false leaves the touch unconsumed, so the SDK's own click handling
                    // still runs; this listener only logs presses.
                    nativeAd.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                Log.d("FaceBookAdActivity", "Other ad component clicked");
                            }
                            return false;
                        }
                    });

                    // Set an AdListener to get notified when the ad is
                    // clicked or when an error occurs
                    nativeAd.setAdListener(new AdListener() {

                        @Override
                        public void onError(Ad ad, AdError error) {
                            if (successListener != null) {
                                successListener.onFail();
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                        }

                        // This listener replaces the one bindNativeAd just installed. For a reused
                        // ad, a click therefore marks the entry and records the event but does not
                        // call successListener.onClick.
                        @Override
                        public void onAdClicked(Ad ad) {
                            fbAdInfo.setIsclick(true);
                            onClick(getClassName(), adState);
                        }
                    });
                    // On this path success is reported synchronously from inside loadFbAd, so the
                    // listener must already be set to hear it.
                    isSuccess = true;
                    if (successListener != null) {
                        successListener.onSuccess();
                    }
                    startLightTranslateAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Returning here skips loadAd, because a reused ad is already loaded and has just
                // been bound.
                return;

            } else {
                // The new ad is cached with the current time before it loads, so a failed or
                // pending load still occupies the entry; the next call sees isAdLoaded false and
                // replaces it.
                nativeAd = new NativeAd(context, placementId);
                fbAdInfo = new fbAdInfo();
                fbAdInfo.setmNativeAd(nativeAd);
                fbAdInfo.setmDate(dNow);
                adCache.setFbAdInfo(placementId, fbAdInfo);
                // Set a listener to get notified on changes or when the user
                // interact with the ad.
                nativeAd.setAdListener(new AdListener() {

                    @Override
                    public void onError(Ad ad, AdError error) {
                        if (successListener != null) {
                            successListener.onFail();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        try {
                            // Ignore callbacks for an ad that is no longer the current one
                            if (nativeAd == null || nativeAd != ad) {
                                return;
                            }
                            // Unregister last ad
                            nativeAd.unregisterView();


                            // bindNativeAd installs its own AdListener, replacing this one; that
                            // listener also marks the cache entry clicked and records the click.
                            bindNativeAd(nativeAd, bigAdLayout, context);
                            if (adChoicesView == null) {
                                adChoicesView = new AdChoicesView(context, nativeAd, true);
                                try {
                                    RelativeLayout adchoicesparent = null;
                                    if (findViewById(R.id.ly_adchoices) != null) {
                                        adchoicesparent = (RelativeLayout) findViewById(R.id.ly_adchoices);
                                    }


                                    LayoutParams adlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                    adlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                                    if (adchoicesparent != null) {
                                        adchoicesparent.addView(adChoicesView, 0);
                                    } else {
                                        bigAdLayout.addView(adChoicesView, adlp);
                                    }
                                } catch (Exception e) {
                                    bigAdLayout.addView(adChoicesView, 0);
                                } catch (Throwable e) {
                                    bigAdLayout.addView(adChoicesView, 0);
                                }

                            }
                            nativeAd.setOnTouchListener(new OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        Log.d("FaceBookAdActivity", "Other ad component clicked");
                                    }
                                    return false;
                                }
                            });
                            isSuccess = true;
                            if (successListener != null) {
                                successListener.onSuccess();
                            }

                            startLightTranslateAnimation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                        fbAdInfo.setIsclick(true);
                        onClick(getClassName(), adState);
                    }
                });
            }
            // Exceptions thrown by loadAd are discarded; errors delivered later still arrive
            // through onError, which calls successListener.onFail.
            try {
                // Load the ad with all its media cached
                nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
            } catch (Exception e) {

            } catch (Throwable e) {

            }

        }
    }

    /**
     * Points at the cache entry for the current ad; it is replaced on each fresh load and is the
     * object the click listeners mark.
     */
    fbAdInfo fbAdInfo = null;

    /**
     * The ad's text and images go into this view's own fields; the view argument is used only for
     * its width and, when canAllViewClick is set, as the click target.
     */
    public void bindNativeAd(NativeAd nativeAd, View view, Context context) {

        // Show the cover media.
        MediaView nativeAdImage = mediaView;
        nativeAdImage.setVisibility(View.VISIBLE);
        nativeAdImage.setAutoplay(AdSettings.isVideoAutoplay());
        nativeAdImage.setAutoplayOnMobile(AdSettings.isVideoAutoplayOnMobile());

        btnView.setText(nativeAd.getAdCallToAction());
        btnView.setVisibility(View.VISIBLE);

        // Set the Text.
        TextView nativeAdTitle = cardName;
        nativeAdTitle.setText(nativeAd.getAdTitle());
        TextView nativeAdBody = cardDes;
        nativeAdBody.setText(nativeAd.getAdBody());

        // Download and display the ad icon.
        ImageView adIcon = cardIcon;
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);

        NativeAd.Image coverImage = nativeAd.getAdCoverImage();
        int width = coverImage.getWidth();
        int height = coverImage.getHeight();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Before layout the view's width is 0, so the screen width is used instead.
        int w = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        if (adState != ADState.BANNER) {
            // The media height keeps the cover's aspect ratio but is capped at a third of the
            // screen height. For a 1080 px width and a 1200x628 cover it is 1080/1200*628 = 565
            // px; on a 1920 px screen the cap is 640, so 565 stays. A 1000x1000 cover would give
            // 1080 and is cut to 640. In banner layouts the media view is neither resized nor
            // given the ad.
            nativeAdImage.setLayoutParams(new LinearLayout.LayoutParams(w, (int) Math.min((double) w / width * height, metrics.heightPixels / 3)));
            nativeAdImage.setNativeAd(nativeAd);
        }

        // Register either the whole view or only the CTA button to listen for clicks.
        if (canAllViewClick) {
            nativeAd.registerViewForInteraction(view);
        } else {
            nativeAd.registerViewForInteraction(btnView);
        }

        // Installing this listener last means that clicks on a bound ad mark the cache entry,
        // record the event and notify successListener, while onError and onAdLoaded do nothing
        // from here on.
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                if (fbAdInfo != null) {
                    fbAdInfo.setIsclick(true);
                }
                onClick(getClassName(), adState);
                if (successListener != null) {
                    successListener.onClick("FaceBook");
                }
            }
        });

    }

    @Override
    public void dispose() {
        // An ad still held by the cache may be shown by another instance, so it is only
        // destroyed here once the cache no longer refers to it.
        cardIcon.setImageBitmap(null);
        // Nulling nativeAd also makes a load still in flight fail the guard in onAdLoaded, instead
        // of binding into a disposed view.
        if (nativeAd != null) {
            fbAdInfo cached = adCache != null ? adCache.getFbAdInfo(placementId) : null;
            if (cached == null || cached.getmNativeAd() != nativeAd) {
                nativeAd.destroy();
            }
            nativeAd = null;
        }
    }

    public TextView getBtnView() {
        return btnView;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package; that is printed and
     * reported as false.
     */
    private boolean isPackageInstalled(Context c, String targetPackage) {
        PackageManager pm = c.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(targetPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null)
            return false;
        return true;
    }

    /**
     * The fixed name is passed to onClick, which ignores it and decides by adState alone.
     */
    @Override
    public String getClassName() {
        return "view_fb_native_view";
    }

    /**
     * Takes effect only at the next bind, where the click target is registered.
     */
    public void setIsCanAllViewClick(boolean canAllViewClick) {
        this.canAllViewClick = canAllViewClick;
    }

    TranslateAnimation lightAnimation;
    private ADState adState = ADState.HOMETOP;
    View lightView;
    private boolean bigImageLightShow = false;

    /**
     * Runs after each successful bind. Only SAVE, SHARE and EXIT get the sweep on img_light. It
     * moves horizontally from 100 px left of its position to endWidth px right of it over 1400 ms.
     * endWidth is the screen width in dp less 12, converted with ScreenUtil.dpToPx; a 360 dp
     * screen leaves 348 dp.
     */
    @Override
    public void startLightTranslateAnimation() {
        if (adState == ADState.SAVE || adState == ADState.SHARE || adState == ADState.EXIT) {
            lightView = findViewById(R.id.img_light);
            if (lightView == null) {
                return;
            }
            lightView.setVisibility(View.VISIBLE);
            int screenWidth = ScreenUtil.getScreenWidthDp(context);
            int endWidth = ScreenUtil.dpToPx(context, screenWidth - 12);
            lightAnimation = new TranslateAnimation(-100, endWidth, 0, 0);
            lightAnimation.setDuration(1400);
            // Restart the sweep whenever it ends
            lightAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Restarting the same animation from onAnimationEnd loops the sweep without a
                    // repeat count.
                    lightView.startAnimation(animation);
                }

            });
            lightView.startAnimation(lightAnimation);
        }


        // This flag works apart from adState: when it is set, img_bigimage_light gets its own
        // looping sweep, so in SAVE, SHARE and EXIT layouts both sweeps can run at once.
        if (bigImageLightShow) {
            final View bigImageLightView = findViewById(R.id.img_bigimage_light);
            if (bigImageLightView != null) {
                bigImageLightView.setVisibility(View.VISIBLE);
                int screenWidth = ScreenUtil.getScreenWidthDp(context);
                int endWidth = ScreenUtil.dpToPx(context, screenWidth - 12);
                // This reassigns the lightAnimation field; the first sweep's listener restarts
                // its own animation instead.
                lightAnimation = new TranslateAnimation(-100, endWidth, 0, 0);
                lightAnimation.setDuration(1400);
                lightAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bigImageLightView.startAnimation(lightAnimation);
                    }

                });
                bigImageLightView.startAnimation(lightAnimation);
            }
        }
    }

    @Override
    public void hideAd() {
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void showAd() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public boolean getIsShow() {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
        if (getVisibility() == View.VISIBLE)
            return true;
        return false;
    }

    @Override
    public void loadAd() {
        try {

            // Everything loadFbAd throws, Errors included, is printed and swallowed, so a
            // synchronous failure reaches the caller neither as an exception nor through the
            // listener.
            loadFbAd();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean getIsSuccess() {
        // Becomes true after the first successful bind and stays true.
        return isSuccess;
    }

    @Override
    public void setNativeAdLoadSuccessListener(
            NatvieAdLoadSuccessListener successListener) {
        // Must be set before loadAd, because a reused ad reports onSuccess during the load call
        // itself.
        this.successListener = successListener;
    }

    @Override
    public void onClick(String adName, ADState adState) {
        // adName is unused; the event is chosen by the adState argument, and BACK, SAVE, BANNER
        // and any other state go to onOtherAdClick.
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

    @Override
    public NatvieAdManagerInterface getNextButtonAdManager() {
        return nextButtonAdManager;
    }

    @Override
    public void setNextButtonAdManager(NatvieAdManagerInterface nextButtonAdManager) {
        this.nextButtonAdManager = nextButtonAdManager;
    }

    @Override
    public void setBigImageLightShow(boolean show) {
        // Read only when the animation starts, so it must be set before the ad binds.
        bigImageLightShow = show;
    }

    /**
     * Changes the cache key and the placement for the next load only; an ad already shown keeps
     * its own placement.
     */
    public void setPLACEMENT_ID(String PLACEMENT_ID) {
        this.placementId = PLACEMENT_ID;
    }
}
