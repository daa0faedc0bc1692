package org.cyvirix.lib_mobvista;

import android.app.Activity;

import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvWallHandler;

import java.util.Map;

/**
 * The Mobvista app wall (a full-screen list of recommended apps) of a unit id: preloadAppWall
 * fetches it ahead, openAppWall shows it over the activity.
 */
public class AppWallManager {

    public static void preloadAppWall(String unitId) {
        Map<String, Object> properties = MvWallHandler.getWallProperties(unitId);
        properties.put("layout_type", "appwall");
        MobVistaSDKFactory.getMobVistaSDK().preload(properties);
    }

    public static void openAppWall(Activity activity, String unitId) {
        new MvWallHandler(MvWallHandler.getWallProperties(unitId), activity).startWall();
    }
}
