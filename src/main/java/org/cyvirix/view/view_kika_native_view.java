/*
 * Requests one native ad for a placement id, loads its icon and main image on a worker thread,
 * then fills and reveals the ad card on the main thread and reports through a listener. The
 * ADState given to the four-argument constructor selects the inflated layout; the other
 * constructors keep HOMETOP and the default id. Calls run loadAd, then requestAd, then the load
 * callback stores adData and calls bindAdData, which posts work to the worker handler and then to
 * the main handler. dispose clears adData, which both posted runnables check, so a load that
 * finishes late releases its bitmaps instead of binding them. After a successful bind, isSuccess
 * turns true and startLightTranslateAnimation starts a repeating sweep.
 */
package org.cyvirix.view;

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

import com.kika.pluto.ad.a_2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendanex.adsdk.nativeads.NativeAdCallbacks;
import com.zendanex.adsdk.nativeads.NativeAdData;

import org.cyvirix.kikaad.AdBitmapLoader;
import org.cyvirix.kikaad.AdThreads;
import org.cyvirix.lib.util.AdClickEvents;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libdap_ad.view.ImageLoaderProvider;
import org.cyvirix.libnativemanager.NatvieAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;
import org.cyvirix.libnativemanager.R;

public class view_kika_native_view extends RelativeLayout implements NatvieAdManagerInterface {
    private NativeAdData adData;
    private ImageLoader imageLoader;
    private Context context;
    /**
     * Placement id sent with the ad request; it must be replaced through setOid or the
     * four-argument constructor before loadAd, because requestAd reads it only at request time.
     */
    private String oid = "home_top_native";
    /**
     * Becomes true only on the main thread after the views are bound, and nothing here sets it
     * back, not even dispose; the rotating container polls it through getIsSuccess to decide
     * whether this view may be shown.
     */
    private boolean isSuccess = false;
    public view_kika_native_view(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public view_kika_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public view_kika_native_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * adState is assigned before initViews because initViews picks the layout from it; the field
     * initializer has already set HOMETOP by the time this body runs.
     */
    public view_kika_native_view(Context context, String oid, NatvieAdManagerInterface.ADState state) {
        super(context);
        this.adState = state;
        this.context = context;
        setOid(oid);
        initViews();
    }

    private RelativeLayout bigAdLayout;
    private TextView nameView;
    private ImageView iconView;
    private TextView descView;
    private ImageView bigImageView;
    private TextView btnView;
    private View labelView;

    /**
     * Next view in the ring the container builds through setNextButtonAdManager; it stays null
     * when the container holds only one view.
     */
    NatvieAdManagerInterface nextAdManager;


    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // HOMETOP, SHARE, SAVE, BANNER, BACK and CHARGE each get their own layout; any other
        // state, EXIT included, falls through to the exit layout.
        if (adState == ADState.HOMETOP) {
            inflater.inflate(R.layout.view_home_common_native, this, true);
        } else if (adState == ADState.SHARE) {
            inflater.inflate(R.layout.view_share_common_native, this, true);
        } else if (adState == ADState.SAVE) {
            inflater.inflate(R.layout.view_save_common_native, this, true);
        } else if (adState == ADState.BANNER) {
            inflater.inflate(R.layout.view_banner_common_native, this, true);
        } else if (adState == ADState.BACK) {
            inflater.inflate(R.layout.view_back_common_native, this, true);
        } else if (adState == ADState.CHARGE) {
            inflater.inflate(R.layout.view_charge_common_native, this, true);
        } else {
            inflater.inflate(R.layout.view_exit_common_native, this, true);
        }

        // Each layout must define these ids; a missing one leaves the field null, and the later
        // setter call throws inside the main-thread runnable, where it is caught and logged.
        bigAdLayout = (RelativeLayout) findViewById(R.id.big_ad);
        nameView = (TextView) findViewById(R.id.card_name);
        iconView = (ImageView) findViewById(R.id.card_icon);
        descView = (TextView) findViewById(R.id.card__des);
        bigImageView = (ImageView) findViewById(R.id.card_image);
        btnView = (TextView) findViewById(R.id.card_btn);
        labelView = (ImageView) findViewById(R.id.card_label);

    }

    /**
     * Written on the worker thread, then read on the main thread and in dispose, so they carry the
     * loaded images across the two posted runnables.
     */
    private Bitmap iconBitmap;
    private Bitmap bigImageBitmap;
    private void bindAdData() {
        if (adData != null) {
            AdThreads.start();
            // load the bitmaps in the background, then bind the views on the main thread
            AdThreads.getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // dispose may have cleared adData between the post and this run, so
                        // nothing is loaded for a released ad.
                        if (adData == null) {
                            return;
                        }
                        iconBitmap = AdBitmapLoader.loadBitmap(adData.getIconUrl());
                        // BANNER layouts show no main image, so only the icon is fetched and
                        // bigImageBitmap keeps whatever value it already had.
                        if (adState != ADState.BANNER) {
                            bigImageBitmap = AdBitmapLoader.loadBitmap(adData.getImageUrl());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    AdThreads.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // adData is checked again on the main thread; non-null means bind
                                // and reveal, null means dispose ran meanwhile and the else branch
                                // frees the bitmaps.
                                if (adData != null) {
                                    iconView.setImageBitmap(iconBitmap);
                                    if (adState != ADState.BANNER) {
                                        bigImageView.setImageBitmap(bigImageBitmap);
                                    }
                                    bigImageView.setVisibility(View.VISIBLE);
                                    nameView.setText(adData.getTitle());
                                    descView.setText(adData.getBody());
                                    btnView.setText(adData.getCallToAction());
                                    btnView.setVisibility(View.VISIBLE);
                                    bigAdLayout.setVisibility(View.VISIBLE);

                                    // The listener handed over here is this view's only click
                                    // path: onAdClicked forwards a network label to the load
                                    // listener, then records the click by placement through
                                    // onClick.
                                    a_2.a(adData, bigAdLayout, new NativeAdCallbacks.AdActionListener() {
                                        @Override
                                        public void onAdOpened(String s) {

                                        }

                                        @Override
                                        public void onAdClicked(String s) {
                                            if (natvieAdLoadSuccessListener != null) {
                                                natvieAdLoadSuccessListener.onClick("Kika");
                                            }
                                            view_kika_native_view.this.onClick(getClassName(), adState);
                                        }
                                    });

                                    // onSuccess fires before isSuccess is set, so a listener that
                                    // calls getIsSuccess synchronously still sees false.
                                    if (natvieAdLoadSuccessListener != null) {
                                        natvieAdLoadSuccessListener.onSuccess();
                                    }

                                    isSuccess = true;
                                    startLightTranslateAnimation();
                                } else {
                                    // dispose ran while the bitmaps were loading, so they are
                                    // released here.
                                    if (iconBitmap != null && !iconBitmap.isRecycled()) {
                                        iconBitmap.recycle();
                                    }
                                    if (bigImageBitmap != null && !bigImageBitmap.isRecycled()) {
                                        bigImageBitmap.recycle();
                                    }
                                    iconBitmap = null;
                                    bigImageBitmap = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }

    public void requestAd() {
        imageLoader = ImageLoaderProvider.getImageLoader(context);

        a_2.a(com.zendanex.adsdk.nativeads.NativeAdRequest.newBuilderFor(oid).setBody("1200x628").setTitle("XM"), new NativeAdCallbacks.NativeAdLoadListener() {
            @Override
            public void onFailure(String s, int i) {
                if (natvieAdLoadSuccessListener != null) {
                    natvieAdLoadSuccessListener.onFail();
                }
            }

            @Override
            public void onSuccess(NativeAdData adData) {
                // The qualified field name is required because the callback parameter shadows the
                // field.
                view_kika_native_view.this.adData = adData;
                bindAdData();

            }
        });
    }


    @Override
    public void dispose() {
        // The image views are cleared before recycling so they no longer hold bitmaps that are
        // about to be recycled; adData is nulled last so pending runnables see the disposed state.
        a_2.a(this.adData);
        iconView.setImageBitmap(null);
        bigImageView.setImageBitmap(null);
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
        if (bigImageBitmap != null && !bigImageBitmap.isRecycled()) {
            bigImageBitmap.recycle();
            bigImageBitmap = null;
        }
        adData = null;
    }

    public boolean getBigImageLightShow() {
        return bigImageLightShow;
    }

    public TextView getBtnView() {
        return btnView;
    }

    @Override
    public String getClassName() {
        return "view_kika_native_view";
    }

    /**
     * Only VISIBLE counts as showing; hideAd sets INVISIBLE, so a hidden view reports false while
     * keeping its layout space.
     */
    @Override
    public boolean getIsShow() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean getIsSuccess() {
        return isSuccess;
    }

    @Override
    public NatvieAdManagerInterface getNextButtonAdManager() {
        return nextAdManager;
    }

    @Override
    public void hideAd() {
        // INVISIBLE rather than GONE keeps the card's space in the container while another view is
        // shown.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void loadAd() {
        requestAd();
    }

    /**
     * Maps the placement state to a click event; SAVE, BANNER and BACK all go to the generic
     * event, and nothing is recorded when context is null.
     */
    @Override
    public void onClick(String className,ADState adState){
        if(context != null){
            if(adState == ADState.HOMETOP){
                AdClickEvents.onHomeTopAdClick(context);
            }else if(adState == ADState.SHARE){
                AdClickEvents.onShareAdClick(context);
            }else if(adState == ADState.EXIT){
                AdClickEvents.onExitAdClick(context);
            }else if(adState == ADState.CHARGE){
                AdClickEvents.onChargeAdClick(context);
            } else {
                AdClickEvents.onOtherAdClick(context);
            }
        }
    }

    @Override
    public void setBigImageLightShow(boolean show) {
        bigImageLightShow = show;
    }
    private NatvieAdLoadSuccessListener natvieAdLoadSuccessListener;

    @Override
    public void setNativeAdLoadSuccessListener(
            NatvieAdLoadSuccessListener natvieAdLoadSuccessListener) {
        this.natvieAdLoadSuccessListener = natvieAdLoadSuccessListener;
    }

    @Override
    public void setNextButtonAdManager(NatvieAdManagerInterface nm) {
        nextAdManager = nm;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    @Override
    public void showAd() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Its position in the class does not matter: the initializer runs before every constructor
     * body, so initViews always sees either HOMETOP or the value passed in.
     */
    private ADState adState = ADState.HOMETOP;


    View lightView;
    TranslateAnimation lightAnimation;
    /**
     * Read only when startLightTranslateAnimation runs, so changing it neither starts nor stops an
     * animation that is already running.
     */
    private boolean bigImageLightShow = false;
    @Override
    public void startLightTranslateAnimation() {
        // Only SAVE, SHARE and EXIT layouts sweep img_light; if such a layout lacks that id, the
        // early return also skips the big-image sweep below.
        if (adState == ADState.SAVE
                || adState == ADState.SHARE
                || adState == ADState.EXIT) {
            lightView = (View) findViewById(R.id.img_light);
            if (lightView == null) {
                return;
            }
            lightView.setVisibility(View.VISIBLE);
            int screenWidth = ScreenUtil.getScreenWidthDp(context);
            // Screen width in dp minus 12 is converted to pixels; for a 360 dp wide screen, 348 dp
            // is passed to dip2px and the result becomes the end offset.
            int trans = ScreenUtil.dip2px(context,screenWidth - 12);
            // Moves from 100 px left of the view's position to trans px right, with no vertical
            // movement, over 1400 ms per pass.
            lightAnimation = new TranslateAnimation(-100, trans, 0, 0);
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

                    // Restarting from onAnimationEnd repeats the sweep indefinitely; each call to
                    // startLightTranslateAnimation builds a new animation and replaces the field.
                    lightView.startAnimation(lightAnimation);
                }
            });
            lightView.startAnimation(lightAnimation);
        }
        if (bigImageLightShow) {
            // This local shadows the lightView field and is captured by the listener below, so
            // each big-image sweep restarts only itself.
            View lightView = (View) findViewById(R.id.img_bigimage_light);
            if (lightView != null) {
                lightView.setVisibility(View.VISIBLE);
                int screenWidth = ScreenUtil.getScreenWidthDp(context);
                int trans = ScreenUtil.dip2px(context,screenWidth - 12);
                final TranslateAnimation bigLightAnimation = new TranslateAnimation(-100, trans, 0, 0);
                bigLightAnimation.setDuration(1400);
                bigLightAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        lightView.startAnimation(bigLightAnimation);
                    }
                });
                lightView.startAnimation(bigLightAnimation);
            }
        }

    }
}
