/*
 * Runs a countdown sleep timer that shows its remaining time and progress in a notification, then
 * broadcasts the "Timer" action and stops the service when time runs out. Callers set a Context
 * and a duration, then call start. start builds the notification and schedules a one-second tick
 * on timerhandler; each tick lowers the remaining time, refreshes the notification and reschedules
 * itself until it reaches zero. A "stopsleeptimer" broadcast, or a direct call to stop, cancels
 * the tick and the notification without sending the "Timer" broadcast. The isRunning flag makes a
 * second start while ticking a no-op.
 */
package com.zalrovik.radiotune.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.zalrovik.radiotune.R;
import com.zalrovik.radiotune.activities.SetTimerActivity;
import com.zalrovik.radiotune.utilities.RadioTuneUtilities;

public class SleepTimerService extends Service {
    /**
     * One id is shared by notify, cancel and stopSelf, so every update replaces the same
     * notification and both stop paths remove it.
     */
    private static final int notificationid = -1;
    private static SleepTimerService service = null;

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    private boolean isRunning = false;
    private long totaltime = 0;
    /**
     * Remaining milliseconds. It is set by setTimerTime, lowered by 1000 per tick, and reset to 0
     * by stop and finish.
     */
    private long timeleft;
    private Context context;

    Handler timerhandler = new Handler();
    /**
     * The tick. Each run subtracts one second, redraws the notification and either finishes or
     * posts itself again a second later, so only one pending callback exists at a time.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            timeleft = timeleft - 1000;
            // The progress bar's maximum is the starting duration and its value is the elapsed
            // time. For example, with totaltime 3000 the first tick leaves timeleft 2000 and shows
            // 1000 of 3000; the third tick reaches 0 and calls finish.
            mBuilder.setProgress((int) totaltime, (int) (totaltime - timeleft), false);
            String text = "Time Left:" + RadioTuneUtilities.convertMillisecondsToTimeFormat(timeleft, true);
            mBuilder.setContentText(text);
            mNotificationManager.notify(notificationid, mBuilder.build());

            Log.i("Set", "runnable SleepTimerLoop " + timeleft);

            // Uses <= rather than == so that a duration that is not a multiple of 1000 still ends
            // once it drops below zero.
            if (timeleft <= 0) {
                finish();
            } else {
                timerhandler.postDelayed(runnable, 1000);
            }
        }
    };

    /**
     * Returns one lazily created shared instance; later calls return the same object.
     */
    public static SleepTimerService getInstance() {
        if (service == null) {
            service = new SleepTimerService();
        }
        return service;
    }

    /*
     * BroadcastReceiver for the "stopsleeptimer" action; cancels the running timer.
     */
    protected BroadcastReceiver stopTimerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("BroadcastReceiver", "stopTimerReceiver - Cancelled timer");
            // the countdown runs in the shared instance, not in the one the system created
            if (getInstance().isRunning()) getInstance().stop();

        }
    };

    /**
     * Creates mNotificationManager and mBuilder, which the tick, stop and finish all use, so this
     * must run (through start) before any of them. Tapping the notification opens SetTimerActivity
     * with its parent stack.
     */
    private void sendNotification() {

        Intent resultIntent = new Intent(context, SetTimerActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(SetTimerActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent in = new Intent("stopsleeptimer");
        PendingIntent pendingStopSleepTimerPlay = PendingIntent.getBroadcast(context, 0, in,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_radiotune_icon)
                .setContentTitle("RadioTune Sleep Timer")
                .setSmallIcon(R.drawable.ic_drawer_sleep_timer_black).setContentText("Time Left");
        mBuilder.setContentIntent(resultPendingIntent);
        mNotificationManager.notify(notificationid, mBuilder.build());

    }

    /**
     * Normal expiry path. It clears the flag and pending tick, removes the notification and sends
     * the "Timer" broadcast so listeners learn the timer ended. It needs the Context from
     * setContext.
     */
    public void finish() {
        setRunning(false);
        timerhandler.removeCallbacks(runnable);
        Log.i("SleepTimer", "onFinish : called:" + notificationid);
        timeleft = 0;

        mNotificationManager.cancel(notificationid);
        Intent intent = new Intent("Timer");
        context.sendBroadcast(intent);
        stopSelf(notificationid);

    }

    public long getTimeLeft() {
        return timeleft;
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Registers the stop receiver here and unregisters it in onDestroy, so the "stopsleeptimer"
     * action is heard only while the service exists.
     */
    @Override
    public void onCreate() {

        // Start up the thread running the service.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        registerReceiver(stopTimerReceiver, new IntentFilter("stopsleeptimer"));
        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(stopTimerReceiver);
        mServiceLooper.quit();
        Log.e("Destroyed", "** Sleep Timer Destroyed Called ****");


    }

    /**
     * START_STICKY asks the system to recreate the service if it is killed. The countdown itself
     * begins only through start.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("onStartCommand", "** Sleep Timer Called ** ");

        // For each start request, send a message to the service handler
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = 1;
        mServiceHandler.sendMessage(msg);


        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    public void setContext(Context c) {
        this.context = c;
    }

    public void setRunning(boolean running) {
        this.isRunning = running;
    }

    public void setTimerTime(long time) {
        timeleft = time;
    }

    /**
     * Expects setContext and setTimerTime to have been called. It does nothing when already
     * running or when the duration is zero or negative.
     */
    public void start() {

        if (!isRunning()) {
            if (timeleft > 0) {
                sendNotification();
                setRunning(true);
                // Records the starting duration as the progress-bar maximum before the first tick
                // changes timeleft.
                totaltime = timeleft;
                timerhandler.postDelayed(runnable, 1000);
            } else {
                Log.i("SleepTimer", "Unable To start, timeleft = " + timeleft);
            }
        } else {
            Log.i("SleepTimer", "****  Unable To start, Timer Already running! *** = " + timeleft);
        }
    }

    /**
     * Cancel path used by the broadcast receiver. Unlike finish, it sends no "Timer" broadcast. It
     * relies on start having created the notification manager.
     */
    public void stop() {

        setRunning(false);
        timeleft = 0;
        timerhandler.removeCallbacks(runnable);
        mNotificationManager.cancel(notificationid);
        stopSelf(notificationid);
    }

    // Handler that receives messages from the thread
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

    }

}
