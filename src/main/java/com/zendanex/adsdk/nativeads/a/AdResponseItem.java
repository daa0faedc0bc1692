/*
 * Wraps one ad's JSON object by reference, and every getter reads that object again each time it
 * is called. String fields go through text, so an absent key and a JSON null both come back as
 * Java null. Numeric fields default to 0. Equality and hashing use only the click url, so items
 * with the same link count as duplicates in sets and in list lookups.
 */
package com.zendanex.adsdk.nativeads.a;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One ad of an AdResponse, read from its JSON object (keys title, body, subtitle, icon_url,
 * image_url, click_url, impression_url, privacy_url, social_context, disclaimer, sponsor,
 * ad_label, call_to_action, ad_type, impression_tracker, rating, width, pkg_name, metadata).
 * Two items are equal when they have the same click url.
 */
public class AdResponseItem {
    private JSONObject json;

    static AdResponseItem fromJson(JSONObject json) {
        AdResponseItem item = new AdResponseItem();
        item.json = json;
        return item;
    }

    private String text(String key) {
        // isNull is true both for a missing key and for a JSON null, so neither becomes the text
        // "null". Any other value comes back in string form, so the number 5 gives "5".
        return json.isNull(key) ? null : json.optString(key);
    }

    public String getTitle() {
        return text("title");
    }

    public String getBody() {
        return text("body");
    }

    public String getSubtitle() {
        return text("subtitle");
    }

    public String getIconUrl() {
        return text("icon_url");
    }

    public String getImageUrl() {
        return text("image_url");
    }

    public String getClickUrl() {
        return text("click_url");
    }

    public String getImpressionUrl() {
        return text("impression_url");
    }

    public String getPrivacyUrl() {
        return text("privacy_url");
    }

    public String getSocialContext() {
        return text("social_context");
    }

    public String getDisclaimer() {
        return text("disclaimer");
    }

    public String getSponsor() {
        return text("sponsor");
    }

    public String getAdLabel() {
        return text("ad_label");
    }

    public String getCallToAction() {
        return text("call_to_action");
    }

    public String getAdType() {
        return text("ad_type");
    }

    public String getImpressionTracker() {
        return text("impression_tracker");
    }

    public String getPkgName() {
        return text("pkg_name");
    }

    public int getRating() {
        // optInt gives 0 when rating is missing or is not a number.
        return json.optInt("rating");
    }

    public int getWidth() {
        return json.optInt("width");
    }

    public Map<String, String> getMetadata() {
        JSONObject metadata = json.optJSONObject("metadata");
        if (metadata == null) {
            // Returns null, not an empty map, when metadata is missing or is not an object.
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = metadata.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each value is stored in string form, so a nested object becomes its JSON text.
            map.put(key, metadata.optString(key));
        }
        return map;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AdResponseItem)) {
            return false;
        }
        String url = getClickUrl();
        String otherUrl = ((AdResponseItem) other).getClickUrl();
        // Two items that both lack a click url are equal, which matches hashCode returning 0 in
        // that case.
        return url == null ? otherUrl == null : url.equals(otherUrl);
    }

    @Override
    public int hashCode() {
        String url = getClickUrl();
        return url == null ? 0 : url.hashCode();
    }
}
