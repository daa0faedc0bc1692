/*
 * Starts BeatCommonService for every intent it receives, and that start makes the service check
 * whether a beat is due.
 */
package com.miribex.lib_beat_service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BeatCommonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent intentBeat = new Intent(context, BeatCommonService.class);
        context.startService(intentBeat);
    }
}
