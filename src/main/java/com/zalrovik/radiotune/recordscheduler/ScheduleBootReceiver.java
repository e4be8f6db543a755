/*
 * Sets the alarm of every active recording schedule again after a reboot. ScheduleAlarmReceiver
 * enables this receiver when it sets an alarm and disables it when no schedule is left.
 */
package com.zalrovik.radiotune.recordscheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrovik.radiotune.models.RecordSchedule;
import com.zalrovik.radiotune.utilities.RadioDatabaseHelper;

public class ScheduleBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            ScheduleAlarmReceiver scheduleAlarm = new ScheduleAlarmReceiver();
            for (RecordSchedule recordSchedule : new RadioDatabaseHelper(context).getAllSchedules()) {
                if (recordSchedule.isactive()) scheduleAlarm.setAlarm(context, recordSchedule);
            }
        }
    }
}
