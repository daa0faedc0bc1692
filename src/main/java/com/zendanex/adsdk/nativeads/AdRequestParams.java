/*
 * Holds the fields of one ad-resource request and turns them into the HTTP GET URL that the
 * request task fetches. The manager fills the setters. buildRequestJson packs the fields into a
 * JSON string, which toString places in the req query parameter along with start, limit and the vs
 * signature on the base URL. The signature is computed from buildRequestJson plus the current
 * start and limit. So after any of those change, setVs must be called again, as the manager and
 * the paging in the request task both do.
 */
package com.zendanex.adsdk.nativeads;

import android.net.Uri;
import android.text.TextUtils;

import com.zendanex.adsdk.common.ErrorUtils;
import com.zendanex.adsdk.utils.Logger;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 广告请求参数信息
 */

public final class AdRequestParams {

    private String category;
    /*App版本*/
    private String appVersion;
    private String appKey;
    /*DUID号码*/
    private String duid;
    /*操作系统*/
    private String rom;
    /*接入方位置id*/
    private String objId;
    /*当前系统语言Locale*/
    private String lang;
    /*由请求参数计算的校验值*/
    private String vs;
    /*Android ID*/
    private String androidId;
    /**
     * First index of the requested range. Together with limit it forms an inclusive range, so
     * start 1 and limit 10 ask for ten items.
     */
    private int start;
    /**
     * This is the last index of the range, not a count. The manager sets it to start + count - 1,
     * for example 1 + 10 - 1 = 10.
     */
    private int limit;
    /**
     * Endpoint that toString parses and extends with query parameters. It must be set before
     * toString is called.
     */
    private String baseUrl;
    /*额外的请求参数*/
    private Map<String, String> extraParams;
    /*当前国家*/
    private String country;
    /*广告size*/
    private String size;

    /*icon尺寸*/
    private String iconSize;
    /*当前运营商*/
    private String netOp;
    /*手机型号*/
    private String model;
    /*分辨率*/
    private String resolution;
    /*google ad id*/
    private String gaid;
    /*网络类型*/
    private String network;
    /*关键字查询*/
    private String keywords;
    /*包名*/
    private String pkgName;


    public final void setLang(String lang) {
        this.lang = lang;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }


    public final void setDuid(String duid) {
        this.duid = duid;
    }


    public final void setRom(String rom) {
        this.rom = rom;
    }


    public final void setAndroidId(String androidId) {
        this.androidId = androidId;
    }


    public final void setStart(int start) {
        this.start = start;
    }


    public final void setLimit(int limit) {
        this.limit = limit;
    }


    public final void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }


    public final void setCountry(String country) {
        this.country = country;
    }


    public final void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public final void setIconSize(String iconSize) {
        this.iconSize = iconSize;
    }

    public final void setNetOp(String netOp) {
        this.netOp = netOp;
    }

    public final void setModel(String model) {
        this.model = model;
    }

    public final void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public final void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public final void setNetwork(String network) {
        this.network = network;
    }

    public final void setObjId(String objId) {
        this.objId = objId;
    }

    public final int getStart() {
        return this.start;
    }

    public final int getLimit() {
        return this.limit;
    }


    public final void setVs(String vs) {
        this.vs = vs;
    }


    public final void setSize(String size) {
        this.size = size;
    }


    public final void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * 构建请求的JSON 参数
     */
    public final String buildRequestJson() {
        JSONObject jsonRequest = new JSONObject();
        String str_request = "";
        try {
            JSONObject reqBody = jsonRequest;
            // org.json drops a key when it is put with a null value, so core fields that were
            // never set are left out of the JSON instead of being written as null.
            reqBody.put("category", category);
            reqBody.put("app_version", appVersion);
            // The SDK version is a fixed literal, not one of the settable fields.
            reqBody.put("sdk_version", "5.3");
            reqBody.put("app_key", appKey);
            reqBody.put("duid", duid);
            reqBody.put("rom", rom);
            reqBody.put("obj_id", objId);
            reqBody.put("lang", lang);
            reqBody.put("androidid", androidId);
            reqBody.put("gaid", gaid);
            reqBody.put("country", country);
            reqBody.put("network", network);
            reqBody.put("net_op", netOp);
            reqBody.put("model", model);
            reqBody.put("resolution", resolution);
            // These four fields are added only when non-empty. The core fields above are written
            // even when they hold empty strings.
            if (!TextUtils.isEmpty(size)) {
                reqBody.put("size", size);
            }
            if (!TextUtils.isEmpty(iconSize)) {
                reqBody.put("icon_size", iconSize);
            }
            if (!TextUtils.isEmpty(pkgName)) {
                reqBody.put("pkg_name", pkgName);
            }
            if (!TextUtils.isEmpty(keywords)) {
                reqBody.put("kw", keywords);
            }

            // Extra parameters go in last, so an entry whose key matches a built-in key replaces
            // that value.
            if (this.extraParams != null) {
                Set<Map.Entry<String, String>> entrySet = this.extraParams.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    reqBody.put(entry.getKey(), entry.getValue());
                }
            }

            if (Logger.isEnabled()) {
                Logger.debug("getReq()" + jsonRequest.toString());
            }

            // If any put throws, this line is skipped and the method returns the empty string set
            // above. Callers then get an empty req value instead of an exception.
            str_request = jsonRequest.toString();
        } catch (Exception ex) {
            if (Logger.isEnabled()) {
                Logger.error(ErrorUtils.getStackTrace(ex));
            }
        }
        return str_request;
    }


    /**
     * 请求参数构成http链接
     */
    @Override
    public final String toString() {
        Uri uri = Uri.parse(baseUrl);
        Uri.Builder builder = uri.buildUpon();
        // Uri.Builder encodes each value, so the JSON text can go into the query as it is. For
        // start 1 and limit 10 the query reads req=<json>&start=1&limit=10&vs=<signature>.
        builder.appendQueryParameter("req", this.buildRequestJson());
        builder.appendQueryParameter("start", String.valueOf(start));
        builder.appendQueryParameter("limit", String.valueOf(limit));
        // String.valueOf turns an unset signature into the text null instead of leaving the
        // parameter out.
        builder.appendQueryParameter("vs", String.valueOf(vs));
        if (Logger.isEnabled()) {
            Logger.debug("toUri()" + builder.toString());
        }
        return builder.build().toString();
    }
}
