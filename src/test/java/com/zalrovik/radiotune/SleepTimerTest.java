/*
 * Robolectric tests for SetTimerActivity and SleepTimerService counting down against a station
 * that RadiophonyService plays through ShadowMediaPlayer. setUp counts every "Timer" broadcast, so
 * a test can check that a countdown which runs out sends it once and a cancelled one never does.
 * Both services are reached through getInstance, so tearDown stops playback and any running
 * countdown to keep one test from seeing the state another left. The clock only moves when idleFor
 * advances the main looper, which is what lets the tests read the exact seconds left.
 */
package com.zalrovik.radiotune;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zalrovik.radiotune.activities.MainActivity;
import com.zalrovik.radiotune.activities.SetTimerActivity;
import com.zalrovik.radiotune.models.RadioStation;
import com.zalrovik.radiotune.services.RadiophonyService;
import com.zalrovik.radiotune.services.SleepTimerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    /**
     * The address is never contacted; ShadowMediaPlayer answers for this data source with the
     * media info registered in play.
     */
    private static final String STREAM = "http://127.0.0.1:1/night";
    private Application context;
    /**
     * Counts the "Timer" broadcasts received during one test; each test gets a new counter.
     */
    private final AtomicInteger timerBroadcasts = new AtomicInteger();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MainActivity.setSubscriptionStatus(true);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                timerBroadcasts.incrementAndGet();
            }
        }, new IntentFilter("Timer"));
    }

    @After
    public void tearDown() {
        MainActivity.setSubscriptionStatus(false);
        RadiophonyService.getInstance().stop();
        if (SleepTimerService.getInstance().isRunning()) SleepTimerService.getInstance().stop();
    }

    private static void play() throws InterruptedException {
        // Registers a one-hour duration and no preparation delay for the stream, so the shadow
        // player can start it without any network.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        RadioStation station = new RadioStation();
        station.setRadioName("Night FM");
        station.setRadiourl(STREAM);
        RadiophonyService.getInstance().play(RuntimeEnvironment.getApplication(), station);
        // Waits until the service reports playing, since the sleep timer screen checks for a
        // playing station when it opens.
        TestStreamServer.waitFor(() -> RadiophonyService.getInstance().isPlaying());
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String label(SetTimerActivity screen) {
        return ((TextView) screen.findViewById(R.id.timer_text)).getText().toString();
    }

    @Test
    public void countdownStopsThePlayingStationAndClosesTheScreen() throws Exception {
        play();
        SetTimerActivity screen = Robolectric.buildActivity(SetTimerActivity.class).setup().get();
        // Switching the timer on shows the default three minutes before anything is picked.
        screen.findViewById(R.id.timerswitch).performClick();
        assertEquals("00:03:00", label(screen));

        screen.launch_timechooser(null);
        android.support.v7.app.AlertDialog picker = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker minutes = (NumberPicker) picker.findViewById(R.id.time_input__minute_picker);
        assertEquals(3, minutes.getValue());
        // The value change is reported as the picker would send it, from 3 minutes to 1, before OK
        // is pressed.
        screen.onValueChange(minutes, 3, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:01:00", label(screen));
        // The chosen time is saved in milliseconds (1 minute = 60000) under the "timersave"
        // preferences.
        assertEquals(60000L, context.getSharedPreferences("timersave", 0).getLong("TimerTimeKey", 0));
        assertTrue(SleepTimerService.getInstance().isRunning());

        idleFor(20000);
        // the screen's label reads the time left once a second, just before the service's tick
        assertEquals("00:00:41", label(screen));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification shows the service's own count of 40 seconds left, and its progress is
        // the elapsed time: 20000 ms of 60000.
        assertEquals("Time Left:00:00:40", shadowOf(notification).getContentText().toString());
        assertEquals(20000, notification.extras.getInt(Notification.EXTRA_PROGRESS));
        assertTrue(RadiophonyService.getInstance().isPlaying());

        // The extra 41 seconds makes 61 in all, past the one-minute end, so playback stops, the
        // screen closes, the notification is removed and exactly one "Timer" broadcast is sent.
        idleFor(41000);
        assertFalse(RadiophonyService.getInstance().isPlaying());
        assertFalse(SleepTimerService.getInstance().isRunning());
        assertTrue(screen.isFinishing());
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(1, timerBroadcasts.get());
    }

    @Test
    public void checkMaxTimeConstraintsKeepsOneMinuteToFourHours() {
        // The constraint clamps to one minute up to four hours: 18000000 ms (5 h) becomes 14400000
        // (4 h), 0 becomes 60000, and 5400000 (90 min) is kept as it is.
        assertEquals(14400000L, SetTimerActivity.CheckMaxTimeConstraints(18000000L));
        assertEquals(60000L, SetTimerActivity.CheckMaxTimeConstraints(0));
        assertEquals(5400000L, SetTimerActivity.CheckMaxTimeConstraints(5400000L));
    }

    @Test
    public void switchOffAndStopButtonStopTheCountdownWithoutTheTimerBroadcast() throws Exception {
        play();
        // as just after the app starts: no countdown has run yet
        ReflectionHelpers.setStaticField(SleepTimerService.class, "service", null);
        SetTimerActivity screen = Robolectric.buildActivity(SetTimerActivity.class).setup().get();
        screen.findViewById(R.id.timerswitch).performClick();
        // Stopping before any countdown has started must leave the service not running.
        screen.stop(null);
        assertFalse(SleepTimerService.getInstance().isRunning());

        screen.startTimer(60000);
        idleFor(5000);
        // Starting again replaces the running countdown rather than adding to it: one second after
        // a 120000 ms start, 119000 ms are left.
        screen.startTimer(120000);
        idleFor(1000);
        assertEquals(119000, SleepTimerService.getInstance().getTimeLeft());

        // Switching off cancels the countdown and shows the cancelled toast.
        screen.findViewById(R.id.timerswitch).performClick();
        assertFalse(SleepTimerService.getInstance().isRunning());
        assertEquals(screen.getString(R.string.sleeptimer_cancelled), ShadowToast.getTextOfLatestToast());

        screen.startTimer(60000);
        screen.stop(null);
        assertFalse(SleepTimerService.getInstance().isRunning());
        // the stop broadcast reaches the service the system made, and stops the countdown
        Robolectric.buildService(SleepTimerService.class).create();
        screen.startTimer(60000);
        // The stop broadcast ends the countdown and removes its notification.
        context.sendBroadcast(new Intent("stopsleeptimer"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SleepTimerService.getInstance().isRunning());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        // Even two minutes later no "Timer" broadcast has been sent, and the station is still
        // playing, because cancelling never stops playback.
        idleFor(120000);
        assertEquals(0, timerBroadcasts.get());
        assertTrue(RadiophonyService.getInstance().isPlaying());
    }

    @Test
    public void noStationPlayingIsToldAndOkCloses() {
        // No station is playing in this test, so the screen opens with the not-playing dialog, and
        // OK closes it.
        SetTimerActivity screen = Robolectric.buildActivity(SetTimerActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.title_radionotplaying_sleeptimer), shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nonSubscriberSeesThePurchaseDialogAndCancelCloses() {
        // Overrides the subscriber status set in setUp, so the screen shows the purchase dialog,
        // whose message starts with the sleep-timer purchase text.
        MainActivity.setSubscriptionStatus(false);
        SetTimerActivity screen = Robolectric.buildActivity(SetTimerActivity.class).setup().get();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith(screen.getString(R.string.purchase_sleep_timer)));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(screen.isFinishing());
    }
}
