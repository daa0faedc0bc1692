/*
 * Shows one native ad from the Altamob SDK inside an inflated card layout, behind
 * NatvieAdManagerInterface, so a manager can load, show, hide, chain and dispose it. The ADState
 * given at construction picks the card layout, decides whether the light sweep runs and selects
 * which click event is logged. loadAd builds a fresh SDK object from oid and installs a callback.
 * Its load path fills the card from the first ad, marks the view loaded and notifies the listener,
 * while its click path forwards to the listener and to onClick. setOid has to come before loadAd,
 * because oid is read only when requestAd runs.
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

import com.altamob.sdk.AltamobError;
import com.altamob.sdk.b_2;
import com.altamob.sdk.d;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.cyvirix.chargelocker.R;
import org.cyvirix.lib.util.AdClickEvents;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libdap_ad.view.ImageLoaderProvider;
import org.cyvirix.libnativemanager.NatvieAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;

public class view_altamob_native_view extends RelativeLayout implements NatvieAdManagerInterface {
    private ImageView adImage;
    /**
     * Rebuilt by every requestAd call and null until the first one; showAd uses it only once
     * currentAd is set, which happens after it exists.
     */
    private d altamobAdManager;
    private TextView
            actionButton;
    private RelativeLayout bigAdLayout;
    private Bitmap cachedBitmap;
    private Bitmap cachedImageBitmap;
    private Context context;
    private TextView descText;
    /**
     * Fixed at construction and read by initViews before any layout exists, so a different slot
     * later would not swap the inflated layout.
     */
    private NatvieAdManagerInterface.ADState adState;
    /**
     * First ad of the most recent successful load; showAd passes it back to the SDK object.
     */
    private com.altamob.sdk.a_2 currentAd;
    /**
     * Set only in the load callback and reported by getIsSuccess; dispose does not reset it.
     */
    private boolean loaded;
    private View labelView;
    /**
     * Another ad view that a caller can chain after this one; this class only stores it and
     * returns it.
     */
    NatvieAdManagerInterface nextButtonAdManager;
    /**
     * Empty until setOid runs; the four-argument constructor sets it before inflating.
     */
    private String oid;
    private NatvieAdLoadSuccessListener listener;
    private ImageLoader imageLoader;
    private ImageView iconImage;
    private TextView nameText;
    /**
     * Shared between startLightTranslateAnimation and the end listener, which restarts whatever
     * animation is stored here at that moment.
     */
    View lightView;
    TranslateAnimation lightAnimation;

    /**
     * Constructors that take no slot fall back to CHARGE, so they inflate the charge card layout.
     */
    public view_altamob_native_view(Context context) {
        super(context);
        this.oid = "";
        this.loaded = false;
        this.currentAd = null;
        this.adState = NatvieAdManagerInterface.ADState.CHARGE;
        this.context = context;
        initViews();
    }

    public view_altamob_native_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.oid = "";
        this.loaded = false;
        this.currentAd = null;
        this.adState = NatvieAdManagerInterface.ADState.CHARGE;
        this.context = context;
        initViews();
    }

    public view_altamob_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.oid = "";
        this.loaded = false;
        this.currentAd = null;
        this.adState = NatvieAdManagerInterface.ADState.CHARGE;
        this.context = context;
        initViews();
    }

    public view_altamob_native_view(Context context, String pid, NatvieAdManagerInterface.ADState ad) {
        super(context);
        this.oid = "";
        this.loaded = false;
        this.currentAd = null;
        this.adState = NatvieAdManagerInterface.ADState.CHARGE;
        // The default CHARGE is overwritten with the given slot before initViews runs, so this
        // slot's layout is the one that gets inflated.
        this.adState = ad;
        this.context = context;
        setOid(pid);
        initViews();
    }

    // Inflates the layout matching the ad slot and binds the card views.
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
        // Every layout below must contain big_ad and the card_* ids, because all the lookups after
        // this chain run unconditionally and actionButton is used straight away.
        if (this.adState == NatvieAdManagerInterface.ADState.HOMETOP) {
            inflater.inflate(R.layout.view_home_common_native, this, true);
        } else if (this.adState == NatvieAdManagerInterface.ADState.SHARE) {
            inflater.inflate(R.layout.view_share_common_native, this, true);
        } else if (this.adState == NatvieAdManagerInterface.ADState.CHARGE) {
            inflater.inflate(R.layout.view_charge_common_native, this, true);
        } else if (this.adState == NatvieAdManagerInterface.ADState.SAVE) {
            inflater.inflate(R.layout.view_save_common_native, this, true);
        } else if (this.adState == NatvieAdManagerInterface.ADState.BANNER) {
            inflater.inflate(R.layout.view_banner_common_native, this, true);
        } else {
            // EXIT, and any slot not listed above, gets the exit layout.
            inflater.inflate(R.layout.view_exit_common_native, this, true);
        }
        this.bigAdLayout = (RelativeLayout) findViewById(R.id.big_ad);
        this.nameText = (TextView) findViewById(R.id.card_name);
        this.iconImage = (ImageView) findViewById(R.id.card_icon);
        this.descText = (TextView) findViewById(R.id.card__des);
        this.adImage = (ImageView) findViewById(R.id.card_image);
        this.actionButton = (TextView) findViewById(R.id.card_btn);
        // card_label is cast to ImageView but stored as a plain View.
        this.labelView = (ImageView) findViewById(R.id.card_label);
        // 8 is View.GONE, so the button takes no space until the load callback gives it the text
        // Install and shows it.
        this.actionButton.setVisibility(8);
        // Fetched during inflation, so the load callback can use it without any further setup
        // call.
        this.imageLoader = ImageLoaderProvider.getImageLoader(getContext());
    }

    @Override
    public void startLightTranslateAnimation() {
        // Only SHARE and EXIT slots run the sweep; every other slot returns without touching the
        // view.
        if (this.adState == NatvieAdManagerInterface.ADState.SHARE || this.adState == NatvieAdManagerInterface.ADState.EXIT) {
            this.lightView = findViewById(org.cyvirix.libnativemanager.R.id.img_light);
            if (this.lightView != null) {
                this.lightView.setVisibility(0);
                int w = ScreenUtil.getScreenWidthDp(this.context);
                // The end x is the screen width minus 12 dp, converted to pixels; on a screen 360
                // dp wide the sweep runs from -100 px to dpToPx(348).
                int posend = ScreenUtil.dpToPx(this.context, w - 12);
                this.lightAnimation = new TranslateAnimation(-100.0f, posend, 0.0f, 0.0f);
                this.lightAnimation.setDuration(1400L);
                this.lightAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Restarting on end makes the 1.4 s sweep repeat for as long as the view
                        // keeps it.
                        view_altamob_native_view.this.lightView.startAnimation(view_altamob_native_view.this.lightAnimation);
                    }
                });
                this.lightView.startAnimation(this.lightAnimation);
            }
        }
    }


    public void requestAd() {
        // Each call builds a new SDK object from the current oid and the constant 1, replacing the
        // field's previous value.
        this.altamobAdManager = new d(this.context, this.oid, 1);

        this.altamobAdManager.a(new b_2() {
            @Override
            public void a(com.altamob.sdk.a_2 ad, String s) {
                if (view_altamob_native_view.this.listener != null) {
                    view_altamob_native_view.this.listener.onClick("altamob");
                }
                view_altamob_native_view.this.onClick(view_altamob_native_view.this.getClassName(), view_altamob_native_view.this.adState);
            }

            @Override
            public void b(com.altamob.sdk.a_2 ad, String s) {

                Log.d("altamobtest", "onShowed: ");
            }

            @Override
            public void a(List<com.altamob.sdk.a_2> nativeAdLists, String s) {
                Log.d("altamobtest", "onLoaded: Native" + s);
                Log.e("Test", nativeAdLists.get(0).a() + "," + nativeAdLists.get(0).e());
                com.altamob.sdk.a_2 nativeAd = nativeAdLists.get(0);
                view_altamob_native_view.this.nameText.setText(nativeAdLists.get(0).a());
                view_altamob_native_view.this.descText.setText(nativeAd.d());
                view_altamob_native_view.this.actionButton.setText("Install");
                view_altamob_native_view.this.actionButton.setVisibility(0);
                view_altamob_native_view.this.imageLoader.displayImage(nativeAdLists.get(0).b(), view_altamob_native_view.this.iconImage);
                view_altamob_native_view.this.imageLoader.displayImage(nativeAd.c(), view_altamob_native_view.this.adImage);
                view_altamob_native_view.this.currentAd = nativeAdLists.get(0);
                // Hands the ad and the big_ad container to the SDK object; showAd repeats the same
                // call with currentAd.
                view_altamob_native_view.this.altamobAdManager.a(nativeAdLists.get(0), view_altamob_native_view.this.bigAdLayout);
                // onSuccess fires before loaded is set, so a listener that calls getIsSuccess from
                // inside it still sees false.
                if (view_altamob_native_view.this.listener != null) {
                    view_altamob_native_view.this.listener.onSuccess();
                }
                view_altamob_native_view.this.adImage.setVisibility(0);
                view_altamob_native_view.this.loaded = true;
                view_altamob_native_view.this.startLightTranslateAnimation();
            }

            @Override
            public void a(AltamobError error, String s) {
                Log.d("altamobtest", "onError:native " + error + s);
            }
        });
    }

    @Override
    public void dispose() {
        // Guarded because dispose can run before loadAd has built the SDK object.
        if (this.altamobAdManager != null) {
            this.altamobAdManager.a();
        }
        // Clearing both image views drops the card's references to the loaded images.
        this.iconImage.setImageBitmap(null);
        this.adImage.setImageBitmap(null);
        if (this.cachedBitmap != null && !this.cachedBitmap.isRecycled()) {
            this.cachedBitmap.recycle();
            this.cachedBitmap = null;
        }
        if (this.cachedImageBitmap != null && !this.cachedImageBitmap.isRecycled()) {
            this.cachedImageBitmap.recycle();
            this.cachedImageBitmap = null;
        }
    }

    @Override
    public void setNativeAdLoadSuccessListener(NatvieAdLoadSuccessListener nalsl) {
        this.listener = nalsl;
    }

    public void setOid(String pid) {
        this.oid = pid;
    }

    @Override
    public void loadAd() {
        requestAd();
    }

    @Override
    public void hideAd() {
        // 4 is View.INVISIBLE, so the card keeps its space in the layout.
        setVisibility(4);
    }

    @Override
    public void showAd() {
        // Passes the stored ad to the SDK object both before and after the view is made visible;
        // if no ad has loaded, only the visibility changes.
        if (this.currentAd != null) {
            this.altamobAdManager.a(this.currentAd, this.bigAdLayout);
        }
        setVisibility(0);
        if (this.currentAd != null) {
            this.altamobAdManager.a(this.currentAd, this.bigAdLayout);
        }
    }

    @Override
    public void setNextButtonAdManager(NatvieAdManagerInterface next) {
        this.nextButtonAdManager = next;
    }

    @Override
    public NatvieAdManagerInterface getNextButtonAdManager() {
        return this.nextButtonAdManager;
    }

    @Override
    public boolean getIsShow() {
        // Checks only this view's own flag, not the flags of its parents.
        return getVisibility() == 0;
    }

    @Override
    public boolean getIsSuccess() {
        return this.loaded;
    }

    /**
     * Ignored; whether the sweep runs depends only on the slot.
     */
    @Override
    public void setBigImageLightShow(boolean show) {
    }

    @Override
    public String getClassName() {
        return "view_altamob_native_view";
    }

    /**
     * The classname argument is not used. HOMETOP, SHARE, EXIT and CHARGE each log their own
     * event, SAVE, BANNER or any other slot logs the generic one, and nothing is logged when
     * context is null.
     */
    @Override
    public void onClick(String classname, NatvieAdManagerInterface.ADState clickEventType) {
        if (this.context != null) {
            if (clickEventType == NatvieAdManagerInterface.ADState.HOMETOP) {
                AdClickEvents.onHomeTopAdClick(this.context);
                return;
            }
            if (clickEventType == NatvieAdManagerInterface.ADState.SHARE) {
                AdClickEvents.onShareAdClick(this.context);
                return;
            }
            if (clickEventType == NatvieAdManagerInterface.ADState.EXIT) {
                AdClickEvents.onExitAdClick(this.context);
            } else if (clickEventType == NatvieAdManagerInterface.ADState.CHARGE) {
                AdClickEvents.onChargeAdClick(this.context);
            } else {
                AdClickEvents.onOtherAdClick(this.context);
            }
        }
    }
}
