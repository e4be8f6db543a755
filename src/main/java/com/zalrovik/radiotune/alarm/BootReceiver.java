/*
 * Sets the radio alarm again after a reboot. AlarmReceiver enables this receiver while the alarm
 * is set and disables it when the alarm is cancelled.
 */
package com.zalrovik.radiotune.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            new AlarmReceiver().setAlarm(context);
        }
    }
}
