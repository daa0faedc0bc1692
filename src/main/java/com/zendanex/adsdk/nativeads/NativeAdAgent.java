package com.zendanex.adsdk.nativeads;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State shared by the ad request threads: for each request id, whether a newer request was queued
 * before it finished (true), so its answer is dropped.
 */
public class NativeAdAgent {
    private static final Map<Long, Boolean> shownStatus = new ConcurrentHashMap<Long, Boolean>();

    public static Map<Long, Boolean> getShownStatus() {
        return shownStatus;
    }
}
