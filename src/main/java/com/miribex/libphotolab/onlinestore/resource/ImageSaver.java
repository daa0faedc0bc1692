package com.miribex.libphotolab.onlinestore.resource;

import android.content.Context;
import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.http.ServerUrls;
import org.cyvirix.lib.io.FileStore;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.libcommoncollage.widget.bg_online.CacheUtil;

/**
 * The effect list of the store and its cache, in the format of the collage backgrounds' list
 * (CacheUtil), which shares the cache file:
 * {"groups":[{"id":..,"type":..,"mode":0,"items":[{"name":..,"key":..,"icon":url,"content":url}]}]}.
 * mode is the effect type (0 picture-in-picture, 1 blend); a url that starts with "/" is a path on
 * the app's server (ServerUrls.base()). Each effect's folder is .photolab/<key>/, beside the cache.
 */
public class ImageSaver {

    public static boolean isSdCardAvailable() {
        return CacheUtil.isExternalStorageAvailable();
    }

    /** Keeps bitmap as a PNG file at path (an online icon). */
    public static void saveBitmap(Bitmap bitmap, String path) {
        CacheUtil.saveBitmap(bitmap, path);
    }

    /**
     * Reads the list. A list fresh from the server (fromCache false) is also written, on one line,
     * to the cache file fileName.
     */
    public static List<OnlineEffectGroup> parseGroups(Context context, String json, String fileName, boolean fromCache)
            throws JSONException {
        File dir = CacheUtil.getCacheDir(context);
        List<OnlineEffectGroup> groups = new ArrayList<OnlineEffectGroup>();
        JSONArray jsonGroups = new JSONObject(json).getJSONArray("groups");
        for (int i = 0; i < jsonGroups.length(); i++) {
            JSONObject g = jsonGroups.getJSONObject(i);
            OnlineEffectGroup group = new OnlineEffectGroup();
            group.setContext(context);
            group.setGroupName(g.getString("id"));
            group.setTypeName(g.optString("type"));
            group.setEffectType(g.optInt("mode"));
            JSONArray items = g.getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                JSONObject it = items.getJSONObject(j);
                OnlineEffectItem item = new OnlineEffectItem();
                item.setContext(context);
                item.setName(it.optString("name"));
                item.setUniqueName(it.getString("key"));
                item.setItemIndex(j + 1);
                item.setIconUrl(url(it.getString("icon")));
                item.setContentUrl(url(it.getString("content")));
                String folder = new File(dir, item.getUniqueName()).getPath() + "/";
                item.setContentFilePath(folder);
                item.setContentLocationType(WBRes.LocationType.ONLINE);
                item.setIconFileName(folder + "icon.png");
                item.setIconType(WBRes.LocationType.ONLINE);
                group.addItem(item);
            }
            groups.add(group);
        }
        if (!fromCache) {
            dir.mkdirs();
            new FileStore(context).writeFile(new File(dir, fileName).getPath(), json.replace("\r", "").replace("\n", ""));
        }
        return groups;
    }

    private static String url(String url) {
        return url.startsWith("/") ? ServerUrls.base() + url : url;
    }
}
