package org.cyvirix.chargelocker.config;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Charging figures of the charge screen.
 */
public class ChargeConfig {

    /**
     * Minutes that one percent of charge takes with the charger now plugged in (the last battery
     * broadcast): 2 on a wall charger, 3 wireless, 4 on USB or when unknown.
     */
    public static int getChargeSpeed(Context context) {
        Intent battery = context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
            return 2;
        }
        if (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
            return 3;
        }
        return 4;
    }
}
