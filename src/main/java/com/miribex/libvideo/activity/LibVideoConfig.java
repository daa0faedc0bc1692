/*
 * Static settings shared by the video screens, defaulting to false, null or zero; the share screen
 * reads savedApplicationName for its saved-path label and email text.
 */
package com.miribex.libvideo.activity;

public class LibVideoConfig {
    public static boolean isShowAd;
    public static boolean isLowMemery;
    /**
     * facebook广告Native
     */
    public static String facebookNativeId;
    /**
     * facebookbanner
     */
    public static String facebookbannerId;
    /**
     * admobbanner
     */
    public static String admobbannerId;
    /**
     * 配置视频编辑最大的尺寸
     */
    public static int maxQuality;
    /**
     * 配置保存程序的名称
     */
    public static String savedApplicationName;

}
