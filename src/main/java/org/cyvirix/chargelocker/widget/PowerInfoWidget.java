/*
 * Shows battery percent and an estimated time to full charge in an inflated layout that holds a
 * percent label, a time label and a SpeedTabView. setBatteryLevel derives remainingMinutes from
 * the configured charge speed and the missing percent, then calls updateDisplay, which builds the
 * text and posts it to the main thread. While the flag passed to updateDisplay is false,
 * updateRunnable is rescheduled on a worker every 60000 ms and takes one minute off
 * remainingMinutes on each run. remainingMinutes is shared between those worker runs and outside
 * callers, and both methods that write it are synchronized.
 */
package org.cyvirix.chargelocker.widget;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyvirix.chargelocker.R;
import org.cyvirix.chargelocker.config.ChargeConfig;
import org.cyvirix.chargelocker.util.ThreadUtils;
import org.cyvirix.chargelocker.view.SpeedTabView;

public class PowerInfoWidget extends LinearLayout {

    private TextView percentView;

    private TextView restMinutesView;

    private SpeedTabView speedTabView;

    /**
     * Minutes left in the countdown; when it reaches 0 the label switches to the full-charge text.
     */
    private long remainingMinutes;

    public PowerInfoWidget(Context context) {
        this(context, null);
    }

    public PowerInfoWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerInfoWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.widget_powerinfo, this);

        percentView = (TextView) findViewById(R.id.percent);
        restMinutesView = (TextView) findViewById(R.id.rest_minutes);
        speedTabView = (SpeedTabView) findViewById(R.id.speedTabView);
    }

    /**
     * Builds an hours part and a minutes part, dropping any that is zero, wraps them in a colored
     * font tag and inserts that into the charging string; e.g. 125 gives 2 hours plus a space and
     * then 5 minutes, while 60 gives only the hour part with a trailing space.
     */
    public Spanned formatRemainingTime(long minutes) {

        String hour = "";
        String minute = "";

        if ((int) (minutes / 60) != 0) {
            hour = (int) (minutes / 60) + getContext().getString((R.string.org_cl_power_saving_time_unit_hour));
        }

        if (minutes % 60 != 0) {
            minute = minutes % 60 + getContext().getString((R.string.org_cl_power_saving_time_unit_minute));  //分钟
        }

        if((int) (minutes / 60) != 0){
            hour=hour+" ";
        }
        hour = String.format("<font color=\"#ffce54\">%s</font>", hour + minute);

        String time = getResources().getString(R.string.org_cl_power_saving_charging_text, hour);

        // Html.fromHtml(String) is deprecated from API 24, so the flagged overload is used on
        // those versions.
        return Build.VERSION.SDK_INT >=  Build.VERSION_CODES.N ?
                Html.fromHtml(time, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(time);

    }

    public void startSpeedTab() {
        if (speedTabView != null) {
            speedTabView.start();
        }
    }

    /**
     * Calls updateDisplay with needCutMin true, so each firing counts down one minute and
     * schedules the next one.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateDisplay(false, true);
        }
    };

    public synchronized void updateDisplay(boolean isCharging, boolean needCutMin) {

        final CharSequence text;

        if (!isCharging) {

            if(remainingMinutes==0){
                text = getResources().getString(R.string.org_cl_power_saving_time_charge_full);

            }else {
                if(needCutMin){
                    remainingMinutes--;
                }

                text = remainingMinutes == 0
                        ? getResources().getString(R.string.org_cl_power_saving_time_charge_full)
                        : formatRemainingTime(remainingMinutes);
            }

        } else {
            text = getResources().getString(R.string.org_cl_power_saving_discharge);
            speedTabView.reset();
        }

        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                restMinutesView.setText(text);
            }
        });

        // A decrementing run schedules its successor directly; any other non-charging call first
        // clears the pending run through cancelWorkerTask and then schedules a fresh one, and a
        // true flag only clears it.
        if (!isCharging && needCutMin) {
            ThreadUtils.runOnWorkerDelayed(updateRunnable, 60000);
        } else {
            ThreadUtils.cancelWorkerTask(updateRunnable);
            if(!isCharging){
                ThreadUtils.runOnWorkerDelayed(updateRunnable, 60000);
            }
        }
    }

    public void stopSpeedTab() {
        if (speedTabView != null) {
            speedTabView.stop();
        }
    }

    public synchronized void setBatteryLevel(final int level) {
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                String percent = String.valueOf(level);
                percentView.setText(percent);
                speedTabView.setChangeTab(level);
            }
        });

        // E.g. a charge speed of 3 at level 80 gives 3 * 20 = 60 minutes; level 100 gives 0, which
        // is shown as full.
        remainingMinutes = (long) ChargeConfig.getChargeSpeed(getContext())
                * (100 - level);
        updateDisplay(false, false);

    }

}
