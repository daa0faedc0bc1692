package com.zendanex.adsdk.config;

import android.content.Context;

import com.zendanex.adsdk.utils.HttpUtils;

import org.cyvirix.lib.http.ServerUrls;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad SDK's settings, with defaults until refresh() reads the server's config (called on a
 * worker thread when an ad response names a new config version). Values for list loads
 * (pageType true) and single-ad loads (false) are kept apart.
 */
public class AdConfig {
    private static int adListMaxLength = 10;
    private static int loadMode = 0;
    private static long listRequestInterval = 60 * 1000;
    private static long requestInterval = 60 * 1000;
    private static int listMaxPageCount = 1;
    private static int maxPageCount = 1;
    private static int filterSwitch = 0;
    private static int reportSwitch = 1;

    public static int getAdListMaxLength() {
        return adListMaxLength;
    }

    /** 1 loads single ads through the pluto loader and downloads covers at once; 0 uses the queue. */
    public static int getLoadMode() {
        return loadMode;
    }

    /** Milliseconds within which a new request is answered from the cache. */
    public static long getRequestInterval(boolean pageType) {
        return pageType ? listRequestInterval : requestInterval;
    }

    public static int getMaxPageCount(boolean pageType) {
        return pageType ? listMaxPageCount : maxPageCount;
    }

    /** 0 drops ads for apps already installed. */
    public static int getFilterSwitch() {
        return filterSwitch;
    }

    /** 1 reports each ad resource request. */
    public static int getReportSwitch() {
        return reportSwitch;
    }

    /** Reads the config from the server; a value the config leaves out keeps its current one. */
    public static void refresh(Context context) {
        String body = HttpUtils.get(ServerUrls.base() + "/api/getADConfig", null);
        if (body == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            adListMaxLength = json.optInt("ad_list_max_length", adListMaxLength);
            loadMode = json.optInt("load_mode", loadMode);
            listRequestInterval = json.optLong("list_request_interval", listRequestInterval);
            requestInterval = json.optLong("request_interval", requestInterval);
            listMaxPageCount = json.optInt("list_max_page_count", listMaxPageCount);
            maxPageCount = json.optInt("max_page_count", maxPageCount);
            filterSwitch = json.optInt("filter_switch", filterSwitch);
            reportSwitch = json.optInt("report_switch", reportSwitch);
        } catch (JSONException e) {
        }
    }
}
