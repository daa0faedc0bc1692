/*
 * Runs one ad-resource fetch on the calling thread and converts the server reply into NativeAdData
 * objects for a listener. sendRequest2 performs a blocking GET on the URL built from
 * AdRequestParams, times it, and hands the body to parseResponse. parseResponse may call
 * sendRequest2 again for following pages, collecting items in rawItems across these nested calls;
 * only the deepest call builds the ad list and notifies. Each outcome ends in failRequest or the
 * success branch, which report the result when reporting is on and then drop the listener
 * reference.
 */
package com.zendanex.adsdk.nativeads;

import android.content.Context;
import android.text.TextUtils;

import com.kika.pluto.state.SessionState;
import com.zendanex.adsdk.common.ErrorUtils;
import com.zendanex.adsdk.common.EventReporter;
import com.zendanex.adsdk.config.AdConfig;
import com.zendanex.adsdk.nativeads.a.AdResponse;
import com.zendanex.adsdk.nativeads.a.AdResponseItem;
import com.zendanex.adsdk.utils.CallbackHelper;
import com.zendanex.adsdk.utils.DeviceUtils;
import com.zendanex.adsdk.utils.HttpUtils;
import com.zendanex.adsdk.utils.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 广告请求类
 */

public final class AdRequestTask {
    /**
     * Holds items from every page fetched by this task, deduplicated with contains. An item
     * returned on two pages is kept once, in first-seen order.
     */
    List<AdResponseItem> rawItems = null;
    NativeAdCallbacks.AdListLoadListener callback;
    private Context context;
    private String responseBody;
    private AdRequestParams requestParams;
    /**
     * Ads built from rawItems once paging stops. The list is cleared before each build.
     */
    public List<NativeAdData> ads = null;
    /**
     * Placement id passed in by the manager. It goes into every report and into each ad's
     * ad-choices field.
     */
    public String requestTag = null;
    /**
     * 1-based number of the page currently being fetched. It is reset to 1 once the ad list is
     * built.
     */
    private int pageIndex = 1;
    /**
     * Holds the duration of the most recent HTTP call only. After paging it is the last page's
     * time, not the total.
     */
    private long requestCostMs = 0;

    public AdRequestTask(Context context, NativeAdCallbacks.AdListLoadListener callback, String oid) {
        this.context = context;
        this.callback = callback;
        ads = new LinkedList<>();
        this.requestTag = oid;
    }

    /**
     * pageType is true for list loads and false for single-ad loads. curRequestId is looked up in
     * the shared shown-status map to tell whether a newer request has replaced this one.
     */
    private void parseResponse(boolean pageType, long curRequestId, boolean isDebugModel) {
        try {
            if (Logger.isEnabled()) {
                Logger.debug(responseBody);
            }
            if (TextUtils.isEmpty(responseBody)) {
                if (Logger.isEnabled()) {
                    Logger.debug("loadOriginalNativeAd() requestResultJson is empty.");
                }
                // Error codes in this method: 1001 for an empty or unusable reply, 1002 when
                // parsing throws, 1003 when no ads remain, 1006 when the request was superseded.
                failRequest(requestTag, "response is empty", 1001);
            } else {
                AdResponse adResponse = AdResponse.parse(responseBody);
                if (Logger.isEnabled() && adResponse != null) {
                    Logger.debug("loadOriginalNativeAd() responseBody strategy name:" + adResponse.getStrategy());
                }
                // A code other than 200, a body that parses to null, or a missing item list all
                // fall through to the 1001 branch below.
                if (adResponse != null && adResponse.getCode() == 200 && adResponse.getItems() != null) {
                    String strategy = adResponse.getStrategy();
                    int imageSize = adResponse.getImageSize();
                    // 获取广告资源列表
                    List<AdResponseItem> items = adResponse.getItems();
                    if (rawItems == null) {
                        rawItems = new LinkedList<>();
                    }

                    //  请求次数，同时小于配置的数量。
                    //  加载广告资源在额外配置索引以内时，执行循环
                    if (pageIndex <= AdConfig.getMaxPageCount(pageType)) {
                        int listSize = items.size();
                        if (Logger.isEnabled()) {
                            Logger.debug("loadOriginalNativeAd() listSize:" + listSize);
                        }

                        /*过滤掉已安装app的广告*/
                        if (AdConfig.getFilterSwitch() == 0) {
                            if (!pageType) {
                                items = DeviceUtils.filterInstalledApps(context, items, isDebugModel);
                                if (Logger.isEnabled()) {
                                    Logger.debug("After filter installed app, the data list is:" + items.size());
                                }
                            }
                        }

                        for (AdResponseItem item : items) {
                            if (!rawItems.contains(item)) {
                                rawItems.add(item);
                            }
                        }
                        // The next page is fetched only while below the page limit and while the
                        // server total exceeds the list maximum. It asks for the range after this
                        // one, and the shared params get this range back once the later pages are
                        // in. The page limit bounds the recursion depth.
                        if (pageIndex < AdConfig.getMaxPageCount(pageType) && adResponse.getTotal() > AdConfig.getAdListMaxLength()) {
                            pageIndex++;
                            int start = requestParams.getStart();
                            int limit = requestParams.getLimit();
                            // The next range keeps the same width: start 1 and limit 10 become
                            // start 11 and limit 20, since 10 + 10 - 1 + 1 = 20.
                            requestParams.setStart(limit + 1);
                            requestParams.setLimit(limit + limit - start + 1);
                            // The signature is recomputed because it covers both the JSON and the
                            // new range.
                            requestParams.setVs(DeviceUtils.getRequestSignature(context, requestParams.buildRequestJson(), requestParams.getStart(), requestParams.getLimit()));
                            // The nested call parses the next page, possibly recursing again, and
                            // delivers the final result or a failure. An empty or unusable later
                            // page fails the whole request without delivering the items from
                            // earlier pages.
                            sendRequest2(requestParams, pageType, curRequestId, isDebugModel);
                            requestParams.setStart(start);
                            requestParams.setLimit(limit);
                            // This frame returns without building ads, because the deepest call
                            // has already done so.
                            return;
                        }
                    }

                    // When the server sends a different config version, it is stored in the
                    // session state and the config is refreshed.
                    if (adResponse.getConfigVersion() != SessionState.lastShowTime) {
                        SessionState.lastShowTime = adResponse.getConfigVersion();
                        AdConfig.refresh(context);
                    }

                    // pageIndex returns to 1 and ads is rebuilt from scratch from every collected
                    // item.
                    pageIndex = 1;
                    ads.clear();
                    for (AdResponseItem item : rawItems) {

                        if (Logger.isEnabled()) {
                            Logger.debug("RequestNativeAd::new NativeAd()");
                        }
                        NativeAdData nativeAdInfo = new NativeAdData();
                        if (!TextUtils.isEmpty(item.getBody())) {
                            nativeAdInfo.setBody(item.getBody());
                        } else {
                            nativeAdInfo.setBody("");
                        }

                        if (!TextUtils.isEmpty(item.getImageUrl())) {
                            nativeAdInfo.setImageUrl(item.getImageUrl());
                            // In load mode 1 the cover bitmap is obtained here from the image URL,
                            // inside this call, so it adds to the time before the listener is
                            // notified.
                            if (AdConfig.getLoadMode() == 1) {
                                nativeAdInfo.setCoverImage(DeviceUtils.loadBitmap(item.getImageUrl()));
                            }
                        } else {
                            nativeAdInfo.setImageUrl("");
                        }

                        if (!TextUtils.isEmpty(item.getSubtitle())) {
                            nativeAdInfo.setSubtitle(item.getSubtitle());
                        } else {
                            nativeAdInfo.setSubtitle("");
                        }
                        nativeAdInfo.setRating(item.getRating());
                        nativeAdInfo.setClickUrl(item.getClickUrl());

                        String impressionUrl = item.getImpressionUrl();
                        if (!TextUtils.isEmpty(impressionUrl)) {
                            if (strategy.equals("kwcpc") && !impressionUrl.startsWith("http:")) {
                                impressionUrl = "http:" + impressionUrl;
                            }
                            nativeAdInfo.setImpressionUrl(impressionUrl);
                        } else {
                            nativeAdInfo.setImpressionUrl("");
                        }

                        if (!TextUtils.isEmpty(item.getPrivacyUrl())) {
                            nativeAdInfo.setPrivacyUrl(item.getPrivacyUrl());
                        } else {
                            nativeAdInfo.setPrivacyUrl("");
                        }

                        if (!TextUtils.isEmpty(item.getSocialContext())) {
                            nativeAdInfo.setSocialContext(item.getSocialContext());
                        } else {
                            nativeAdInfo.setSocialContext("");
                        }


                        if (!TextUtils.isEmpty(item.getTitle())) {
                            nativeAdInfo.setTitle(item.getTitle());
                        } else {
                            // A missing title becomes PRELOAD_CACHE instead of the empty string
                            // used for the other text fields.
                            nativeAdInfo.setTitle("PRELOAD_CACHE");
                        }

                        String disclaimer = item.getDisclaimer();
                        if (!TextUtils.isEmpty(disclaimer)) {
                            if (strategy.equals("kwcpc") && !disclaimer.startsWith("http://"))
                                disclaimer = "http://" + disclaimer;
                            nativeAdInfo.setDisclaimer(disclaimer);
                        } else {
                            nativeAdInfo.setDisclaimer("");
                        }

                        if (!TextUtils.isEmpty(item.getSponsor())) {
                            nativeAdInfo.setSponsor(item.getSponsor());
                        } else {
                            nativeAdInfo.setSponsor("");
                        }

                        nativeAdInfo.setAdLabel(item.getAdLabel());

                        if (!TextUtils.isEmpty(item.getIconUrl())) {
                            nativeAdInfo.setIconUrl(item.getIconUrl());
                        } else {
                            nativeAdInfo.setIconUrl("");
                        }

                        if (!TextUtils.isEmpty(item.getCallToAction())) {
                            nativeAdInfo.setCallToAction(item.getCallToAction());
                        } else {
                            nativeAdInfo.setCallToAction("");
                        }

                        if (!TextUtils.isEmpty(item.getAdType())) {
                            nativeAdInfo.setAdType(item.getAdType());
                        } else {
                            nativeAdInfo.setAdType("");
                        }

                        if (!TextUtils.isEmpty(item.getImpressionTracker())) {
                            nativeAdInfo.setImpressionTracker(item.getImpressionTracker());
                        } else {
                            nativeAdInfo.setImpressionTracker("");
                        }

                        nativeAdInfo.setMetadata(item.getMetadata());
                        // The ad-choices field carries the placement id and the advertiser field
                        // carries the strategy name. The manager's show report reads the
                        // ad-choices field back.
                        nativeAdInfo.setAdChoicesUrl(requestTag);
                        nativeAdInfo.setAdvertiser(strategy);
                        nativeAdInfo.setWidth(item.getWidth());
                        // Height comes from the response-wide image size, while width comes from
                        // each item.
                        nativeAdInfo.setHeight(imageSize);

                        Map<String, String> assets = new HashMap<>();
                        assets.put("strategy", adResponse.getStrategy());
                        nativeAdInfo.setAssets(assets);

                        ads.add(nativeAdInfo);
                    }

                    //判断是否被中断
                    Boolean isInterrupted = NativeAdAgent.getShownStatus().get(curRequestId);
                    if (Logger.isEnabled()) {
                        Logger.debug("RequestNativeAd::id:" + curRequestId + " isInterrupted:" + isInterrupted);
                    }
                    NativeAdAgent.getShownStatus().remove(curRequestId);

                    // Emptiness is checked before interruption, so a superseded request with no
                    // ads reports 1003, not 1006.
                    if (ads.size() <= 0) {
                        failRequest(requestTag, "Ad is null after filtered, maybe this app is already installed in this device", 1003);
                    } else {
                        if (isInterrupted != null && isInterrupted == true) {
                            failRequest(requestTag, "current thread is already killed", 1006);
                        } else {
                            List<NativeAdData> retList = ads;
                            reportResourceResult(context, requestTag, true, "");
                            CallbackHelper.notifySuccess(callback, "update success", retList);
                            callback = null;
                        }
                    }
                } else {
                    if (Logger.isEnabled()) {
                        Logger.debug("RecivedData error");
                    }
                    failRequest(requestTag, "responseBody is empty", 1001);
                }
            }

        } catch (Exception e2) {
            if (Logger.isEnabled()) {
                Logger.debug("response parse error:" + ErrorUtils.getStackTrace(e2));
            }
            failRequest(requestTag, "response parse error", 1002);
        }
    }

    /**
     * Reports the failure and tells the listener, then clears the listener field just as the
     * success branch does.
     */
    private void failRequest(String requestTag, String message, int errorCode) {
        reportResourceResult(context, requestTag, false, message);
        CallbackHelper.notifyFailure(callback, message, errorCode);
        callback = null;
    }

    private void reportResourceResult(Context context, String requestTag, boolean result, String errMsg) {
        if (Logger.isEnabled()) {
            Logger.debug("getadresource switch:" + AdConfig.getReportSwitch());
        }
        // Reporting happens only when the report switch is 1. The error text is added only for
        // failures.
        if (AdConfig.getReportSwitch() == 1) {
            Map<String, String> map = new HashMap<>();
            if (result == false && errMsg != null) {
                map.put("error_getAdResource", errMsg);
            }
            map.put("ad_getadresource_timeused", "" + requestCostMs);
            map.put("ad_getadresource_result", "" + result);
            EventReporter.report(context, "ad_getadresource", requestTag, "", "AD_GETADRESOURCE", map);
        }
    }


    /**
     * 发起广告资源请求
     */
    public final void sendRequest2(AdRequestParams requestParams, boolean pageType, long curRequestId, boolean isDebugModel) {
        this.requestParams = requestParams;
        String requestUrlString = requestParams.toString();
        if (Logger.isEnabled()) {
            Logger.debug("RequestNativeAd::sendRequest() Ad Request Perform HTTP Get Url: " + requestUrlString);
        }

        long startMs = System.currentTimeMillis();
        // The GET blocks the calling thread, which is why the manager runs each task on its
        // executor.
        responseBody = HttpUtils.get(requestUrlString, "");
        long endMs = System.currentTimeMillis();
        requestCostMs = endMs - startMs;

        parseResponse(pageType, curRequestId, isDebugModel);
    }
}
