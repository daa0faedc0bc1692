package org.cyvirix.lib.recapp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One recommended app of the home-button config (recButInfo.tdata), from its "data" array.
 */
public class RecommendAppList {

    private String packageName;
    private String iconUrl;

    /** The entries of jsonObj's "data" array; null when it is missing or empty. */
    public static List<RecommendAppList> parseList(JSONObject jsonObj) {
        JSONArray data = jsonObj.optJSONArray("data");
        if (data == null || data.length() == 0) {
            return null;
        }
        List<RecommendAppList> list = new ArrayList<RecommendAppList>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item != null) {
                RecommendAppList app = new RecommendAppList();
                app.packageName = item.isNull("beRecAppPackageName") ? null : item.optString("beRecAppPackageName");
                app.iconUrl = item.isNull("iconSquarePath") ? null : item.optString("iconSquarePath");
                list.add(app);
            }
        }
        return list;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
