/*
 * Schedules a wake-up broadcast back to this receiver through AlarmManager, at an hour and minute
 * kept in the "alarmsave" preferences, and starts SchedulingService under a wake lock when that
 * broadcast arrives. setAlarm clears any earlier alarm and then sets either a daily inexact repeat
 * or a one-shot alarm. It enables BootReceiver, and cancelAlarm disables it again. The preference
 * helpers read the context field, which only setAlarm assigns, so setAlarm must run on an instance
 * before those helpers are called directly on it.
 */
package com.zalrovik.radiotune.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.zalrovik.radiotune.adapters.RecordScheduleAdapter;
import com.zalrovik.radiotune.utilities.RadioTuneUtilities;

import java.util.Calendar;

public class AlarmReceiver extends WakefulBroadcastReceiver {

    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;
    /**
     * Assigned only in setAlarm; getAlarmTimeFromPref, isAlarmRepeatingDailyPref and
     * saveAlarmTimeInPref all dereference it.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Start the service, keeping the device awake while it is launching.
        Intent i = new Intent(context, SchedulingService.class);
        startWakefulService(context, i);
    }

    public void setAlarm(Context context) {
        this.context = context;

        // Runs first so this call leaves exactly one alarm pending. It also disables BootReceiver,
        // which the end of this method then enables again.
        cancelAlarm(context);

        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Same target and request code 0 as in cancelAlarm, so the PendingIntent built there
        // matches this one and cancel removes the alarm.
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        // Set the alarm to wake by getAlarmTimeFromPref preferences.
        Calendar alarmTime = getAlarmTimeFromPref();
        // With no saved time the preference helper returns one minute ago, which validateAlarmTime
        // moves to that same time tomorrow.
        Calendar finalCalendar = validateAlarmTime(alarmTime);

        // A missing preference reads as false, giving a one-shot alarm. The repeating alarm may be
        // delivered later than the requested time.
        if (isAlarmRepeatingDailyPref()) {
            // With setInexactRepeating(), you have to use one of the AlarmManager interval
            // constants--in this case, AlarmManager.INTERVAL_DAY.
            alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, finalCalendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, alarmIntent);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, finalCalendar.getTimeInMillis(), alarmIntent);
        }

        // Enable {@code BootReceiver} to automatically restart the alarm when the
        // device is rebooted.
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public void cancelAlarm(Context context) {
        // If the alarm has been set, cancel it.
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        if (alarmMgr!= null) {
            alarmMgr.cancel(alarmIntent);
        }

        // Disable {@code BootReceiver} so that it doesn't automatically restart the
        // alarm when the device is rebooted.
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Copies only hour and minute onto the current instant, so seconds and milliseconds stay those
     * of now. At 09:00, a saved 07:30 becomes tomorrow 07:30. At 14:20:45, a saved 14:20 gives
     * about 14:20:45 today, which is not before now, so it stays today and fires at once.
     */
    public static Calendar validateAlarmTime(Calendar alarmTime) {
        Calendar nowCalendar = Calendar.getInstance();
        Calendar currentPlusXCalendar = Calendar.getInstance();
        int hourOfDay = alarmTime.get(Calendar.HOUR_OF_DAY);
        int minute = alarmTime.get(Calendar.MINUTE);
        currentPlusXCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        currentPlusXCalendar.set(Calendar.MINUTE, minute);
        long nowTime = nowCalendar.getTimeInMillis();
        long alarmTimeI = currentPlusXCalendar.getTimeInMillis();

        Log.i("validate", "NowTime :" + RecordScheduleAdapter.toTime(nowTime));
        Log.i("validate", "AlarmTime :" + RecordScheduleAdapter.toTime(alarmTimeI));
        // A time already passed today is moved to tomorrow.
        if(currentPlusXCalendar.before(nowCalendar)){
            // Calendar carries the added day over month and year ends, so the last day of a month
            // becomes the first of the next.
            currentPlusXCalendar.add(Calendar.DAY_OF_MONTH, 1);
            Log.i("validate", "Fixed From :" + RecordScheduleAdapter.toTime(nowTime));
            Log.i("validate", "Fixed To :" + RecordScheduleAdapter.toTime(currentPlusXCalendar.getTimeInMillis()));
        }
        return currentPlusXCalendar;
    }

    public Calendar getAlarmTimeFromPref() {
        SharedPreferences alarmSavePref = context.getSharedPreferences("alarmsave", 0);
        // -1 marks "no alarm saved". Only the hour is checked below, because saveAlarmTimeInPref
        // always writes hour and minute together.
        int hour = alarmSavePref.getInt(RadioTuneUtilities.AlarmHourKey, -1);
        int minute = alarmSavePref.getInt(RadioTuneUtilities.AlarmMinuteKey, -1);
        Calendar calendar = Calendar.getInstance();
        if(hour == - 1) {
            calendar.add(Calendar.MINUTE, -1); //THIS CALENDAR OBJECT IS ALREADY EXPIRED
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
        }

        return calendar;
    }

    public Boolean isAlarmRepeatingDailyPref() {
        SharedPreferences alarmSavePref = context.getSharedPreferences("alarmsave", 0);
        return alarmSavePref.getBoolean(RadioTuneUtilities.RepeatAlarmKey, false);
    }

    public void saveAlarmTimeInPref(Calendar alarmTime) {
        SharedPreferences alarmSavePref = context.getSharedPreferences("alarmsave", 0);
        SharedPreferences.Editor editor = alarmSavePref.edit();
        editor.putInt(RadioTuneUtilities.AlarmHourKey, alarmTime.get(Calendar.HOUR_OF_DAY));
        editor.putInt(RadioTuneUtilities.AlarmMinuteKey, alarmTime.get(Calendar.MINUTE));
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }
}
