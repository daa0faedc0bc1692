// Stand-in for the Mobvista SDK (com.mobvista.msdk)'s MvWallHandler: the app wall of a unit id;
// startWall() opens nothing (there is no wall to show) and only logs the unit id.
package com.mobvista.msdk.out;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MvWallHandler {
    private final Map<String, Object> properties;

    public static Map<String, Object> getWallProperties(String unitId) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public MvWallHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public void startWall() {
        Log.d("MvWallHandler", "app wall " + properties.get("unit_id"));
    }
}
