/*
 * Shows the battery state and a column of native ads while the device charges. A receiver for
 * battery changes and unplugging feeds the power widget, whose stage animation runs from creation
 * to destruction. The ad layout gets two ad sources and the charge rate settings, then is loaded
 * and resumed, and it is destroyed with the activity.
 */
package org.cyvirix.chargelocker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.ViewGroup;

import org.cyvirix.ad.view_altamob_native_view;
import org.cyvirix.ad.view_batmobi_native_view;
import org.cyvirix.chargelocker.widget.PowerInfoWidget;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;
import org.cyvirix.view.view_native_layout;

/**
 * The charge screen: the battery level and time to full (PowerInfoWidget), kept up to date from
 * the battery broadcasts, above the charge ads (ADState.CHARGE).
 */
public class ChargeLockerActivity extends Activity {
    private PowerInfoWidget powerInfo;
    private view_native_layout adLayout;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                powerInfo.updateDisplay(true, false);
            } else {
                // Converts the raw level to a percent. For example, level 45 on a scale of 50
                // gives 90, and a missing scale is taken as 100.
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                powerInfo.setBatteryLevel(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_locker);
        powerInfo = (PowerInfoWidget) findViewById(R.id.power_info);
        powerInfo.startSpeedTab();
        // Battery-changed is a sticky broadcast, so the receiver gets the current level as soon as
        // it registers, not only on the next change.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(batteryReceiver, filter);

        adLayout = new view_native_layout(this);
        adLayout.addAdManager(new view_batmobi_native_view(this));
        adLayout.addAdManager(new view_altamob_native_view(this));
        ((ViewGroup) findViewById(R.id.native_layout)).addView(adLayout);
        adLayout.loadRateInfo(NatvieAdManagerInterface.ADState.CHARGE);
        adLayout.loadAds();
        adLayout.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered first, so no late broadcast reaches the widget after its animation stops.
        unregisterReceiver(batteryReceiver);
        powerInfo.stopSpeedTab();
        adLayout.destroy();
    }
}
