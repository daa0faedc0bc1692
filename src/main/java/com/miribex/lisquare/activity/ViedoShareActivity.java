/*
 * Shows the library's video share screen with a go-home button and, when ads are enabled, a
 * non-looping native ad layout fed by five ad providers. The layout is built, filled with
 * providers in a fixed order, attached to the container, and then loaded for the SHARE state. When
 * the video save finishes, the progress view is hidden and the go-home button is shown.
 */
package com.miribex.lisquare.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.libvideo.activity.LibVideoShareActivity;
import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.ad.view_altamob_native_view;
import com.miribex.lisquaresnap.ad.view_batmobi_native_view;
import com.miribex.lisquaresnap.application.AppConfig;
import com.miribex.lisquaresnap.application.LiSquareSnapApplication;

import org.cyvirix.libnativemanager.NatvieAdManagerInterface;
import org.cyvirix.view.view_dap_native_view;
import org.cyvirix.view.view_fb_native_view;
import org.cyvirix.view.view_kika_native_view;
import org.cyvirix.view.view_native_layout;

public class ViedoShareActivity extends LibVideoShareActivity {
    ViewGroup nativeAdContainer;

    NatvieAdManagerInterface batmobiNativeAd, dapNativeAd, kikaNativeAd, fbNativeAd,altamobNativeAd;
    view_native_layout nativeLayout;

    private View goHomeView;
    private View saveProgressView;
    /**
     * Ads load only on API level 15 and up; setupNativeAds must run first because it creates
     * nativeLayout.
     */
    protected void loadShareAd(){
        if(Build.VERSION.SDK_INT > 14){
            setupNativeAds();
            nativeLayout.setIsLoop(false);
            nativeLayout.resume();
        }
    }

    public void setupNativeAds() {
        nativeAdContainer = (ViewGroup) findViewById(R.id.ly_home_nativead);
        // Clears any earlier ad layout so a repeated call does not stack layouts in the container.
        nativeAdContainer.removeAllViews();

        //初始化广告
        dapNativeAd = new view_dap_native_view(this, LiSquareSnapApplication.shareDapId, NatvieAdManagerInterface.ADState.SHARE);
        fbNativeAd = new view_fb_native_view(this, LiSquareSnapApplication.shareFbId, NatvieAdManagerInterface.ADState.SHARE);
        batmobiNativeAd = new view_batmobi_native_view(this, LiSquareSnapApplication.shareBatmobiId, NatvieAdManagerInterface.ADState.SHARE);
        kikaNativeAd = new view_kika_native_view(this, LiSquareSnapApplication.shareKikaId, NatvieAdManagerInterface.ADState.SHARE);
        altamobNativeAd = new view_altamob_native_view(this, LiSquareSnapApplication.shareAltamobId,NatvieAdManagerInterface.ADState.SHARE);

        try{
            nativeLayout = new view_native_layout(this);

            // Providers are added to the layout in this order: dap, fb, batmobi, kika, altamob.
            nativeLayout.addAdManager(dapNativeAd);
            nativeLayout.addAdManager(fbNativeAd);
            nativeLayout.addAdManager(batmobiNativeAd);
            nativeLayout.addAdManager(kikaNativeAd);
            nativeLayout.addAdManager(altamobNativeAd);

            nativeAdContainer.addView(nativeLayout);

            //Load Ad
            nativeLayout.loadRateInfo(NatvieAdManagerInterface.ADState.SHARE);
            nativeLayout.loadAds();
            nativeLayout.setNatvieAdManagerlayoutInterface(new org.cyvirix.view.view_native_layout.AdLayoutListener() {
                @Override
                public void onAdSwitch() {

                }

                @Override
                public void onAdClicked(String dest) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goHomeView = findViewById(R.id.sharevideo_gohome);
        saveProgressView = findViewById(R.id.video_save_progress);

        goHomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(ViedoShareActivity.this, HomeActivity.class);
                // With CLEAR_TOP, if HomeActivity is already in the task, the screens above it are
                // closed and it receives this intent with backhome set to true.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.putExtra("backhome", true);
                startActivity(mainIntent);
            }
        });

        if(AppConfig.enabled){
            loadShareAd();
        }
    }

    @Override
    public void onVideoSaveFinish() {
        findViewById(R.id.sharevideo_gohome).setVisibility(View.VISIBLE);
        findViewById(R.id.video_save_progress).setVisibility(View.GONE);
    }
}
