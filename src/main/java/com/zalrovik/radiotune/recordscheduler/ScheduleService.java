/*
 * Records a radio stream for the time window of a scheduled recording. onStartCommand takes the
 * schedule id from the wakeful intent, releases the wake lock and posts the id and start id to a
 * ServiceHandler on a background HandlerThread. handleMessage marks the id as recording in shared
 * preferences, shows a notification with a stop action, starts a StreamRecorder and starts a
 * two-second countdown on the main-thread handler. finish runs when the countdown expires or a
 * "stopservice" broadcast arrives. It stops the recorder, moves a weekly schedule on by seven days
 * or deletes a one-off one, and removes the id from the shared set. handleMessage sets
 * notificationid, startid and timeleft, and finish reads them.
 */
package com.zalrovik.radiotune.recordscheduler;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.Toast;

import com.zalrovik.radiotune.R;
import com.zalrovik.radiotune.activities.RecordScheduleActivity;
import com.zalrovik.radiotune.models.RecordSchedule;
import com.zalrovik.radiotune.utilities.RadioDatabaseHelper;
import com.zalrovik.radiotune.utilities.StreamRecorder;
import com.zalrovik.radiotune.utilities.RadioTuneUtilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

public class ScheduleService extends Service {
    /**
     * Created in handleMessage, and finish cancels it.
     */
    StreamRecorder streamRecorder;
    /**
     * Set by the stop broadcast so that finish does not move a weekly schedule to the next week.
     * finish clears it again.
     */
    boolean dontupdateweekly = false;
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    private RadioDatabaseHelper db;
    private String path;
    /**
     * The id of the schedule now recording, which also serves as its notification id so finish can
     * cancel that notification.
     */
    private int notificationid = 0;
    /**
     * The start id of the command that began the current recording. Passing it to stopSelf(int)
     * stops the service only if no newer start has arrived since.
     */
    private int startid = 0;
    /**
     * Milliseconds left in the current recording. A value above zero means a recording is in
     * progress.
     */
    private long timeleft = 0;
    /**
     * Created without a Looper, so it binds to the thread that constructs the service, and the
     * countdown runs on that thread.
     */
    Handler timerhandler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Example: with 5000 ms left, the ticks see 3000, 1000 and then -1000, and finish runs
            // on the third tick, about 6 s in. The two-second step can run up to 2 s past the end.
            timeleft = timeleft - 2000;
            Log.i("Set", "runnable timerloop " + timeleft);
            if (timeleft <= 0) {
                finish();
                timerhandler.removeCallbacks(runnable);
            } else
                timerhandler.postDelayed(this, 2 * 1000);
        }
    };

    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;
    /**
     * Receives the "stopservice" broadcast sent by the stop action on the recording notification.
     */
    protected BroadcastReceiver stopServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dontupdateweekly = true;
            Log.i("BroadcastReceiver", "stopServiceReceiver - Cancelled recording");
            finish();
        }
    };

    /**
     * An id of -1 marks an error notification, which has no stop action. Other ids are schedule
     * ids, so finish can cancel the notification by the same id. Both PendingIntents use request
     * code 0 with FLAG_UPDATE_CURRENT, so every notification shares them.
     */
    private void sendNotification(String title, String msg, int currentrecordingid) {
        Intent notificationIntent = new Intent(this, RecordScheduleActivity.class);
        //configure parent stack so system back button works as expected
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(RecordScheduleActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent stopservice = new Intent("stopservice");
        PendingIntent stopService = PendingIntent.getBroadcast(this, 0, stopservice, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (currentrecordingid == -1) {
            mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_radiotune_icon)
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .setContentText(msg);
        } else {
            mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_radiotune_icon)
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .addAction(R.drawable.ic_stop_black_36dp, getString(R.string.recordschedule_stop), stopService)
                            .setContentText(msg);
        }
        mBuilder.setContentIntent(pendingIntent);
        mNotificationManager.notify(currentrecordingid, mBuilder.build());
    }

    /**
     * Two windows clash when each starts before the other ends, so windows that only touch do not
     * clash. Example: 10:00 to 11:00 against 11:00 to 12:00 gives 11:00 after 11:00 as false, so
     * there is no clash. The schedule itself and inactive schedules are skipped, and the loop
     * stops at the first clash found.
     */
    public boolean checkForScheduleclash(RecordSchedule recordSchedule) {
        //loop through getting all active and run checkdates
        Date startdate = new Date(recordSchedule.getStartdatetime());
        Date enddate = new Date(recordSchedule.getEndtime());
        ArrayList<RecordSchedule> Listofschedules = db.getAllSchedules();
        Date sdate;
        Date edate;
        boolean clash = false;
        for (int x = 0; x < Listofschedules.size(); x++) {
            RecordSchedule tempschedule = Listofschedules.get(x);
            if (recordSchedule.getId() != tempschedule.getId()) {
                if (tempschedule.isactive()) {
                    sdate = new Date(tempschedule.getStartdatetime());
                    edate = new Date(tempschedule.getEndtime());
                    if (startdate.before(edate) && enddate.after(sdate)) {
                        clash = true;
                        break;
                    }
                }
            }
        }
        return clash;
    }


    public String getFilePathFromPref() {
        //Get SharedPreferences which was previously saved to shared preferences file and get path
        SharedPreferences mPrefs = this.getSharedPreferences("userrecordedpath", 0);
        //empty path if none was saved
        return mPrefs.getString(RadioTuneUtilities.UserSaveRecordingFilePathKey, "");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and works only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        // Start up the thread running the service
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        db = new RadioDatabaseHelper(this);
        // Registered here and unregistered in onDestroy, so the two calls stay paired for the life
        // of the service.
        registerReceiver(stopServiceReceiver, new IntentFilter("stopservice"));
        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(stopServiceReceiver);
        // Quitting the looper ends the handler thread, and messages still queued are not handled.
        mServiceLooper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A local variable; the field of the same name is set only in handleMessage.
        int notificationid = -1;
        if (intent != null) {
            notificationid = intent.getIntExtra(RadioTuneUtilities.SCHEDULE_ID_KEY, -1);
            // This releases the wake lock taken by startWakefulService. An intent redelivered
            // after a sticky restart is null and holds no lock.
            ScheduleAlarmReceiver.completeWakefulIntent(intent);
        }
        // A null intent, a missing extra or an id of zero or less all lead to an error
        // notification and a stop.
        if (notificationid <= 0) {
            sendNotification("Radiotune Record Error", "Unable to Start A Scheduled Recording", -1);
            stopSelf();
            return START_NOT_STICKY;
        }
        Log.i("onStartCommand", "notificationid " + notificationid);
        Toast.makeText(this, getResources().getString(R.string.recordschedule_recording_started) + notificationid, Toast.LENGTH_LONG).show();
        //Pass the schedule id to the ServiceHandler to start recording
        Message msg = mServiceHandler.obtainMessage();
        // arg1 carries the schedule id and arg2 the start id, which handleMessage stores in
        // fields.
        msg.arg1 = notificationid;
        msg.arg2 = startId;
        mServiceHandler.sendMessage(msg);
        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    /**
     * Removing the callbacks first stops a pending tick from calling finish again. Zeroing
     * timeleft keeps handleMessage from finishing this recording a second time.
     */
    public void finish() {
        timerhandler.removeCallbacks(runnable);
        Log.i("isrecording", "onFinish : Schedule ID:" + notificationid);
        timeleft = 0;
        streamRecorder.cancel();
        mNotificationManager.cancel(notificationid);
        // The schedule is reloaded from the database by its id as a string.
        RecordSchedule recordShedule = db.getRecordShedule(Integer.toString(notificationid));
        if (recordShedule.isweekly()) {
            //update times and save back to database if user has not cancelled recording
            if (!dontupdateweekly) {
                Calendar startdatetime = new GregorianCalendar();
                startdatetime.setTimeInMillis(recordShedule.getStartdatetime());
                // Adding days through the calendar keeps the local time of day. Example: Monday
                // 20:00 to 21:00 becomes next Monday 20:00 to 21:00.
                startdatetime.add(Calendar.DAY_OF_MONTH, +7);
                Calendar enddatetime = new GregorianCalendar();
                enddatetime.setTimeInMillis(recordShedule.getEndtime());
                enddatetime.add(Calendar.DAY_OF_MONTH, +7);
                recordShedule.setStartdatetime(startdatetime.getTimeInMillis());
                recordShedule.setEndtime(enddatetime.getTimeInMillis());
                // A moved window that overlaps another active schedule is marked inactive and its
                // alarm is cancelled, but it is still saved.
                if (checkForScheduleclash(recordShedule)) {
                    recordShedule.setIsactive(false);
                    ScheduleAlarmReceiver alarmReceiver = new ScheduleAlarmReceiver();
                    alarmReceiver.cancelAlarm(this, (int) recordShedule.getId());
                }
                db.UpdateSchedule(recordShedule);
            }
        } else {
            //delete schedule off database
            db.RemoveSchedule(recordShedule);
        }
        //Remove from IDs from list and save back to list so we can monitor from RecordScheduleActivity
        dontupdateweekly = false;
        // The id is removed from a fresh copy of the set, and the copy is written back.
        Set<String> CurrentlyRecordingIDs = getCurrentlyRecordingIDs();
        CurrentlyRecordingIDs.remove(Integer.toString(notificationid));
        saveCurrentlyRecordingIDs(CurrentlyRecordingIDs);
        // The kill-service extra tells listeners this broadcast marks an end, since the broadcast
        // sent when a recording starts has no extra.
        Intent intent = new Intent("updateschedulesservice");
        intent.putExtra(RadioTuneUtilities.SCHEDULE_KILL_SERVICE_KEY, true);
        sendBroadcast(intent);
        // Stop the service, unless a later start is still recording
        stopSelf(startid);
    }

    // Handler that receives messages from the thread
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        /**
         * Each message starts one recording, taking its schedule id from arg1.
         */
        @Override
        public void handleMessage(Message msg) {
            // schedules never overlap, so a recording still running is over when the next one starts
            if (timeleft > 0) finish();
            // These assignments overwrite the previous recording's id, so the finish call above
            // must come first, because finish reads notificationid.
            notificationid = msg.arg1;
            startid = msg.arg2;
            if (notificationid <= 0) {
                sendNotification("Radiotune Record Error", "Unable to Start A Scheduled Recording", -1);
                stopSelf();
            } else {
                //add started recording id to shared list so we can monitor in other activities
                Set<String> CurrentlyRecordingIDs = getCurrentlyRecordingIDs();
                CurrentlyRecordingIDs.add(Integer.toString(notificationid));
                saveCurrentlyRecordingIDs(CurrentlyRecordingIDs);
                Intent intent = new Intent("updateschedulesservice");
                sendBroadcast(intent);
                Log.i("handleMessage", "notificationid " + notificationid);
                RecordSchedule recordShedule = db.getRecordShedule(Integer.toString(notificationid));
                Log.i("handleMessage", "Radio Name : " + recordShedule.getRadioName());
                Log.i("handleMessage", "Radio Name : " + recordShedule.getRadioUrl());
                //send start recording notification
                sendNotification("Radiotune Schedule Record", "Now Recording station..." + recordShedule.getRadioName(), notificationid);
                // The path is empty when the user never saved one.
                path = getFilePathFromPref();
                Calendar startcal = new GregorianCalendar();
                Calendar endcal = new GregorianCalendar();
                endcal.setTimeInMillis(recordShedule.getEndtime());

                // The time remaining is measured from now to the stored end. Example: an end at
                // 21:00 and a start at 20:00 give 3,600,000 ms.
                timeleft = endcal.getTimeInMillis() - startcal.getTimeInMillis();
                if (timeleft <= 0) {
                    stopSelf(startid);
                } else {
                     if (timeleft > RadioTuneUtilities.SCHEDULE_TWO_HOURS_MAX_IN_MILLISECONDS) {
                        stopSelf(startid);
                    }
                }
                // The recorder takes the station name, the saved path and the stream URL from the
                // schedule.
                streamRecorder = new StreamRecorder(true, recordShedule.getRadioName(), path, recordShedule.getRadioUrl(), true);
                streamRecorder.start();
                // The first countdown tick comes after two seconds.
                timerhandler.postDelayed(runnable, 2 * 1000);
            }
        }
    }

    /**
     * This returns a new HashSet every time, so callers can change it and write it back through
     * saveCurrentlyRecordingIDs.
     */
    public Set<String> getCurrentlyRecordingIDs() {
        //Get SharedPreferences which was previously saved to shared preferences file and get CurrentlyRecording
        SharedPreferences mPrefs = getSharedPreferences(RadioTuneUtilities.STARTED_RECORDING_SCHEDULE_PREFERENCES, 0);
        //default to an empty set; copy the stored set since it must not be modified in place
        Set<String> startedrecordingids = mPrefs.getStringSet(RadioTuneUtilities.STARTED_RECORDING_SCHEDULE_IDS, null);
        if (startedrecordingids == null)
            startedrecordingids = new HashSet<String>();
        else
            startedrecordingids = new HashSet<String>(startedrecordingids);
        return startedrecordingids;
    }

    public void saveCurrentlyRecordingIDs(Set<String> ScheduleIDlist) {
        //save ID to preferences
        SharedPreferences mPrefs = getSharedPreferences(RadioTuneUtilities.STARTED_RECORDING_SCHEDULE_PREFERENCES, 0);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putStringSet(RadioTuneUtilities.STARTED_RECORDING_SCHEDULE_IDS, ScheduleIDlist);
        // commit writes synchronously, so the set is on disk before the update broadcast that
        // follows each call.
        editor.commit();
    }
}
