package com.miribex.lisquaresnap.application;

import com.zendanex.adsdk.nativeads.NativeAdManager;

import meltavik.best.libfreecollage.Application.CollageMakerPhotoArtApplication;

/**
 * The app's Application: the collage library's Application (application context, typeface,
 * memory tier, and the finished picture handed from an editor to the share screen) with the
 * channel, the ad placements and the beat service.
 */
public class LiSquareSnapApplication extends CollageMakerPhotoArtApplication {

    /** True where the device gives the app 32 MB of heap or less. */
    public static boolean isLowMemory = false;
    public static String channel = "Google";

    public static int dapButtonAdId = 1001;
    public static int dapExitAdId = 1002;
    public static int dapNativeAdId = 1003;
    public static int shareDapId = 1004;
    public static int I = 1005;
    public static String kikaButtonAdId = "kika_home_button";
    public static String kikaExitAdId = "kika_exit";
    public static String kikaNativeAdId = "kika_share";
    public static String shareKikaId = "kika_video_share";
    public static String batmobiButtonAdId = "batmobi_home_button";
    public static String batmobiExitAdId = "batmobi_exit";
    public static String batmobiNativeAdId = "batmobi_share";
    public static String shareBatmobiId = "batmobi_video_share";
    public static String J = "batmobi_back";
    public static String altamobButtonAdId = "altamob_home_button";
    public static String altamobExitAdId = "altamob_exit";
    public static String altamobNativeAdId = "altamob_share";
    public static String shareAltamobId = "altamob_video_share";
    public static String mobpowerExitAdId = "mobpower_exit";
    public static String mobpowerNativeAdId = "mobpower_share";
    public static String K = "mobpower_back";
    public static String fbExitAdId = "fb_exit";
    public static String shareFbId = "fb_video_share";
    public static String mobvistaAppWallId = "mobvista_app_wall";
    public static String appWallId = "app_wall";

    @Override
    public void onCreate() {
        super.onCreate();
        isLowMemory = lowMemory;
        // Each start counts a login and starts the beat service, which posts at most every 4 h.
        com.miribex.lib_beat_service.AppContext.getInstance().start(this);
        // The Kika ad SDK's manager (NativeAdManager.getInstance()), to which the SDK's entry
        // com.kika.pluto.ad.a_2 hands each Kika ad request.
        new NativeAdManager(this);
    }
}
