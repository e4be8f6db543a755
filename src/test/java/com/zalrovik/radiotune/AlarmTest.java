/*
 * Robolectric tests of the radio alarm, driven through SetAlarmActivity and checked on the shadow
 * AlarmManager, the package manager and the shared RadiophonyService. One test follows the whole
 * path: it saves a station, arms the alarm, picks a time, fires the alarm, runs SchedulingService
 * and ends with a reboot. Other tests cover validateAlarmTime, the daily repeat box, the dialog
 * shown when no station is saved, and the purchase dialog for a non-subscriber. The subscription
 * flag and the player are static, shared state, so setUp and tearDown set them for each test.
 */
package com.zalrovik.radiotune;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalrovik.radiotune.activities.MainActivity;
import com.zalrovik.radiotune.activities.SetAlarmActivity;
import com.zalrovik.radiotune.alarm.AlarmReceiver;
import com.zalrovik.radiotune.alarm.BootReceiver;
import com.zalrovik.radiotune.alarm.SchedulingService;
import com.zalrovik.radiotune.models.RadioStation;
import com.zalrovik.radiotune.services.RadiophonyService;
import com.zalrovik.radiotune.utilities.SettingsPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private static final String STREAM = "http://127.0.0.1:1/alarm";
    private Application context;

    /**
     * Sets the subscriber flag on, because the alarm screen shows a purchase dialog instead when
     * it is off.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MainActivity.setSubscriptionStatus(true);
    }

    /**
     * The subscriber flag is a static field and the player is a shared instance, so both would
     * carry into the next test unless they are reset here.
     */
    @After
    public void tearDown() {
        MainActivity.setSubscriptionStatus(false);
        RadiophonyService.getInstance().stop();
    }

    /**
     * Stores the station through the same preference writer that MainActivity's long-press menu
     * uses, so the screen and SchedulingService read it as a user would leave it.
     */
    private void saveAlarmStation() {
        RadioStation station = new RadioStation();
        station.setRadioName("Wake Up FM");
        station.setRadiourl(STREAM);
        SettingsPrefs.saveAlarmRadioInPref(context, station);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Reports whether BootReceiver is enabled, which the alarm code turns on when it arms an alarm
     * and off when it cancels one.
     */
    private int bootReceiverState() {
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, BootReceiver.class));
    }

    private static CharSequence text(SetAlarmActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText();
    }

    @Test
    public void alarmSetOnTheScreenPlaysTheStationWhenItGoesOff() throws Exception {
        // Registers the stream with the shadow MediaPlayer, giving it a one-hour (3600000 ms)
        // duration and no preparation delay, so prepareAsync succeeds without any network.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        saveAlarmStation();
        SetAlarmActivity screen = Robolectric.buildActivity(SetAlarmActivity.class).setup().get();
        assertEquals("Wake Up FM", text(screen, R.id.radiostation_name));

        // Turning the switch on arms the alarm at once, before any time is picked: exactly one
        // alarm is scheduled, BootReceiver becomes enabled and a toast confirms it.
        screen.findViewById(R.id.timerswitch).performClick();
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.alarm_armed_header)));

        screen.launch_timechooser(null);
        // The picker is added through a fragment transaction, so it is executed here before
        // looking the fragment up by its tag.
        screen.getFragmentManager().executePendingTransactions();
        assertNotNull(screen.getFragmentManager().findFragmentByTag("Time picker dialog"));
        Calendar wake = Calendar.getInstance();
        wake.add(Calendar.MINUTE, 90);
        // Calls the picker callback directly with a time 90 minutes ahead, with a null picker view
        // and zero seconds.
        screen.onTimeSet(null, wake.get(Calendar.HOUR_OF_DAY), wake.get(Calendar.MINUTE), 0);
        assertEquals(wake.get(Calendar.HOUR_OF_DAY), context.getSharedPreferences("alarmsave", 0).getInt("AlarmTimeKey", -1));
        // Converts the 24-hour hour to the 12-hour form that the label shows, for example 0
        // becomes 12, 13 becomes 1 and 12 stays 12.
        int hour12 = (wake.get(Calendar.HOUR_OF_DAY) + 11) % 12 + 1;
        assertTrue(text(screen, R.id.timer_text).toString().startsWith(hour12 + " : "));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().get(0);
        assertEquals(1, alarms().getScheduledAlarms().size());
        // The picked time carries no seconds while wake keeps the current ones, so the trigger
        // time may be off by up to a minute.
        assertEquals(wake.getTimeInMillis(), alarm.getTriggerAtMs(), 60000);

        alarms().fireAlarm(alarm);
        // Runs work the fired alarm posted to the main looper, so that the started-service intent
        // is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = TestStreamServer.nextStartedService(SchedulingService.class);
        // The service is built from the recorded intent and started by hand, with flags 0 and
        // start id 1, because Robolectric records started services but does not run them.
        Robolectric.buildService(SchedulingService.class, started).create().startCommand(0, 1);
        // play resolves the URL on a background thread and posts the player start to the main
        // thread, so the test polls until playback starts.
        TestStreamServer.waitFor(() -> RadiophonyService.getInstance().isPlaying());
        assertEquals("Wake Up FM", RadiophonyService.getInstance().getStation().getRadioName());

        // A simulated reboot must leave exactly one alarm, set at the same picked time, and no
        // second alarm.
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(wake.getTimeInMillis(), alarms().getScheduledAlarms().get(0).getTriggerAtMs(), 60000);
    }

    @Test
    public void validateAlarmTimeMovesAPastTimeToTomorrow() {
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -1);
        // A time one minute in the past must come back about one day later; the one-hour tolerance
        // also accepts a day that is 23 or 25 hours long.
        assertEquals(past.getTimeInMillis() + 24 * 3600000L, AlarmReceiver.validateAlarmTime(past).getTimeInMillis(), 3600000);
        Calendar toCome = Calendar.getInstance();
        toCome.add(Calendar.MINUTE, 1);
        // A time still to come must be returned unchanged, within one second.
        assertEquals(toCome.getTimeInMillis(), AlarmReceiver.validateAlarmTime(toCome).getTimeInMillis(), 1000);
    }

    @Test
    public void dailyBoxRepeatsTheAlarmAndSwitchingOffCancelsIt() {
        saveAlarmStation();
        SetAlarmActivity screen = Robolectric.buildActivity(SetAlarmActivity.class).setup().get();
        screen.findViewById(R.id.timerswitch).performClick();
        // An interval of 0 means a one-shot alarm; ticking the daily box must change it to a daily
        // repeat without adding a second alarm.
        assertEquals(0, alarms().getScheduledAlarms().get(0).getIntervalMs());

        screen.findViewById(R.id.alarmdaily_checkbox).performClick();
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().getScheduledAlarms().get(0).getIntervalMs());
        screen.findViewById(R.id.alarmdaily_checkbox).performClick();
        assertEquals(0, alarms().getScheduledAlarms().get(0).getIntervalMs());

        // Switching off must cancel the alarm and disable BootReceiver; the box is clicked only if
        // it is still visible, and the test then asserts that it is not.
        screen.findViewById(R.id.timerswitch).performClick();
        // with the switch off, a user can tick the box only if it is shown
        View box = screen.findViewById(R.id.alarmdaily_checkbox);
        if (box.isShown()) box.performClick();
        assertFalse(box.isShown());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
    }

    @Test
    public void missingStationIsToldAndOkCloses() {
        SetAlarmActivity screen = Robolectric.buildActivity(SetAlarmActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.title_radionotselected_alarm), shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nonSubscriberSeesThePurchaseDialogAndCancelCloses() {
        MainActivity.setSubscriptionStatus(false);
        saveAlarmStation();
        SetAlarmActivity screen = Robolectric.buildActivity(SetAlarmActivity.class).setup().get();
        // The purchase dialog is a support-library AlertDialog, unlike the platform AlertDialog
        // that the missing-station test casts to.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith(screen.getString(R.string.purchase_alarm_timer)));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(screen.isFinishing());
    }
}
