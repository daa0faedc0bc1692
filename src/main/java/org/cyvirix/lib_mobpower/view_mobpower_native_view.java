/*
 * Shows one native ad from the MobPower SDK inside a card whose layout is chosen by an
 * ad-placement state, and exposes it through the shared native-ad manager interface. Construction
 * inflates the layout for that state, looks up the card views, and creates and fills a NativeAds
 * for the current oid; loadAd then attaches a listener and requests ads. When ads arrive, the
 * first one is bound to the views and registered for clicks, and its images are loaded. The
 * success listener then fires and, for SHARE and EXIT, a looping light sweep starts. Clicks are
 * reported per state through AdClickEvents, and dispose releases the SDK object and clears the
 * images.
 */
package org.cyvirix.lib_mobpower;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobpower.api.Ad;
import com.mobpower.api.AdError;
import com.mobpower.api.AdListener;
import com.mobpower.nativeads.api.NativeAds;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.util.AdClickEvents;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libdap_ad.view.ImageLoaderProvider;
import org.cyvirix.libnativemanager.NatvieAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;

public class view_mobpower_native_view extends RelativeLayout implements NatvieAdManagerInterface {
    private static final String TAG = "view_mobpower_native_view";
    private View adTag;
    private RelativeLayout bigADLayout;
    private ImageView bigImgView;
    private TextView btnView;
    private Bitmap creativeBitmap;
    private TextView descView;
    private Bitmap iconBitmap;
    private ImageView iconView;
    private ImageLoader imageLoader;
    View img_light;
    private NatvieAdLoadSuccessListener mLoadListener;
    NatvieAdManagerInterface mNatvieAdManagerInterface;
    TranslateAnimation myAnimation;
    private NativeAds nativeAds;
    private TextView titleView;
    /**
     * Default unit id used by the first three constructors; the oid constructors replace it before
     * initView, so the NativeAds built there uses the given id.
     */
    private String mOid = "home_top_native";
    private boolean isSuccess = false;
    List<Ad> mAdList = null;
    private Context mContext = null;
    /**
     * Selects the layout in initView, the click event in onClick, whether the big image loads and
     * whether the light sweep runs; it defaults to HOMETOP.
     */
    private NatvieAdManagerInterface.ADState mADState = NatvieAdManagerInterface.ADState.HOMETOP;

    public view_mobpower_native_view(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public view_mobpower_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public view_mobpower_native_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    public view_mobpower_native_view(Context context, String oid) {
        super(context);
        this.mContext = context;
        setOid(oid);
        initView();
    }

    /**
     * mADState and the oid must be set before initView, because initView reads both to pick the
     * layout and create the NativeAds; setting them afterwards would leave the home-top layout and
     * the default id in place.
     */
    public view_mobpower_native_view(Context context, String oid, NatvieAdManagerInterface.ADState adState) {
        super(context);
        this.mADState = adState;
        this.mContext = context;
        setOid(oid);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
        // Each listed state maps to its own layout; any state not listed here, such as EXIT, falls
        // through to the exit layout.
        if (this.mADState == NatvieAdManagerInterface.ADState.HOMETOP) {
            inflater.inflate(org.cyvirix.libnativemanager.R.layout.view_home_common_native, this, true);
        } else if (this.mADState == NatvieAdManagerInterface.ADState.SHARE) {
            inflater.inflate(org.cyvirix.libnativemanager.R.layout.view_share_common_native, this, true);
        } else if (this.mADState == NatvieAdManagerInterface.ADState.SAVE) {
            inflater.inflate(org.cyvirix.libnativemanager.R.layout.view_save_common_native, this, true);
        } else if (this.mADState == NatvieAdManagerInterface.ADState.BACK) {
            inflater.inflate(org.cyvirix.libnativemanager.R.layout.view_back_common_native, this, true);
        } else if (this.mADState == NatvieAdManagerInterface.ADState.BANNER) {
            inflater.inflate(org.cyvirix.libnativemanager.R.layout.view_banner_common_native, this, true);
        } else if (this.mADState == NatvieAdManagerInterface.ADState.CHARGE) {
            inflater.inflate(org.cyvirix.libnativemanager.R.layout.view_charge_common_native, this, true);
        } else {
            inflater.inflate(org.cyvirix.libnativemanager.R.layout.view_exit_common_native, this, true);
        }
        this.bigADLayout = (RelativeLayout) findViewById(R.id.big_ad);
        this.titleView = (TextView) findViewById(R.id.card_name);
        this.iconView = (ImageView) findViewById(R.id.card_icon);
        this.descView = (TextView) findViewById(R.id.card__des);
        this.bigImgView = (ImageView) findViewById(R.id.card_image);
        this.btnView = (TextView) findViewById(R.id.card_btn);
        this.adTag = (ImageView) findViewById(R.id.card_label);
        // 8 is GONE: the call-to-action button takes no space until showNativeAd makes it visible.
        this.btnView.setVisibility(8);
        // Creation and fill errors are printed and swallowed, so construction does not fail here;
        // if the constructor threw, nativeAds stays null and loadNativeAd creates it again.
        try {
            this.nativeAds = new NativeAds(this.mContext, this.mOid, 1);
            this.nativeAds.fill();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadNativeAd() {
        // The image loader is fetched here rather than in initView, so showNativeAd, which is
        // reached only through the listener set below, depends on loadNativeAd having run.
        this.imageLoader = ImageLoaderProvider.getImageLoader(this.mContext);
        if (this.nativeAds == null) {
            this.nativeAds = new NativeAds(this.mContext, this.mOid, 1);
        }
        // The listener must be attached before loadAd so that the loaded and clicked callbacks
        // reach this view.
        this.nativeAds.setListener(new AdListener() {
            @Override
            public void onAdClickEnd(Ad ad) {
            }

            @Override
            public void onAdClickStart(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                view_mobpower_native_view.this.onClick(view_mobpower_native_view.this.getClassName(), view_mobpower_native_view.this.mADState);
            }

            @Override
            public void onAdLoaded(List<Ad> ads) {
                // A non-empty list is needed to show anything; an empty list is still stored in
                // mAdList but leaves the card hidden.
                if (ads != null && ads.size() >= 0) {
                    view_mobpower_native_view.this.mAdList = ads;
                    if (view_mobpower_native_view.this.mAdList != null && ads.size() > 0) {
                        view_mobpower_native_view.this.showNativeAd();
                    }
                }
            }

            @Override
            public void onLoadError(AdError error) {
            }
        });
        this.nativeAds.loadAd();
    }

    private void showNativeAd() {
        // Only the first ad is bound, even if the SDK returns more than one.
        Ad ad = this.mAdList.get(0);
        String icon = ad.getIconUrl();
        String image = ad.getImageUrl();
        String title = ad.getTitle();
        String description = ad.getBody();
        String buttonText = ad.getCta();
        this.bigADLayout.setVisibility(0);
        this.btnView.setVisibility(0);
        this.titleView.setText(title);
        this.descView.setText(description);
        this.btnView.setText(buttonText);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(this.titleView);
        clickViews.add(this.descView);
        clickViews.add(this.btnView);
        clickViews.add(this.bigImgView);
        clickViews.add(this.iconView);
        // registerView ties the ad to the whole card and makes the five listed child views respond
        // to clicks for it.
        this.nativeAds.registerView(ad, this.bigADLayout, clickViews);
        this.imageLoader.displayImage(icon, this.iconView);
        // BANNER cards load only the icon, though bigImgView is still made visible below.
        if (this.mADState != NatvieAdManagerInterface.ADState.BANNER) {
            this.imageLoader.displayImage(image, this.bigImgView);
        }
        // The success listener runs before isSuccess is set, so a call to getIsSuccess from inside
        // onSuccess still returns false.
        if (this.mLoadListener != null) {
            this.mLoadListener.onSuccess();
        }
        this.bigImgView.setVisibility(0);
        this.isSuccess = true;
        startLightTranslateAnimation();
    }

    @Override
    public void loadAd() {
        loadNativeAd();
    }

    @Override
    public void setNativeAdLoadSuccessListener(NatvieAdLoadSuccessListener loadListener) {
        this.mLoadListener = loadListener;
    }

    @Override
    public void hideAd() {
        setVisibility(4);
    }

    @Override
    public void showAd() {
        setVisibility(0);
    }

    @Override
    public void dispose() {
        // Releases the SDK object and detaches both images from their views; each bitmap is
        // recycled only when it is non-null and not already recycled, then nulled so that a second
        // dispose skips it.
        if (this.nativeAds != null) {
            this.nativeAds.release();
        }
        this.iconView.setImageBitmap(null);
        this.bigImgView.setImageBitmap(null);
        if (this.iconBitmap != null && !this.iconBitmap.isRecycled()) {
            this.iconBitmap.recycle();
            this.iconBitmap = null;
        }
        if (this.creativeBitmap != null && !this.creativeBitmap.isRecycled()) {
            this.creativeBitmap.recycle();
            this.creativeBitmap = null;
        }
    }

    @Override
    public void setBigImageLightShow(boolean isShow) {
    }

    @Override
    public void startLightTranslateAnimation() {
        // Only SHARE and EXIT cards get the sweep, and only when their layout contains an
        // img_light view.
        if (this.mADState == NatvieAdManagerInterface.ADState.SHARE || this.mADState == NatvieAdManagerInterface.ADState.EXIT) {
            this.img_light = findViewById(org.cyvirix.libnativemanager.R.id.img_light);
            if (this.img_light != null) {
                this.img_light.setVisibility(0);
                int SCREEN_WIDTH = ScreenUtil.getScreenWidthDp(this.mContext);
                // The sweep runs from 100 px left of its start to the pixel width of the screen
                // less 12 dp; for a 360 dp wide screen that is the pixel size of 348 dp, covered
                // in 1.4 s per pass.
                int width = ScreenUtil.dipToPx(this.mContext, SCREEN_WIDTH - 12);
                this.myAnimation = new TranslateAnimation(-100.0f, width, 0.0f, 0.0f);
                this.myAnimation.setDuration(1400L);
                // Restart the sweep when it ends so the light keeps looping
                this.myAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view_mobpower_native_view.this.img_light.startAnimation(view_mobpower_native_view.this.myAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                this.img_light.startAnimation(this.myAnimation);
            }
        }
    }

    @Override
    public boolean getIsSuccess() {
        return this.isSuccess;
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    public void setOid(String oid) {
        this.mOid = oid;
    }

    @Override
    public boolean getIsShow() {
        // True only when VISIBLE; the INVISIBLE state set by hideAd and the GONE state both give
        // false.
        return getVisibility() == 0;
    }

    @Override
    public NatvieAdManagerInterface getNextButtonAdManager() {
        return this.mNatvieAdManagerInterface;
    }

    @Override
    public void setNextButtonAdManager(NatvieAdManagerInterface nativeAdManagerInterface) {
        this.mNatvieAdManagerInterface = nativeAdManagerInterface;
    }

    @Override
    public void onClick(String adname, NatvieAdManagerInterface.ADState extrInfo) {
        // Maps the state to a per-placement click event; SAVE, BACK, BANNER and any other state
        // count as other clicks, and nothing is reported without a context.
        if (this.mContext != null) {
            if (extrInfo == NatvieAdManagerInterface.ADState.HOMETOP) {
                AdClickEvents.onHomeTopAdClick(this.mContext);
            } else if (extrInfo == NatvieAdManagerInterface.ADState.SHARE) {
                AdClickEvents.onShareAdClick(this.mContext);
            } else if (extrInfo == NatvieAdManagerInterface.ADState.EXIT) {
                AdClickEvents.onExitAdClick(this.mContext);
            } else if (extrInfo == NatvieAdManagerInterface.ADState.CHARGE) {
                AdClickEvents.onChargeAdClick(this.mContext);
            } else {
                AdClickEvents.onOtherAdClick(this.mContext);
            }
        }
    }
}
