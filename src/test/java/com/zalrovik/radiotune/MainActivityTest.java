/*
 * Robolectric tests of MainActivity and of what it hands off to other screens. The tests add
 * stations through the real dialog, search the list and delete rows from it, and play or stop a
 * station by tapping it. They also check that the long-press items reach the schedule list and the
 * alarm screen, that each options-menu item opens its screen, and that the two boot receivers set
 * their alarms again. Each test builds a fresh activity, and tearDown stops the shared player so
 * that no playback carries over between tests.
 */
package com.zalrovik.radiotune;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zalrovik.radiotune.activities.MainActivity;
import com.zalrovik.radiotune.adapters.UserRadioAdapter;
import com.zalrovik.radiotune.activities.RecordScheduleActivity;
import com.zalrovik.radiotune.activities.RecordScheduleEdit;
import com.zalrovik.radiotune.activities.SaveRecordingLocationActivity;
import com.zalrovik.radiotune.activities.SetAlarmActivity;
import com.zalrovik.radiotune.activities.SetTimerActivity;
import com.zalrovik.radiotune.alarm.BootReceiver;
import com.zalrovik.radiotune.models.RadioStation;
import com.zalrovik.radiotune.models.RecordSchedule;
import com.zalrovik.radiotune.recordscheduler.ScheduleBootReceiver;
import com.zalrovik.radiotune.services.RadiophonyService;
import com.zalrovik.radiotune.utilities.RadioDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so the list and its first
        // adapter already exist.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.list);
    }

    @After
    public void tearDown() {
        RadiophonyService.getInstance().stop();
    }

    /**
     * Goes through the real dialog, so the name and URL checks in the save button are part of the
     * test; idling the main looper runs any work that the click posted.
     */
    private void addStation(String name, String url) {
        activity.addStationDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.add_station_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.add_station_url)).setText(url);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads through the list's current adapter, so it follows the search filter and the adapter
     * that is rebuilt after each change.
     */
    private RadioStation row(int position) {
        return (RadioStation) list.getAdapter().getItem(position);
    }

    /**
     * onContextItemSelected reads only the position from the menu info, so a fake item with no
     * target view and an id of 0 is enough to stand in for a real long press.
     */
    private boolean longPressMenu(final int position, int itemId) {
        return activity.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        });
    }

    @Test
    public void addSearchAndDeleteStations() {
        addStation("Jazz FM", "http://127.0.0.1:1/jazz");
        addStation("Rock Radio", "http://127.0.0.1:1/rock");
        // The empty URL is rejected with a toast and saves nothing, which is why two rows are
        // counted.
        addStation("No Url", "");
        assertEquals(activity.getString(R.string.station_name_url_required), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Jazz FM", row(0).getRadioName());
        assertEquals("http://127.0.0.1:1/rock", row(1).getRadiourl());

        ((EditText) activity.findViewById(R.id.search_text)).setText("rock");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Rock Radio", row(0).getRadioName());
        ((EditText) activity.findViewById(R.id.search_text)).setText("");
        // An adapter that starts empty and is filled later with addAll must still filter over the
        // added stations.
        UserRadioAdapter filled = new UserRadioAdapter(activity, new ArrayList<RadioStation>());
        filled.addAll(new ArrayList<RadioStation>(new RadioDatabaseHelper(activity).getAllUserStationsData()));
        filled.filter("rock");
        assertEquals(1, filled.getCount());

        // Pressing the row's delete button must remove the station from both the list and the
        // database.
        View jazzRow = list.getAdapter().getView(0, null, list);
        jazzRow.findViewById(R.id.delete_userstation).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, new RadioDatabaseHelper(activity).getAllUserStationsData().size());
        assertEquals("Rock Radio", row(0).getRadioName());
        new RadioDatabaseHelper(activity).getAllData();
        new RadioDatabaseHelper(activity).getFavRow("Rock Radio");
        TestStreamServer.assertNoCursorLeftOpen();
    }

    @Test
    public void tapPlaysAndTapAgainStops() throws Exception {
        String url = "http://127.0.0.1:1/stream";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        addStation("Jazz FM", url);
        final RadiophonyService radio = RadiophonyService.getInstance();

        // Tapping position 0 plays the first station; the URL is resolved off the main thread, so
        // the test waits for playback to start.
        list.performItemClick(null, 0, 0);
        TestStreamServer.waitFor(radio::isPlaying);
        assertEquals("Jazz FM", radio.getStation().getRadioName());

        // A second tap on the playing station stops it synchronously, so no wait is needed before
        // these checks.
        list.performItemClick(null, 0, 0);
        assertFalse(radio.isPlaying());
        assertNull(radio.getStation());
    }

    @Test
    public void longPressAddsToScheduleListAndSetsAlarmStation() {
        addStation("Jazz FM", "http://127.0.0.1:1/jazz");
        assertTrue(longPressMenu(0, R.string.add_to_schedule_list));
        assertEquals("Jazz FM", new RadioDatabaseHelper(activity).getAllUserScheduledStationsData().get(0).getRadioName());
        // Opens the schedule editor with a blank RecordSchedule, to reach the scheduled-station
        // list that the long press filled.
        Intent toEdit = new Intent().putExtra("SCHEDULE_TO_EDIT_KEY", new RecordSchedule());
        RecordScheduleEdit edit = Robolectric.buildActivity(RecordScheduleEdit.class, toEdit).setup().get();
        edit.findViewById(R.id.schedule_station_schedulestation_button).performClick();
        ListView stations = (ListView) edit.UserSelectedRecordStationsListDialog.findViewById(R.id.selected_recordingschedule_stations_listview);
        stations.getAdapter().getView(0, null, stations).findViewById(R.id.delete_scheduled_station).performClick();
        assertTrue(new RadioDatabaseHelper(activity).getAllUserScheduledStationsData().isEmpty());
        assertEquals(-2, shadowOf(edit).getResultCode());

        assertTrue(longPressMenu(0, R.string.set_as_alarm_station));
        // create() alone is enough here, since the test only reads the saved alarm station back.
        SetAlarmActivity alarmScreen = Robolectric.buildActivity(SetAlarmActivity.class).create().get();
        assertEquals("Jazz FM", alarmScreen.getAlarmRadioFromPref().getRadioName());
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        // The two arrays are paired by index: each menu item must start the screen at the same
        // position.
        int[] items = {R.id.action_record_schedule, R.id.action_alarm, R.id.action_sleep_timer, R.id.action_recording_folder};
        Class<?>[] screens = {RecordScheduleActivity.class, SetAlarmActivity.class, SetTimerActivity.class, SaveRecordingLocationActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_add_station));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.add_station_url) != null);
    }

    @Test
    public void bootReceiversSetTheAlarmsAgain() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        // With nothing else saved in this test, BootReceiver still sets exactly one alarm.
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, alarms.getScheduledAlarms().size());

        RadioDatabaseHelper db = new RadioDatabaseHelper(context);
        long start = Calendar.getInstance().getTimeInMillis() + 3600000;
        // The first schedule starts an hour from now and lasts ten minutes; only this one is
        // marked active.
        RecordSchedule active = new RecordSchedule(1, start, start + 600000, false, null);
        active.setIsactive(true);
        // The id returned by AddSchedule is stored in the schedule, so that the alarm set for it
        // carries its row id.
        active.setId(db.AddSchedule(active));
        db.AddSchedule(new RecordSchedule(1, start + 7200000, start + 7800000, false, null));
        new ScheduleBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The count of 2 is the BootReceiver alarm plus the single active schedule; the second
        // schedule, not marked active, gets no alarm.
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(alarm -> alarm.getTriggerAtMs() == start));
    }
}
