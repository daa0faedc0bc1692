/*
 * Starts BeatCommonService whenever any broadcast reaches it, and that start triggers the
 * service's beatIfDue check.
 */
package com.miribex.lib_beat_service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CheckBeatReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent intentBeat = new Intent(context, BeatCommonService.class);
        context.startService(intentBeat);
    }
}
