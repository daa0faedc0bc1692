// Stand-in for the Mobvista SDK (com.mobvista.msdk)'s MobVistaSDKFactory: hands out the one
// MobVistaSDK.
package com.mobvista.msdk.out;

import com.mobvista.msdk.MobVistaSDK;

public class MobVistaSDKFactory {
    private static MobVistaSDK sdk;

    public static synchronized MobVistaSDK getMobVistaSDK() {
        if (sdk == null) {
            sdk = new MobVistaSDK();
        }
        return sdk;
    }
}
