/*
 * Schedules, cancels and receives the wake-up alarms that start scheduled radio recordings.
 * setAlarm replaces any alarm for a schedule id with a PendingIntent keyed by that id, either
 * repeating every seven days or firing once, and enables ScheduleBootReceiver. cancelAlarm removes
 * the alarm and disables that receiver once the database holds no schedules. When an alarm fires,
 * onReceive passes the schedule id to ScheduleService under a wake lock. AlignDates moves a
 * schedule's start to its next weekly occurrence that is not before now.
 */
package com.zalrovik.radiotune.recordscheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.zalrovik.radiotune.models.RecordSchedule;
import com.zalrovik.radiotune.utilities.RadioDatabaseHelper;
import com.zalrovik.radiotune.utilities.RadioTuneUtilities;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ScheduleAlarmReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Get the id from the intent
        int notificationid = intent.getIntExtra(RadioTuneUtilities.SCHEDULE_ID_KEY, -1);
        // The id falls back to -1 when the extra is missing, and ScheduleService treats any id of
        // zero or less as an error.
        Intent service = new Intent(context, ScheduleService.class);
        service.putExtra(RadioTuneUtilities.SCHEDULE_ID_KEY, notificationid);
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, service);
    }

    public void setAlarm(Context context, RecordSchedule recordSchedule) {
        // set a repeating alarm for weekly schedules, a single alarm otherwise
        Log.i("setAlarm", "recordSchedule id " + recordSchedule.getId());
        // cancelAlarm may disable the boot receiver when the database has no schedules, so it must
        // run before the enabling step at the end of this method.
        cancelAlarm(context, (int) recordSchedule.getId());
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ScheduleAlarmReceiver.class);
        intent.putExtra(RadioTuneUtilities.SCHEDULE_ID_KEY, (int) recordSchedule.getId());
        // The request code is the schedule id, so each schedule gets its own PendingIntent, and
        // cancelAlarm finds it again from the same id and receiver class. Extras play no part in
        // that match.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, (int) recordSchedule.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (recordSchedule.isweekly()) {
            // The inexact repeat lets the system shift delivery, and the interval is seven days of
            // milliseconds.
            alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, recordSchedule.getStartdatetime(), AlarmManager.INTERVAL_DAY * 7, alarmIntent);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, recordSchedule.getStartdatetime(), alarmIntent);
        }
        ComponentName receiver = new ComponentName(context, ScheduleBootReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Example: a Monday 20:00 start stored three weeks ahead, with today a Wednesday. The start is
     * stepped back to last Monday 20:00, then forward to next Monday 20:00. The end is advanced
     * one day at a time only while it is before that start, and an end already after it is left
     * unchanged.
     */
    public RecordSchedule AlignDates(RecordSchedule recordSchedule) {
        //align start time with todays date
        GregorianCalendar todaydate = new GregorianCalendar();
        GregorianCalendar originaltimeanddate = new GregorianCalendar();
        GregorianCalendar alignedstartdate = new GregorianCalendar();
        originaltimeanddate.setTimeInMillis(recordSchedule.getStartdatetime());
        // Stepping back a whole week at a time keeps the weekday and the time of day.
        while (originaltimeanddate.after(todaydate)) {
            originaltimeanddate.add(Calendar.DAY_OF_MONTH, -7);
        }
        // Each of the at most 53 passes adds a week only while the start is still before now, so a
        // start that is already current stays put.
        for (int x = 0; x < 53; x++) {
            if (originaltimeanddate.before(todaydate)) {
                originaltimeanddate.add(Calendar.DAY_OF_MONTH, 7);
            }
        }

        // This starts from the stored end time.
        alignedstartdate.setTimeInMillis(recordSchedule.getEndtime());
        while (alignedstartdate.before(originaltimeanddate)) {
            alignedstartdate.add(Calendar.DAY_OF_MONTH, 1);
        }
        recordSchedule.setStartdatetime(originaltimeanddate.getTimeInMillis());
        recordSchedule.setEndtime(alignedstartdate.getTimeInMillis());
        return recordSchedule;
    }

    /**
     * An Intent with the same class and request code matches the PendingIntent from setAlarm, so
     * the cancel hits that schedule's alarm.
     */
    public void cancelAlarm(Context context, int id) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ScheduleAlarmReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, id, intent, 0);
        alarmMgr.cancel(alarmIntent);
        RadioDatabaseHelper db = new RadioDatabaseHelper(context);
        Log.i("AlarmReceiver", "Number Of schedules = " + db.getNumberOfSchedules());
        // The boot receiver stays enabled while any schedule remains in the database.
        if (db.getNumberOfSchedules() == 0) {
            ComponentName receiver = new ComponentName(context, ScheduleBootReceiver.class);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }
}
