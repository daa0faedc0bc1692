package org.cyvirix.chargelocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.cyvirix.lib.util.PreferencesUtil;

/**
 * The charge protection: a stored on/off switch and, once init has run, a listener for the
 * charger being plugged in that opens the charge screen (ChargeLockerActivity) while the switch
 * is on. The switch is off until the user turns it on.
 */
public class ChargeLockerManager {
    private static final String PREFS = "charge_locker";
    private static final String KEY_ENABLED = "enabled";

    private static ChargeLockerManager instance;
    private Context registeredOn;

    public static ChargeLockerManager getInstance() {
        if (instance == null) {
            instance = new ChargeLockerManager();
        }
        return instance;
    }

    /** Registers the power-connected listener on the application context, once per application. */
    public void init(Context context) {
        if (registeredOn == context.getApplicationContext()) {
            return;
        }
        registeredOn = context.getApplicationContext();
        registeredOn.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isSwitchEnabled(context)) {
                    Intent lock = new Intent(context, ChargeLockerActivity.class);
                    lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(lock);
                }
            }
        }, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    }

    public void setEnabled(Context context, boolean enabled) {
        PreferencesUtil.save(context, PREFS, KEY_ENABLED, String.valueOf(enabled));
    }

    public boolean isSwitchEnabled(Context context) {
        return "true".equals(PreferencesUtil.get(context, PREFS, KEY_ENABLED));
    }
}
