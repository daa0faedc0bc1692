/*
 * Turns the body of an ad request into a plain value object with one parse call, and the getters
 * only read the fields that call filled. Scalar fields are read with optInt, optString or optLong,
 * so a missing key gives 0 or an empty string rather than an error.
 */
package com.zendanex.adsdk.nativeads.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer to getADResource:
 * {"code":200,"strategy":"...","image_size":628,"total":1,"config_version":1,"items":[...]}.
 * getItems() is null when the answer has no "items".
 */
public class AdResponse {
    private int code;
    private String strategy;
    private int imageSize;
    private int total;
    private long configVersion;
    private List<AdResponseItem> items;

    public static AdResponse parse(String body) throws JSONException {
        // Throws JSONException when the body is not a JSON object. parse passes this on to its
        // caller.
        JSONObject json = new JSONObject(body);
        AdResponse response = new AdResponse();
        response.code = json.optInt("code");
        response.strategy = json.optString("strategy");
        response.imageSize = json.optInt("image_size");
        response.total = json.optInt("total");
        response.configVersion = json.optLong("config_version");
        JSONArray items = json.optJSONArray("items");
        // An absent or non-array "items" leaves the list null, while an empty array gives an empty
        // list.
        if (items != null) {
            response.items = new ArrayList<AdResponseItem>();
            for (int i = 0; i < items.length(); i++) {
                // getJSONObject throws if any element is not an object, and that fails the whole
                // parse.
                response.items.add(AdResponseItem.fromJson(items.getJSONObject(i)));
            }
        }
        return response;
    }

    public int getCode() {
        return code;
    }

    public String getStrategy() {
        return strategy;
    }

    public int getImageSize() {
        return imageSize;
    }

    /** How many ads the server holds for the request, over all pages. */
    public int getTotal() {
        return total;
    }

    public long getConfigVersion() {
        return configVersion;
    }

    public List<AdResponseItem> getItems() {
        return items;
    }
}
