/*
 * Parses the ad-rate config into one item per entry, each with a rate per network plus a placement
 * id and a click flag. Items are built only through fromJson or the default constructor, and
 * getters read them.
 */
package org.cyvirix.libnativemanager.AdRate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The share (0 to 100) each ad network gets at one ad position, from the ad-rate config:
 * {"data":[{"position":"HomeTop","facebook":30,"dap":100,...,"facebook_id":"...",
 * "fb_all_view_click":true}, ...]}. A rate the config leaves out, and every rate of an item made
 * without a config, is 100, so the network may show.
 */
public class AdRateItem {

    /**
     * The "position" strings in the config must match these names exactly, including case.
     */
    public enum AdPosition {
        HomeTop, HomeButton, ExitApp, SharePage, MainPage
    }

    private static final int DEFAULT_RATE = 100;

    private AdPosition adPosition;
    private int facebookRate = DEFAULT_RATE;
    private int dapRate = DEFAULT_RATE;
    private int kikaRate = DEFAULT_RATE;
    private int batmobRate = DEFAULT_RATE;
    private int soloRate = DEFAULT_RATE;
    private int altmobRate = DEFAULT_RATE;
    private int mobjoyRate = DEFAULT_RATE;
    private int pubnativeRate = DEFAULT_RATE;
    private int mobvistaRate = DEFAULT_RATE;
    private int yeahmobRate = DEFAULT_RATE;
    private int mobPowerRate = DEFAULT_RATE;
    private int selfAdRate = DEFAULT_RATE;
    private String facebookID;
    private boolean isFbCanAllViewClick = false;

    /** One item per entry of the "data" array; an unknown position leaves getAdPosition null. */
    public static List<AdRateItem> fromJson(JSONObject json) throws JSONException {
        // A missing or non-array "data" throws JSONException, and so does any entry that is not an
        // object.
        JSONArray data = json.getJSONArray("data");
        List<AdRateItem> items = new ArrayList<AdRateItem>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject o = data.getJSONObject(i);
            AdRateItem item = new AdRateItem();
            // Each name is compared against the position string. A missing key reads as an empty
            // string, matches nothing, and leaves adPosition null.
            for (AdPosition position : AdPosition.values()) {
                if (position.name().equals(o.optString("position"))) {
                    item.adPosition = position;
                }
            }
            // A missing key, or a value that cannot be read as a number, gives 100; a numeric
            // string such as "30" is read as 30.
            item.facebookRate = o.optInt("facebook", DEFAULT_RATE);
            item.dapRate = o.optInt("dap", DEFAULT_RATE);
            item.kikaRate = o.optInt("kika", DEFAULT_RATE);
            // Some config keys differ from the field names: "batmobi", "altamob", "yeahmobi" and
            // "self".
            item.batmobRate = o.optInt("batmobi", DEFAULT_RATE);
            item.soloRate = o.optInt("solo", DEFAULT_RATE);
            item.altmobRate = o.optInt("altamob", DEFAULT_RATE);
            item.mobjoyRate = o.optInt("mobjoy", DEFAULT_RATE);
            item.pubnativeRate = o.optInt("pubnative", DEFAULT_RATE);
            item.mobvistaRate = o.optInt("mobvista", DEFAULT_RATE);
            item.yeahmobRate = o.optInt("yeahmobi", DEFAULT_RATE);
            item.mobPowerRate = o.optInt("mobpower", DEFAULT_RATE);
            item.selfAdRate = o.optInt("self", DEFAULT_RATE);
            // A missing key gives null, not an empty string.
            item.facebookID = o.optString("facebook_id", null);
            // The flag is false unless the config sets it.
            item.isFbCanAllViewClick = o.optBoolean("fb_all_view_click", false);
            items.add(item);
        }
        return items;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public int getFacebookRate() {
        return facebookRate;
    }

    public int getDapRate() {
        return dapRate;
    }

    public int getKikaRate() {
        return kikaRate;
    }

    public int getBatmobRate() {
        return batmobRate;
    }

    public int getSoloRate() {
        return soloRate;
    }

    public int getAltmobRate() {
        return altmobRate;
    }

    public int getMobjoyRate() {
        return mobjoyRate;
    }

    public int getPubnativeRate() {
        return pubnativeRate;
    }

    public int getMobvistaRate() {
        return mobvistaRate;
    }

    public int getYeahmobRate() {
        return yeahmobRate;
    }

    public int getMobPowerRate() {
        return mobPowerRate;
    }

    public int getSelfAdRate() {
        return selfAdRate;
    }

    public String getFacebookID() {
        return facebookID;
    }

    public boolean getIsFbCanAllViewClick() {
        return isFbCanAllViewClick;
    }
}
