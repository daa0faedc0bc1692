// Stand-in for Facebook Audience Network (com.facebook.ads)'s AdSettings: the test ads have no
// video, so no video plays on its own.
package com.facebook.ads;

public class AdSettings {
    public static boolean isVideoAutoplay() {
        return false;
    }

    public static boolean isVideoAutoplayOnMobile() {
        return false;
    }
}
