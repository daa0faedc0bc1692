/*
 * Shows one Altamob native ad through NatvieAdManagerInterface, so an ad manager can load, show,
 * hide and dispose it the same way as the other providers. The ADState given to the constructor
 * that takes a pid selects which card layout is inflated, and the other constructors keep HOMETOP.
 * requestAd releases any previous unit, creates a new one for oid, and in the SDK's load callback
 * fills the title, description, icon and image, binds the ad to bigAdLayout, marks success and
 * starts the light sweep. Clicks are reported to the load-success listener together with the
 * provider name.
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

import com.altamob.sdk.AltamobError;
import com.altamob.sdk.a_2;
import com.altamob.sdk.b_2;
import com.altamob.sdk.d;
import com.miribex.lisquaresnap.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libnativemanager.NatvieAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;

public class view_altamob_native_view extends RelativeLayout implements NatvieAdManagerInterface {

    /**
     * Placement id passed to the ad unit; it stays empty until setOid or the pid constructor sets
     * it.
     */
    private String oid = "";
    private Context context;
    private NatvieAdLoadSuccessListener loadSuccessListener;
    /**
     * Set to true only after a load callback binds an ad, read through getIsSuccess, and never
     * reset.
     */
    private boolean success = false;

    /**
     * Selects the layout in initViews and decides whether startLightTranslateAnimation runs; it
     * has to be set before initViews, as the pid constructor does.
     */
    private NatvieAdManagerInterface.ADState adState = NatvieAdManagerInterface.ADState.HOMETOP;

    private d nativeAd;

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
     * Stored and returned for the manager, and not otherwise used here.
     */
    NatvieAdManagerInterface nextButtonAdManager;

    public view_altamob_native_view(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public view_altamob_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public view_altamob_native_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Assigns adState before initViews, because the layout choice reads it.
     */
    public view_altamob_native_view(Context context, String pid, NatvieAdManagerInterface.ADState adState) {
        super(context);
        this.adState = adState;
        this.context = context;
        setOid(pid);
        initViews();
    }

    public void setOid(String pid) {
        this.oid = pid;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Any state not listed here, EXIT included, falls through to the exit layout.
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
            inflater.inflate(R.layout.view_exit_common_native, this, true);
        }
        bigAdLayout = (RelativeLayout) findViewById(R.id.big_ad);
        titleView = (TextView) findViewById(R.id.card_name);
        iconView = (ImageView) findViewById(R.id.card_icon);
        descView = (TextView) findViewById(R.id.card__des);
        imageView = (ImageView) findViewById(R.id.card_image);
        ctaView = (TextView) findViewById(R.id.card_btn);
        labelView = (ImageView) findViewById(R.id.card_label);
        // The call-to-action stays GONE, taking no space, until an ad binds.
        ctaView.setVisibility(View.GONE);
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
     * Does nothing, because clicks are reported through the listener registered in requestAd
     * instead.
     */
    @Override
    public void onClick(String oid2, ADState adState) {

    }

    public void requestAd() {
        // Each request releases the previous unit, builds a new one and replaces the field.
        if (nativeAd != null) {
            nativeAd.a();
        }
        nativeAd = new d(context, oid, 1);
        nativeAd.a(new b_2() {

            @Override
            public void a(List<a_2> arg0, String arg1) {
                // Load callback: only the first ad in the list is used, so the list must contain
                // at least one entry or get(0) throws.
                Log.d("altamobtest", "onLoaded: Native" + arg1);

                //获取ad
                Log.e("Test", arg0.get(0).a() + "," + arg0.get(0).e());
                a_2 ad = arg0.get(0);
                //设置title
                titleView.setText(arg0.get(0).a());
                //设置desc
                descView.setText(ad.d());
                //设置cta
                ctaView.setText("Install");
                ctaView.setVisibility(VISIBLE);
                //加载icon
                ImageLoader.getInstance().displayImage(arg0.get(0).b(), iconView);
                //加载image
                ImageLoader.getInstance().displayImage(ad.c(), imageView);
                //bind ad
                nativeAd.a(arg0.get(0), bigAdLayout);
                //加载成功回调
                if (loadSuccessListener != null) {
                    // The listener is told about success before success is set and the image is
                    // shown, so getIsSuccess still returns false inside onSuccess.
                    loadSuccessListener.onSuccess();
                }
                //设置imageview显示
                imageView.setVisibility(VISIBLE);
                success = true;
                // Only SHARE and EXIT cards run the sweep; for any other state the call returns
                // immediately.
                startLightTranslateAnimation();
            }

            @Override
            public void a(AltamobError arg0, String arg1) {
                // Load errors are only logged: the listener is not told, and success stays false.
                Log.d("altamobtest", "onError:native " + arg0 + arg1);

            }

            @Override
            public void a(a_2 arg0, String arg1) {
                if (loadSuccessListener != null) {
                    // Click callback: forwards the provider name so the manager can tell which
                    // source was clicked.
                    loadSuccessListener.onClick("altamob");
                }
            }

            @Override
            public void b(a_2 arg0, String arg1) {
                // The shown event is only logged.
                Log.d("altamobtest", "onShowed: ");
            }
        });
    }

    @Override
    public void setNativeAdLoadSuccessListener(NatvieAdLoadSuccessListener listener) {
        this.loadSuccessListener = listener;
    }

    @Override
    public void dispose() {
        // Releases the current unit with the same call that requestAd makes before starting a new
        // request.
        if (nativeAd != null) {
            nativeAd.a();
        }

        iconView.setImageBitmap(iconBitmap);
        imageView.setImageBitmap(imageBitmap);
        // Each bitmap is recycled at most once and its field set to null, so a second dispose
        // skips it.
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
        return "view_altamob_native_view";
    }

    /**
     * Does nothing for this provider.
     */
    @Override
    public void setBigImageLightShow(boolean bshow) {

    }

    @Override
    public void startLightTranslateAnimation() {
        // lightView is looked up on each call and may be missing from the inflated layout, in
        // which case nothing happens. With a 360 dp screen, 348 dp is passed to ScreenUtil.dip2px,
        // and that result becomes the end x.
        if (adState == NatvieAdManagerInterface.ADState.SHARE || adState == NatvieAdManagerInterface.ADState.EXIT) {
            lightView = findViewById(R.id.img_light);
            if (lightView != null) {
                lightView.setVisibility(View.VISIBLE);
                int imgscreenwidth = ScreenUtil.getScreenWidthDp(context);
                int imgwidth = ScreenUtil.dip2px(context, imgscreenwidth - 12);
                // The sweep moves horizontally from -100 px to imgwidth px over 1400 ms; every
                // call replaces lightAnimation with a new object.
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
