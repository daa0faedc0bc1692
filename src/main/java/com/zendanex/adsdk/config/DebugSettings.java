package com.zendanex.adsdk.config;

/** Debug switches of the ad SDK: useTestServer sends ad requests to the test server. */
public class DebugSettings {
    public static boolean useTestServer = false;
}
