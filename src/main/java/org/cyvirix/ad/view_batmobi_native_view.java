/*
 * Shows one native ad from the Batmobi SDK in a card layout chosen by the ad slot, behind the same
 * NatvieAdManagerInterface as the Altamob view. loadAd requests one ad with a 320x200 creative
 * under placementId. The load callback stores the result, and bindAd then fills the card, shows it
 * and notifies the listener; click and error callbacks go to the listener and to onClick.
 * Registration with the SDK is a separate step: registerView polls every 200 ms through the
 * handler until big_ad is visible, and cancelPendingRegister stops that polling. bindAd uses the
 * imageLoader created in requestAd, so the card can only be filled after loadAd.
 */
package org.cyvirix.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.batmobi.Ad;
import com.batmobi.AdError;
import com.batmobi.BatAdBuild;
import com.batmobi.BatAdType;
import com.batmobi.BatNativeAd;
import com.batmobi.BatmobiLib;
import com.batmobi.IAdListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.cyvirix.chargelocker.R;
import org.cyvirix.lib.util.AdClickEvents;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libdap_ad.view.ImageLoaderProvider;
import org.cyvirix.libnativemanager.NatvieAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;

public class view_batmobi_native_view extends RelativeLayout implements NatvieAdManagerInterface {
    private ImageView adImage;
    /**
     * The ad picked by bindAd and passed to registerView; null until a load finishes.
     */
    private Ad batAd;
    private TextView actionButton;
    private RelativeLayout bigAdLayout;
    private TextView descText;
    private NatvieAdLoadSuccessListener listener;
    private boolean loaded;
    /**
     * Defaults to home_top_native; setOid replaces it, and requestAd reads it when building the
     * request.
     */
    private String placementId;
    private View labelView;
    private Bitmap cachedBitmap;
    private Bitmap cachedImageBitmap;
    private Context context;
    /**
     * Set only by a successful load callback; registerView and dispose skip their SDK work while
     * it is null.
     */
    private BatNativeAd batNativeAd = null;
    private NatvieAdManagerInterface.ADState adState;
    /**
     * Created during construction, so it is bound to the looper of the thread that builds the
     * view, and queued retries run there.
     */
    private Handler handler = new Handler();
    /**
     * Calls back into registerView, which queues this same task again while the card stays hidden;
     * together they form the polling loop.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            view_batmobi_native_view.this.registerView();
        }
    };
    NatvieAdManagerInterface nextButtonAdManager;

    /**
     * Constructors that take no slot fall back to CHARGE and to the default placement id.
     */
    public view_batmobi_native_view(Context context) {
        super(context);
        this.placementId = "home_top_native";
        this.loaded = false;
        this.adState = NatvieAdManagerInterface.ADState.CHARGE;
        this.context = context;
        initViews();
    }

    public view_batmobi_native_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.placementId = "home_top_native";
        this.loaded = false;
        this.adState = NatvieAdManagerInterface.ADState.CHARGE;
        this.context = context;
        initViews();
    }

    public view_batmobi_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.placementId = "home_top_native";
        this.loaded = false;
        this.adState = NatvieAdManagerInterface.ADState.CHARGE;
        this.context = context;
        initViews();
    }

    public view_batmobi_native_view(Context context, String pid, NatvieAdManagerInterface.ADState ad) {
        super(context);
        this.placementId = "home_top_native";
        this.loaded = false;
        this.adState = NatvieAdManagerInterface.ADState.CHARGE;
        // The default CHARGE is replaced by the given slot before initViews, and setOid replaces
        // the default placement.
        this.adState = ad;
        this.context = context;
        setOid(pid);
        initViews();
    }

    // True only if the view and all its ancestors below the root view are visible.
    private static boolean isViewVisible(View view) {
        // Visibility flags are ANDed along the chain, so one hidden ancestor gives false: after
        // hideAd makes this view INVISIBLE, big_ad inside it also reports false.
        boolean visible = true;
        while (view != null) {
            visible &= view.getVisibility() == 0;
            ViewParent parent = view.getParent();
            // Stops when the next parent is the root view, so the root's own flag is never
            // checked; a detached view is its own root, so its null parent ends the loop after one
            // step.
            view = parent == view.getRootView() ? null : (View) parent;
        }
        return visible;
    }

    // Inflates the layout matching the ad slot and binds the card views.
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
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
        this.labelView = (ImageView) findViewById(R.id.card_label);
        // 4 is View.INVISIBLE, so the button keeps its space until bindAd shows it.
        this.actionButton.setVisibility(4);
    }

    private void bindAd() {
        // Takes the first ad and its first 320x200 creative, the size requested in requestAd, so
        // it expects at least one ad and one creative of that size.
        this.batAd = this.batNativeAd.getAds().get(0);
        String iconUrl = this.batAd.getIcon();
        String imgUrl = this.batAd.getCreatives("320x200").get(0);
        String title = this.batAd.getName();
        String desc = this.batAd.getDescription();
        // The button text comes from a string resource, not the fixed Install text the Altamob
        // view uses.
        String action = this.context.getString(R.string.batmobi_btn_action);
        this.bigAdLayout.setVisibility(0);
        this.actionButton.setVisibility(0);
        this.nameText.setText(title);
        this.descText.setText(desc);
        this.actionButton.setText(action);
        // onSuccess runs before the images load and before loaded becomes true, so getIsSuccess
        // still returns false inside the callback.
        if (this.listener != null) {
            this.listener.onSuccess();
        }
        this.imageLoader.displayImage(iconUrl, this.iconImage);
        // BANNER cards skip the large image download, yet adImage is still made visible below.
        if (this.adState != NatvieAdManagerInterface.ADState.BANNER) {
            this.imageLoader.displayImage(imgUrl, this.adImage);
        }
        this.adImage.setVisibility(0);
        this.loaded = true;
        startLightTranslateAnimation();
    }

    /**
     * Assigned only in requestAd, unlike the Altamob view, which sets it during inflation; bindAd
     * dereferences it.
     */
    private ImageLoader imageLoader;
    private ImageView iconImage;
    private TextView nameText;

    /**
     * Shared between startLightTranslateAnimation and the end listener, which restarts whatever
     * animation is stored here at that moment.
     */
    View lightView;
    TranslateAnimation lightAnimation;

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
                        view_batmobi_native_view.this.lightView.startAnimation(view_batmobi_native_view.this.lightAnimation);
                    }
                });
                this.lightView.startAnimation(this.lightAnimation);
            }
        }
    }

    public void requestAd() {
        // This is the only place the loader is set, so it must run before bindAd, which uses it.
        this.imageLoader = ImageLoaderProvider.getImageLoader(this.context);
        BatAdBuild adBuild = new BatAdBuild.Builder(this.context, this.placementId, BatAdType.NATIVE.getType(), new IAdListener() {
            @Override
            public void onAdClicked() {
                if (view_batmobi_native_view.this.listener != null) {
                    view_batmobi_native_view.this.listener.onClick("Batmobi");
                }
                view_batmobi_native_view.this.onClick(view_batmobi_native_view.this.getClassName(), view_batmobi_native_view.this.adState);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdError(AdError error) {
                Log.i("wss", "onAdError" + error.getErrorCode() + error.getMsg());
                if (view_batmobi_native_view.this.listener != null) {
                    view_batmobi_native_view.this.listener.onFail();
                }
            }

            @Override
            public void onAdLoadFinish(Object o) {
                Log.i("wss", "native_finish");
                // A result that is null or not a BatNativeAd is dropped without any listener call,
                // so the view stays unloaded.
                if (o != null && (o instanceof BatNativeAd)) {
                    view_batmobi_native_view.this.batNativeAd = (BatNativeAd) o;
                    view_batmobi_native_view.this.bindAd();
                }
            }

            @Override
            public void onAdShowed() {
            }
        }).setAdsNum(1).setCreatives("320x200").build();
        // Starts the request; its results arrive only through the listener above.
        BatmobiLib.load(adBuild);
    }

    // Registers the ad view once it is visible; otherwise retries after 200 ms.
    public void registerView() {
        // If big_ad is visible but no ad has loaded yet, the method returns without queueing a
        // retry, so polling ends until registerView is called again.
        if (isViewVisible(this.bigAdLayout)) {
            if (this.batNativeAd != null) {
                this.batNativeAd.registerView(this.bigAdLayout, this.batAd);
                return;
            }
            return;
        }
        // Each failed visibility check queues one retry; a card that stays hidden for one second
        // is checked about six times before registration succeeds.
        this.handler.postDelayed(this.refreshTask, 200L);
    }

    public void cancelPendingRegister() {
        // Removes every queued refreshTask and has no effect when none is queued.
        try {
            if (this.handler != null) {
                this.handler.removeCallbacks(this.refreshTask);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void dispose() {
        // clean runs only if a load succeeded; dispose does not remove a queued refreshTask, which
        // cancelPendingRegister does.
        if (this.batNativeAd != null) {
            this.batNativeAd.clean();
        }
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
        this.placementId = pid;
    }

    @Override
    public void loadAd() {
        requestAd();
    }

    @Override
    public void hideAd() {
        setVisibility(4);
    }

    @Override
    public void showAd() {
        // Only changes visibility; registration with the SDK happens through registerView, not
        // here.
        setVisibility(0);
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
        // Checks only this view's own flag, unlike isViewVisible, which also walks the parents.
        return getVisibility() == 0;
    }

    @Override
    public boolean getIsSuccess() {
        return this.loaded;
    }

    @Override
    public void setBigImageLightShow(boolean show) {
    }

    @Override
    public void onClick(String classname, NatvieAdManagerInterface.ADState clickEventType) {
        // The classname argument is not used. HOMETOP, SHARE, EXIT and CHARGE each log their own
        // event, SAVE, BANNER or any other slot logs the generic one, and nothing is logged when
        // context is null.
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

    /**
     * The click callback passes this name to onClick.
     */
    @Override
    public String getClassName() {
        return "view_batmobi_native_view";
    }
}
