/*
 * Coordinates native ad loading, caching and click handling. Load calls go through
 * syncUpdateAdList, which flags the previous request as superseded in the shared shown-status map
 * and runs a task on a cached thread pool. That task serves the in-memory cache when the last real
 * fetch is too recent; otherwise it builds the shared AdRequestParams and runs an AdRequestTask.
 * Successful fetches refresh lastRequestTime and replace the cache. For display, each ad gets an
 * AdClickHandler from adStates and may be bound to a view in viewByAd; asking for a different ad's
 * handler cancels the handler most recently created.
 */
package com.zendanex.adsdk.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.kika.pluto.loader.AdLoader;
import com.kika.pluto.report.CallbackDispatcher;
import com.kika.pluto.report.KoalaReporter;
import com.zendanex.adsdk.config.AdConfig;
import com.zendanex.adsdk.config.DebugSettings;
import com.zendanex.adsdk.config.RequestDefaults;
import com.zendanex.adsdk.utils.CallbackHelper;
import com.zendanex.adsdk.utils.DeviceUtils;
import com.zendanex.adsdk.utils.Logger;
import com.zendanex.adsdk.utils.ScreenUtils;
import com.zendanex.adsdk.utils.ThreadUtils;

import org.cyvirix.lib.http.ServerUrls;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NativeAdManager implements NativeAdCallback {

    /**
     * Set by the context constructor. getInstance returns whatever this holds, or null before any
     * such construction.
     */
    private static NativeAdManager instance = null;
    private static final String CACHE_SERVED_MSG = "request interval too short,use cache";
    private AdRequestTask requestTask = null;
    private Context context = null;
    private String requestUrl = null;
    /**
     * Built on the first fetch and then reused, so the device fields and the start/limit range
     * keep their values from that first call.
     */
    private AdRequestParams requestParams;

    private ExecutorService executor;
    /**
     * Guarded by synchronizing on the list itself, because executor threads both write and read
     * it.
     */
    private List<NativeAdData> cachedAds = null;
    private Map<NativeAdData, AdClickHandler> adStates;
    private final Map<NativeAdData, View> viewByAd = new HashMap<>();
    /**
     * Ad whose handler was created most recently. getAdState cancels that handler when a different
     * ad asks for one.
     */
    private NativeAdData lastAd = null;

    /**
     * 上次请求时间
     */
    private long lastRequestTime = 0;
    /**
     * 上次请求的id
     */
    private long lastRequestId = 0;

    private Bitmap iconBitmap;
    private Bitmap coverBitmap;

    private NativeAdData pendingAd = null;
    private NativeAdCallbacks.DismissListener adLoadHandle = null;

    /**
     * Only creates the executor. Context, URL, cache and handler map stay null, and instance is
     * not set.
     */
    public NativeAdManager() {
        executor = Executors.newCachedThreadPool();
    }

    public NativeAdManager(Context context) {
        if (Logger.isEnabled()) {
            Logger.debug("NativeAdManager init");
        }
        executor = Executors.newCachedThreadPool();
        this.context = context;
        // Each construction with a context replaces the instance that getInstance returns.
        instance = this;
        requestUrl = ServerUrls.base() + "/api/getADResource";

        if (DebugSettings.useTestServer) {
            requestUrl = ServerUrls.base() + "/api/getADResource";

        }
        cachedAds = new LinkedList<>();
        adStates = new HashMap<>();
    }

    public static synchronized NativeAdManager getInstance() {
        if (instance == null) {
            return null;
        } else {
            return instance;
        }
    }

    /**
     * Only the first call fills the device fields and the range: a start index of 1 and limit 5
     * give start 1 and limit 5. Later calls keep that range whatever limit they pass.
     */
    final AdRequestParams buildRequestParams(Context context, NativeAdRequest.Builder adRequestSetting, int limit) {
        if (requestParams == null) {
            requestParams = new AdRequestParams();
            requestParams.setCategory(adRequestSetting.getTitle());
            requestParams.setAppVersion(DeviceUtils.getAppVersion(context));
            requestParams.setAppKey(DeviceUtils.getAppKey(context));
            requestParams.setDuid(DeviceUtils.getDuid(context));
            requestParams.setRom(Build.VERSION.RELEASE);
            requestParams.setLang(DeviceUtils.getLanguage());
            requestParams.setAndroidId(DeviceUtils.getAndroidId(context));
            requestParams.setCountry(DeviceUtils.getCountry(context));
            requestParams.setNetOp(DeviceUtils.getNetOperator(context));
            requestParams.setModel(DeviceUtils.getModel());
            requestParams.setResolution(ScreenUtils.getResolution(context));
            if (!TextUtils.isEmpty(DeviceUtils.getGaid(context))) {
                requestParams.setGaid(DeviceUtils.getGaid(context));
            }
            if (!TextUtils.isEmpty(DeviceUtils.getNetworkType(context))) {
                requestParams.setNetwork(DeviceUtils.getNetworkType(context));
            }
            requestParams.setStart(RequestDefaults.startIndex);
            requestParams.setLimit(RequestDefaults.startIndex + limit - 1);
            requestParams.setBaseUrl(requestUrl);
        }

        // Per-request fields are updated on every call. Icon size, extras and keywords are
        // replaced only when a new value is present, so older values otherwise remain.
        requestParams.setSize(adRequestSetting.getBody());
        if (!TextUtils.isEmpty(adRequestSetting.getClickUrl())) {
            requestParams.setIconSize(adRequestSetting.getClickUrl());
        }
        if (adRequestSetting.getExtras() != null) {
            requestParams.setExtraParams(adRequestSetting.getExtras());
        }
        if (!TextUtils.isEmpty(adRequestSetting.getCategory()))
            requestParams.setKeywords(adRequestSetting.getCategory());
        requestParams.setPkgName(adRequestSetting.getCallToAction());
        requestParams.setObjId(adRequestSetting.getPlacementId());

        // The signature is computed last because it covers the finished JSON and the range.
        requestParams.setVs(DeviceUtils.getRequestSignature(context, requestParams.buildRequestJson(), requestParams.getStart(), requestParams.getLimit()));
        return requestParams;
    }

    public final void loadAdList(final NativeAdRequest.Builder adRequest, final NativeAdCallbacks.AdListListener listener) {
        String oid = adRequest.getPlacementId();
        int length = adRequest.getCount();

        if (oid == null) {
            CallbackHelper.notifyFailure(listener, "oid is null", 1004);
        } else {
            int maxLength = AdConfig.getAdListMaxLength();
            if (Logger.isEnabled()) {
                Logger.debug("loadAdList length is " + length);
                Logger.debug("ad_list_max_length is " + maxLength);
            }
            // The count is capped by the list maximum: requesting 30 with a maximum of 20 asks for
            // 20.
            int count = length > maxLength ? maxLength : length;
            syncUpdateAdList(adRequest, new NativeAdCallbacks.AdListLoadListener() {
                @Override
                public void onLoaded(String msg, List<NativeAdData> content) {
                    if (Logger.isEnabled()) {
                        Logger.debug("NativeAdManager::requestAd onSuccess：" + msg);
                    }
                    // A cache-served result also lands here, but it does not restart the interval
                    // clock.
                    if (!CACHE_SERVED_MSG.equals(msg)) {
                        lastRequestTime = System.currentTimeMillis();
                    }
                    // Titles are overwritten on every result, including cache-served ones.
                    for (NativeAdData ad : content) {
                        ad.setTitle("PRELOAD_CACHE");
                    }
                    // Re-caching a cache-served list puts the same items back, so the cache
                    // contents do not change.
                    cacheAds(content);
                    CallbackHelper.notifySuccess(listener, content);
                }

                @Override
                public void onError(String msg, int errorCode) {
                    if (Logger.isEnabled()) {
                        Logger.debug("NativeAdManager::requestAd onFailure:" + msg + " error code:" + errorCode);
                    }
                    CallbackHelper.notifyFailure(listener, msg, errorCode);
                }
            }, count, true);
        }
    }

    @Override
    public final void onAdEvent(final NativeAdRequest.Builder adRequest, final NativeAdCallbacks.NativeAdLoadListener listener) {
        if (Logger.isEnabled()) {
            Logger.debug("load ad package name " + adRequest.getCallToAction());
        }
        String oid = adRequest.getPlacementId();

        if (oid == null) {
            CallbackHelper.notifyFailure(listener, "oid is null", 1004);
            return;
        }
        // Load mode 1 hands the request to a separate loader. Otherwise one ad is fetched as a
        // single-ad request with pageType false.
        if (AdConfig.getLoadMode() == 1) {
            AdLoader.loadNativeAd(context, adRequest, listener);
        } else {
            syncUpdateAdList(adRequest, new NativeAdCallbacks.AdListLoadListener() {
                @Override
                public void onLoaded(String msg, List<NativeAdData> content) {
                    if (Logger.isEnabled()) {
                        Logger.debug("NativeAdManager::requestAd onSuccess：" + msg);
                    }
                    if (!CACHE_SERVED_MSG.equals(msg)) {
                        lastRequestTime = System.currentTimeMillis();
                    }
                    cacheAds(content);
                    // content is never empty here, because both the fetch and the cache path call
                    // onLoaded only with at least one ad.
                    CallbackHelper.notifySuccess(listener, content.get(0));
                }

                @Override
                public void onError(String msg, int errorCode) {
                    if (Logger.isEnabled()) {
                        Logger.debug("NativeAdManager::requestAd onFailure:msg:" + msg + " errorCode:" + errorCode);
                    }
                    CallbackHelper.notifyFailure(listener, msg, errorCode);
                }
            }, 1, false);
        }
    }

    /**
     * 更新广告数据
     */
    public final synchronized void syncUpdateAdList(final NativeAdRequest.Builder adRequestSetting, final NativeAdCallbacks.AdListLoadListener listener, final int limit, final boolean pageType) {
        if (Logger.isEnabled()) {
            Logger.debug("NativeAdManager::syncUpdateAdList start");
            Logger.debug("adRequestSetting.getPkgname() >> " + adRequestSetting.getCallToAction());
        }
        // The request id is the start time in milliseconds. It keys the shown-status map that
        // AdRequestTask reads to detect that it was superseded.
        final long curRequestId = System.currentTimeMillis();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (!DeviceUtils.isNetworkAvailable(context)) {
                    listener.onError("network is not available", 1005);
                    return;
                }
                // abs turns a gap from a backward clock change into a positive value. With a 60000
                // ms interval and a real fetch 20000 ms ago, the cache is served.
                long duration = Math.abs(System.currentTimeMillis() - lastRequestTime);
                long interval = AdConfig.getRequestInterval(pageType);
                if (duration < interval) {
                    List<NativeAdData> adList = new LinkedList<>();
                    // The cache is copied under its lock so the listener receives its own list.
                    synchronized (cachedAds) {
                        for (NativeAdData data : cachedAds) {
                            adList.add(data);
                        }
                    }

                    if (adList.size() <= 0) {
                        listener.onError("request interval too short", 1021);
                    } else {
                        listener.onLoaded(CACHE_SERVED_MSG, adList);
                    }
                    return;
                }

                // requestParams is a shared field written from this executor thread.
                requestParams = buildRequestParams(context, adRequestSetting, limit);
                AdRequestTask currentTask = new AdRequestTask(context, listener, adRequestSetting.getPlacementId());
                requestTask = currentTask;
                if (Logger.isEnabled()) {
                    Logger.debug("NativeAdManager::updateAdDataList() sendRequest");
                }
                currentTask.sendRequest2(requestParams, pageType, curRequestId, adRequestSetting.isTestMode());
                // requestTask points at the running task only while the blocking send is in
                // progress.
                requestTask = null;
            }
        };
        // Before the new task is queued, the previous request id is flagged true. That request, if
        // still running, then ends with error 1006 instead of delivering.
        if (lastRequestId != 0) {
            NativeAdAgent.getShownStatus().put(lastRequestId, true);
        }
        lastRequestId = curRequestId;
        executor.submit(task);
    }

    /**
     * 缓存广告数据列表
     */
    final void cacheAds(List<NativeAdData> list) {
        // A null list leaves the cache as it was. Otherwise the cache is replaced as a whole.
        if (list != null) {
            synchronized (cachedAds) {
                cachedAds.clear();
                for (NativeAdData nativeAd : list) {
                    cachedAds.add(nativeAd);
                }
            }
        }
    }

    public final void release() {
        if (adLoadHandle != null) {
            CallbackDispatcher.postComplete(adLoadHandle);
        }
        if (pendingAd != null) {
            pendingAd = null;
        }
        // Bitmaps are recycled only if not already recycled, so a second release does not recycle
        // them again.
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
        }
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
        }
    }

    @Override
    public final void onAdLoaded(NativeAdData data) {
        // Getting the handler may cancel the previous ad's handler before this one is attached.
        // The show report carries the ad's placement id, click URL and strategy assets.
        AdClickHandler adState = getAdState(data);
        adState.onAttach(data, context);
        KoalaReporter.reportPlutoData(context, "ad_show", data.getAdChoicesUrl(), data.getClickUrl(), "show", data.getAssets());
    }

    @Override
    public final void onAdViewBound(NativeAdData data, View view, final NativeAdCallbacks.AdActionListener listener) {
        if (data == null || view == null) {
            return;
        }

        // Binding counts as a show, so onAdLoaded and its report run on every bind.
        onAdLoaded(data);
        viewByAd.put(data, view);

        final NativeAdData ad = data;
        // The click listener is set through the main handler because Android views must be touched
        // from the UI thread.
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is announced before opening. The opened event follows only on
                        // success, and errors are ignored.
                        CallbackDispatcher.postAdClicked(listener, "zendanex ad clicked > " + ad.getSubtitle());

                        AdClickHandler state = getAdState(ad);
                        state.open(context, ad, new NativeAdCallbacks.ResultListener() {
                            @Override
                            public void onErrorId(String message) {

                            }

                            @Override
                            public void onSuccessId(String resultId) {
                                CallbackDispatcher.postAdOpened(listener, "zendanex ad opened > " + ad.getSubtitle());
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public final void onAdClicked(NativeAdData data) {
        if (data == null) {
            return;
        }
        if (viewByAd == null) {
            return;
        }
        View bindedView = viewByAd.get(data);
        if (bindedView == null) {
            return;
        }
        // Clearing the listener stops later taps on this view from opening the ad again.
        bindedView.setOnClickListener(null);
        viewByAd.remove(data);
    }

    @Override
    public final void onAdUrlReady(NativeAdData data, NativeAdCallbacks.ResultListener resultListener) {
        AdClickHandler adState = getAdState(data);
        adState.open(context, data, resultListener);
    }

    @Override
    public final void onAdImpression(NativeAdData data) {
        viewByAd.remove(data);
        // Dropping the handler means a later request for this ad creates a fresh one.
        adStates.remove(data);
    }

    public final void dismissPendingAd(NativeAdCallbacks.DismissListener listener) {
        if (pendingAd == null) {
            return;
        }
        onAdUrlReady(pendingAd, new NativeAdCallbacks.ResultListener() {
            @Override
            public void onErrorId(String message) {
            }

            @Override
            public void onSuccessId(String resultId) {
                CallbackDispatcher.postCompleteWithResult(listener, "XM", "");
            }
        });
        // pendingAd is cleared as soon as open returns, without waiting for the result listener.
        pendingAd = null;
    }

    final AdClickHandler getAdState(NativeAdData data) {
        // The cancel runs on every lookup for a different ad, even when that ad already has a
        // handler.
        if (lastAd != null && lastAd != data && adStates.get(lastAd) != null) {
            adStates.get(lastAd).cancel("cancel last ad in back");
        }

        if (adStates.get(data) != null) {
            return adStates.get(data);
        } else {
            // lastAd moves only when a new handler is made. After A and then B get handlers,
            // asking for A again cancels B's handler and returns A's existing one, leaving lastAd
            // at B.
            lastAd = data;
            AdClickHandler state = new AdClickHandler();
            adStates.put(data, state);
            return state;
        }
    }
}
