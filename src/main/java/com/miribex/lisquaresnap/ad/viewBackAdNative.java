/*
 * Shows a back-screen ad panel inflated from view_back_ad, with a positive button and a container
 * for native ads. During construction, on API levels above 14, it builds three native ad managers,
 * adds them in order to a view_native_layout inside the container, loads rates and ads, and starts
 * display without looping. The layout's onAdSwitch is forwarded as onLoadFinished and the button
 * as onPositiveClick to the item listener. release destroys the layout.
 */
package com.miribex.lisquaresnap.ad;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.application.LiSquareSnapApplication;

import org.cyvirix.lib_mobpower.view_mobpower_native_view;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;
import org.cyvirix.view.view_dap_native_view;
import org.cyvirix.view.view_native_layout;

public class viewBackAdNative extends FrameLayout {


    private Context context;

    /**
     * 广告观察者
     */
    private OnBackAdNativeItemListener itemListener;

    public FrameLayout adContainer;
    /***
     * dap广告实例
     */
    NatvieAdManagerInterface dapNativeManager;
    /**
     * batmobi广告实例
     */

    NatvieAdManagerInterface batmobiNativeManager;
    /**
     * mobpower广告实例
     */
    NatvieAdManagerInterface mobpowerNativeManager;
    /**
     * 加载三方广告的布局
     */
    view_native_layout nativeLayout;

    /**
     * False until the first startNativeAd; each later call also refreshes the light animation.
     */
    boolean loaded = false;

    public viewBackAdNative(Context context) {
        super(context);
        initView(context);
    }

    public viewBackAdNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public viewBackAdNative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_back_ad, this, true);
        this.context = context;
        adContainer = (FrameLayout) findViewById(R.id.ly_back_ad_container);
        // The host listener is normally set after construction, so the null check covers clicks
        // that come before it.
        findViewById(R.id.btn_positive).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onPositiveClick();
                }
            }
        });
        // Any Exception or Error from loading is swallowed so the view still builds; on API 14 and
        // below no managers or layout are created.
        try {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk > 14) {
                loadAds();
                startNativeAd();
            }
        } catch (Exception e) {

        } catch (Throwable t) {

        }
    }

    /**
     * 去加载广告
     */
    public void loadAds() {
        // Clears the container first, so a repeat call shows one new layout instead of stacking
        // them.
        adContainer.removeAllViews();
        dapNativeManager = new view_dap_native_view(context, LiSquareSnapApplication.I, NatvieAdManagerInterface.ADState.BACK);
        batmobiNativeManager = new view_batmobi_native_view(context, LiSquareSnapApplication.J, NatvieAdManagerInterface.ADState.BACK);
        mobpowerNativeManager = new view_mobpower_native_view(context, LiSquareSnapApplication.K, NatvieAdManagerInterface.ADState.BACK);

        try {
            nativeLayout = new view_native_layout(context);
            // 按顺序添加广告接口
            nativeLayout.addAdManager(dapNativeManager);
            nativeLayout.addAdManager(batmobiNativeManager);
            nativeLayout.addAdManager(mobpowerNativeManager);
            // 将广告view添加至页面中
            adContainer.addView(nativeLayout);
            // Rates for the BACK state are loaded before the layout starts its ad loads.
            nativeLayout.loadRateInfo(NatvieAdManagerInterface.ADState.BACK);
            // 调用该方法加载三方广告
            nativeLayout.loadAds();
            //接口返回状态
            nativeLayout.setNatvieAdManagerlayoutInterface(new org.cyvirix.view.view_native_layout.AdLayoutListener() {
                @Override
                public void onAdSwitch() {
                    // Switches reported before a listener is set are dropped.
                    if (itemListener != null) {
                        itemListener.onLoadFinished();
                    }
                }

                @Override
                public void onAdClicked(String class_name) {

                }
            });

        } catch (Exception e) {
            // Exceptions here are only printed; the constructor still goes on to startNativeAd.
            e.printStackTrace();
        }
    }

    /**
     * 开始展示广告
     */
    public void startNativeAd() {
        // 不循环播放
        nativeLayout.setIsLoop(false);
        // Needs nativeLayout, so it must follow a loadAds call and not follow release.
        nativeLayout.resume();

        if (loaded == true) {
            nativeLayout.updateLightAnimation();
        }
        loaded = true;
    }

    public void release() {
        try {
            if (nativeLayout != null) {
                // Setting nativeLayout to null means startNativeAd needs a new loadAds after this.
                nativeLayout.destroy();
                nativeLayout = null;

            }

        } catch (Exception e) {
        } catch (Throwable t) {
        }
    }

    /**
     * 广告的接口，需要实现此接口并通过setOnBackAdNativeItemListener设置到当前view中
     *
     * @see viewBackAdNative#setOnBackAdNativeItemListener
     */
    public interface OnBackAdNativeItemListener {

        /**
         * 点击按钮时回调
         */
        public void onPositiveClick();

        /**
         * 当广告加载完成时回调
         */
        public void onLoadFinished();

    }

    /**
     * 设置广告的观察者
     *
     * @param listener
     */
    public void setOnBackAdNativeItemListener(OnBackAdNativeItemListener listener) {
        // Replaces any earlier listener; passing null stops both callbacks.
        itemListener = listener;
    }

}
