package com.zendanex.adsdk.common;

import android.content.Context;

import com.kika.pluto.report.KoalaReporter;

import java.util.Map;

/** Sends an ad SDK event (name, placement, url, action and extra values) to the pluto reporter. */
public class EventReporter {
    public static void report(Context context, String event, String placementId, String url, String action, Map<String, String> values) {
        KoalaReporter.reportPlutoData(context, event, placementId, url, action, values);
    }
}
