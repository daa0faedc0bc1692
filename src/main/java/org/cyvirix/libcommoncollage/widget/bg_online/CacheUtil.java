package org.cyvirix.libcommoncollage.widget.bg_online;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.http.ServerUrls;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.resource.WBRes;

/**
 * The online background list and its cache. The list is JSON:
 * {"groups":[{"id":..,"type":..,"mode":0,"items":[{"name":..,"key":..,"icon":url,"content":url}]}]};
 * a url that starts with "/" is a path on the app's server (ServerUrls.base()). The cache is the
 * list on one line in .photolab/ of the external storage, or of the app's files without one.
 */
public class CacheUtil {

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getCacheDir(Context context) {
        File root = isExternalStorageAvailable() ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        return new File(root, ".photolab");
    }

    /**
     * Reads the list. A list fresh from the server (fromCache false) is also written to the cache
     * file fileName.
     */
    public static List<BgCategory> parseCache(Context context, String json, String fileName, boolean fromCache)
            throws JSONException, IOException {
        List<BgCategory> groups = new ArrayList<BgCategory>();
        JSONArray jsonGroups = new JSONObject(json).getJSONArray("groups");
        for (int i = 0; i < jsonGroups.length(); i++) {
            JSONObject g = jsonGroups.getJSONObject(i);
            BgCategory group = new BgCategory();
            group.setContext(context);
            group.setUniqueName(g.getString("id"));
            group.setName(g.getString("id"));
            group.setTypeName(g.optString("type"));
            group.setMode(g.optInt("mode"));
            JSONArray items = g.getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                JSONObject it = items.getJSONObject(j);
                BgImage item = new BgImage();
                item.setContext(context);
                item.setName(it.optString("name"));
                item.setUniqueName(it.getString("key"));
                item.setCategory(group.getTypeName());
                item.setOrder(j + 1);
                item.setIconUrl(url(it.getString("icon")));
                item.setContentUrl(url(it.getString("content")));
                item.setIconType(WBRes.LocationType.ONLINE);
                item.setIconFileName(new File(item.getFolder(), "icon.png").getAbsolutePath());
                item.setImageType(WBRes.LocationType.ONLINE);
                item.parseData();
                group.addItem(item);
            }
            groups.add(group);
        }
        if (!fromCache) {
            File dir = getCacheDir(context);
            dir.mkdirs();
            FileWriter writer = new FileWriter(new File(dir, fileName));
            try {
                writer.write(json.replace("\r", "").replace("\n", ""));
            } finally {
                writer.close();
            }
        }
        return groups;
    }

    private static String url(String url) {
        return url.startsWith("/") ? ServerUrls.base() + url : url;
    }

    /** Keeps bitmap as a PNG file at path (an online icon). */
    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return;
        }
        BitmapIoCache.savePng(bitmap, new File(path));
    }
}
