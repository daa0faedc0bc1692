package org.cyvirix.lib.recapp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One natively shown recommended app, from the "data" array of the recommendation config.
 */
public class RecommendApp {

    private String iconUrl;
    private String largeIconUrl;

    /** The entries of jsonObj's "data" array; null when it is missing or empty. */
    public static List<RecommendApp> parseList(JSONObject jsonObj) {
        JSONArray data = jsonObj.optJSONArray("data");
        if (data == null || data.length() == 0) {
            return null;
        }
        List<RecommendApp> list = new ArrayList<RecommendApp>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item != null) {
                RecommendApp app = new RecommendApp();
                app.iconUrl = item.isNull("iconUrl") ? null : item.optString("iconUrl");
                app.largeIconUrl = item.isNull("largeIconUrl") ? null : item.optString("largeIconUrl");
                list.add(app);
            }
        }
        return list;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLargeIconUrl() {
        return largeIconUrl;
    }
}
