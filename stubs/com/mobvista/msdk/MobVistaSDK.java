// Stand-in for the Mobvista SDK (com.mobvista.msdk)'s MobVistaSDK: the SDK object that
// MobVistaSDKFactory hands out.
package com.mobvista.msdk;

import java.util.Map;

public class MobVistaSDK {
    // The test ads are built when a load asks for them, so there is nothing to fetch ahead.
    public void preload(Map<String, Object> params) {
    }
}
