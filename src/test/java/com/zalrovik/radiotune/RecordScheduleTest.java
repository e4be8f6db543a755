/*
 * Robolectric tests that drive the recording-schedule screens, ScheduleAlarmReceiver and
 * ScheduleService end to end against a local TestStreamServer, then check the database rows,
 * alarms, notifications and files left behind. setUp marks the user as a subscriber, grants
 * storage permission and stores a temporary folder as the recording path, so each test starts with
 * a usable target folder. The helpers act as the user and the system would: openEditor and pressOk
 * pass intents and results between the list and the editor, and startRecording fires an alarm and
 * hands the service intent it produced to a freshly built ScheduleService. The main looper is
 * idled explicitly, so posted work and timed stops run only at the points each test chooses.
 */
package com.zalrovik.radiotune;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrovik.radiotune.activities.MainActivity;
import com.zalrovik.radiotune.activities.RecordScheduleActivity;
import com.zalrovik.radiotune.activities.RecordScheduleEdit;
import com.zalrovik.radiotune.activities.SaveRecordingLocationActivity;
import com.zalrovik.radiotune.models.RadioStation;
import com.zalrovik.radiotune.models.RecordSchedule;
import com.zalrovik.radiotune.recordscheduler.ScheduleAlarmReceiver;
import com.zalrovik.radiotune.recordscheduler.ScheduleService;
import com.zalrovik.radiotune.utilities.RadioDatabaseHelper;
import com.zalrovik.radiotune.utilities.StreamRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordScheduleTest {

    /**
     * One minute in milliseconds; every start, end and offset below is written as a multiple of
     * it.
     */
    private static final long MINUTE = 60000;

    /**
     * Gives each test a fresh directory that is removed afterwards, so files recorded by one test
     * never change the listFiles count seen by another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application context;
    private RadioDatabaseHelper db;
    private File folder;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The subscription flag is set through a static call, so tearDown has to put it back to
        // false or the next test would start as a subscriber.
        MainActivity.setSubscriptionStatus(true);
        // Granted up front so the app's storage-permission check passes before anything is
        // recorded into the folder.
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder = tmp.newFolder("recordings");
        // commit writes synchronously, so the screens created later in the test already read this
        // folder as the recording path.
        context.getSharedPreferences("userrecordedpath", 0).edit()
                .putString("UserSaveRecordingFilePathKey", folder.getPath()).commit();
        db = new RadioDatabaseHelper(context);
    }

    @After
    public void tearDown() {
        MainActivity.setSubscriptionStatus(false);
    }

    private void addScheduleStation(String name, String url) {
        RadioStation station = new RadioStation();
        station.setRadioId(name);
        station.setRadioName(name);
        station.setRadiourl(url);
        // Puts the station on the user's scheduled-stations list, which is what pickStation picks
        // from at position 0; the name also serves as the station id.
        db.AddtoUserScheduledStations(station);
    }

    /**
     * Writes a schedule row straight into the database, bypassing the editor, and arms no alarm;
     * tests call ScheduleAlarmReceiver.setAlarm themselves when they need one. The day of week
     * comes from start in the default time zone, and the id returned by AddSchedule is stored on
     * the object so later lookups by id find this row.
     */
    private RecordSchedule saveSchedule(long start, long end, boolean weekly, boolean active, String url) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(start);
        RecordSchedule schedule = new RecordSchedule(day.get(Calendar.DAY_OF_WEEK), start, end, weekly, null);
        schedule.setRadioName("Jazz FM");
        schedule.setRadioUrl(url);
        schedule.setIsactive(active);
        schedule.setId(db.AddSchedule(schedule));
        return schedule;
    }

    /**
     * Runs every main-looper task that is already due without moving the clock, letting posted
     * receivers and UI refreshes finish before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asks the adapter for a new view of the row instead of reading the one on screen, so it
     * always shows the schedule's current status, icons and click handlers.
     */
    private static View row(RecordScheduleActivity list, int position) {
        ListView listView = (ListView) list.findViewById(R.id.list);
        return listView.getAdapter().getView(position, null, listView);
    }

    /**
     * Clicking the floating button starts the editor for a result; the editor is then built from
     * that same intent so it sees exactly the extras the list sent.
     */
    private RecordScheduleEdit openEditor(RecordScheduleActivity list) {
        list.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(list).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RecordScheduleEdit.class, intent).setup().get();
    }

    /**
     * Opens the station dialog and clicks the first entry's row layout, so at least one scheduled
     * station must exist beforehand.
     */
    private static void pickStation(RecordScheduleEdit edit) {
        edit.findViewById(R.id.schedule_station_schedulestation_button).performClick();
        ListView stations = (ListView) edit.UserSelectedRecordStationsListDialog
                .findViewById(R.id.selected_recordingschedule_stations_listview);
        stations.getAdapter().getView(0, null, stations).findViewById(R.id.row_layout).performClick();
    }

    private static void pickTime(RecordScheduleEdit edit, int viewId, Calendar time) {
        edit.findViewById(viewId).performClick();
        // The time picker is a dialog fragment added by a transaction, and
        // executePendingTransactions makes it findable by tag right away; onTimeSet is then called
        // as the picker would, with hour, minute and zero seconds.
        edit.getFragmentManager().executePendingTransactions();
        assertNotNull(edit.getFragmentManager().findFragmentByTag("Time picker dialog"));
        edit.onTimeSet(null, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), 0);
    }

    private static void pressOk(RecordScheduleActivity list, RecordScheduleEdit edit) {
        // After OK the editor has set its result; the list only learns of it when that code and
        // intent are delivered through receiveResult, and idle then runs the refresh it posts.
        edit.findViewById(R.id.schedule_station_ok_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
    }

    private static ScheduleService startRecording(ShadowAlarmManager.ScheduledAlarm alarm, Application context) {
        // Firing the alarm runs the receiver, and idle lets it finish and request ScheduleService.
        // The service is built by hand from that intent, and start id 5 is what the tests later
        // expect back from getStopSelfId.
        shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        idle();
        Intent started = TestStreamServer.nextStartedService(ScheduleService.class);
        ServiceController<ScheduleService> controller = Robolectric.buildService(ScheduleService.class, started).create();
        controller.get().onStartCommand(started, 0, 5);
        return controller.get();
    }

    private static StreamRecorder recorder(ScheduleService service) {
        // Reads the private streamRecorder field by reflection; it can be null until the service
        // has created a recorder, which the overlap test waits for.
        return ReflectionHelpers.getField(service, "streamRecorder");
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void scheduledRecordingRecordsTheStreamIntoTheFolderUntilTheEndTime() throws Exception {
        // Sixty thousand bytes from a fixed seed give the same content on every run, and the saved
        // file must match them byte for byte.
        byte[] audio = new byte[60000];
        new Random(7).nextBytes(audio);
        try (TestStreamServer server = new TestStreamServer("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n", audio)) {
            // The station name contains a space and a '!', and neither appears in the file-name
            // pattern checked at the end of the test.
            addScheduleStation("Jazz FM!", server.url("/live"));
            RecordScheduleActivity list = Robolectric.buildActivity(RecordScheduleActivity.class).setup().get();
            RecordScheduleEdit edit = openEditor(list);
            pickStation(edit);
            // The recording runs from now until 20 minutes later, and the clock is advanced past
            // that end further down.
            Calendar start = Calendar.getInstance();
            Calendar end = (Calendar) start.clone();
            end.add(Calendar.MINUTE, 20);
            pickTime(edit, R.id.schedule_starttime_text, start);
            pickTime(edit, R.id.schedule_endtime_text, end);
            ViewGroup days = (ViewGroup) edit.findViewById(R.id.weekdays_stub);
            // Day buttons are indexed by DAY_OF_WEEK - 1, so Sunday (1) is child 0; clicking
            // today's button must leave it as the only selected day.
            days.getChildAt(start.get(Calendar.DAY_OF_WEEK) - 1).performClick();
            for (int i = 0; i < 7; i++) assertEquals(i == start.get(Calendar.DAY_OF_WEEK) - 1, days.getChildAt(i).isSelected());
            // The assertion after OK expects a one-off schedule once this checkbox has been
            // clicked.
            edit.findViewById(R.id.schedule_isweekly_checkbox).performClick();
            pressOk(list, edit);

            RecordSchedule schedule = db.getAllSchedules().get(0);
            assertTrue(schedule.isactive());
            assertFalse(schedule.isweekly());
            assertEquals(start.get(Calendar.DAY_OF_WEEK), schedule.getDayofweek());
            // The single alarm armed on OK must fire exactly at the stored start time.
            ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().get(0);
            assertEquals(schedule.getStartdatetime(), alarm.getTriggerAtMs());

            ScheduleService service = startRecording(alarm, context);
            // A one-element array lets the lambda below hand the found file back out, since
            // captured locals must be effectively final.
            final File[] files = new File[1];
            // The recorder writes on another thread, so this polls until the folder holds exactly
            // one file whose length equals the whole stream.
            TestStreamServer.waitFor(() -> {
                File[] found = folder.listFiles();
                files[0] = found.length == 1 ? found[0] : null;
                return files[0] != null && files[0].length() == audio.length;
            });
            View recordingRow = row(list, 0);
            assertEquals("Recording", ((TextView) recordingRow.findViewById(R.id.schedule_record_status_text)).getText());
            assertEquals(View.VISIBLE, recordingRow.findViewById(R.id.schedule_record_stop_icon).getVisibility());
            NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals("Stop", notification.actions[0].title.toString());

            // Moving the clock 21 minutes passes the 20-minute end, so the timed stop posted on
            // the main looper runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
            assertFalse(recorder(service).isRecording());
            assertEquals(5, shadowOf(service).getStopSelfId());
            // A one-off schedule is deleted once its recording has finished, and its notification
            // is cancelled with it.
            assertTrue(db.getAllSchedules().isEmpty());
            assertEquals(0, shadowOf(notifications).size());
            // The file name must be the station name without spaces or punctuation, an underscore,
            // then only digits and underscores, with the .mp3 extension taken from audio/mpeg.
            assertTrue(files[0].getName(), files[0].getName().matches("JazzFM_[0-9_]+\\.mp3"));
            assertArrayEquals(audio, Files.readAllBytes(files[0].toPath()));
            TestStreamServer.assertNoCursorLeftOpen();
        }
    }

    @Test
    public void weeklyRecordingMovesOnAWeekAndTheStopButtonEndsOneEarly() throws Exception {
        // The server reports audio/ogg this time, and the extension of the recorded file must
        // follow that content type.
        try (TestStreamServer server = new TestStreamServer("HTTP/1.0 200 OK\r\nContent-Type: audio/ogg\r\n", new byte[1000])) {
            long now = System.currentTimeMillis();
            // Weekly and already running: it started a minute ago and ends in 10 minutes.
            RecordSchedule weekly = saveSchedule(now - MINUTE, now + 10 * MINUTE, true, true, server.url("/live"));
            new ScheduleAlarmReceiver().setAlarm(context, weekly);
            startRecording(alarms().getScheduledAlarms().get(0), context);
            TestStreamServer.waitFor(() -> folder.listFiles().length == 1);
            assertTrue(folder.listFiles()[0].getName().endsWith(".ogg"));
            // Eleven minutes passes the end, after which a weekly schedule is moved on rather than
            // deleted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
            RecordSchedule moved = db.getRecordShedule(Long.toString(weekly.getId()));
            // The new start is the old one plus 7 days, with one hour (3600000 ms) of tolerance so
            // a daylight-saving change within the week does not fail the check.
            assertEquals(weekly.getStartdatetime() + 7 * 24 * 60 * MINUTE, moved.getStartdatetime(), 3600000);
            assertTrue(moved.isactive());

            RecordSchedule second = saveSchedule(now - MINUTE, now + 30 * MINUTE, true, true, server.url("/live"));
            new ScheduleAlarmReceiver().setAlarm(context, second);
            // The first schedule's re-armed alarm is still in the list, so the second one's alarm
            // is picked by its trigger time.
            ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().stream()
                    .filter(a -> a.getTriggerAtMs() == second.getStartdatetime()).findFirst().get();
            ScheduleService service = startRecording(alarm, context);
            RecordScheduleActivity list = Robolectric.buildActivity(RecordScheduleActivity.class).setup().get();
            // Row 1 shows the second schedule; its stop icon appears only once the list sees that
            // schedule recording, which happens on another thread.
            TestStreamServer.waitFor(() -> row(list, 1).findViewById(R.id.schedule_record_stop_icon).getVisibility() == View.VISIBLE);
            row(list, 1).findViewById(R.id.schedule_record_stop_icon).performClick();
            idle();
            assertFalse(recorder(service).isRecording());
            RecordSchedule stopped = db.getRecordShedule(Long.toString(second.getId()));
            // Stopping by hand ends this week's recording early but does not move the schedule on
            // a week; the schedule is disarmed instead.
            assertEquals(second.getStartdatetime(), stopped.getStartdatetime());
            assertFalse(stopped.isactive());
            // Alarms are identified by a request code equal to the schedule id, so none left with
            // this code means the second schedule is no longer armed.
            assertTrue(alarms().getScheduledAlarms().stream()
                    .noneMatch(a -> shadowOf(a.operation).getRequestCode() == second.getId()));
        }
    }

    @Test
    public void aScheduleStartingWhileAnotherRecordsEndsTheFirstAndStopEndsTheSecond() throws Exception {
        try (TestStreamServer server = new TestStreamServer("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n", new byte[100], TestStreamServer.HOLD)) {
            long now = System.currentTimeMillis();
            // Two back-to-back one-off schedules on different paths: the first started a minute
            // ago and ends exactly when the second starts.
            RecordSchedule first = saveSchedule(now - MINUTE, now + 10 * MINUTE, false, true, server.url("/a"));
            RecordSchedule second = saveSchedule(now + 10 * MINUTE, now + 20 * MINUTE, false, true, server.url("/b"));
            new ScheduleAlarmReceiver().setAlarm(context, first);
            new ScheduleAlarmReceiver().setAlarm(context, second);
            ScheduleService service = startRecording(alarms().getScheduledAlarms().stream()
                    .filter(a -> a.getTriggerAtMs() == first.getStartdatetime()).findFirst().get(), context);
            TestStreamServer.waitFor(() -> recorder(service) != null && recorder(service).isRecording());
            StreamRecorder firstRecorder = recorder(service);

            // The second alarm fires while the first recording is still running.
            alarms().fireAlarm(alarms().getScheduledAlarms().stream()
                    .filter(a -> a.getTriggerAtMs() == second.getStartdatetime()).findFirst().get());
            idle();
            // The second start request goes to the same service instance with start id 6, as the
            // system would deliver it to an already running service.
            service.onStartCommand(TestStreamServer.nextStartedService(ScheduleService.class), 0, 6);
            // A new recorder object replaces the first one, which must have stopped, and the first
            // one-off schedule is deleted.
            TestStreamServer.waitFor(() -> recorder(service) != firstRecorder && recorder(service).isRecording());
            assertFalse(firstRecorder.isRecording());
            assertEquals(null, db.getRecordShedule(Long.toString(first.getId())));

            // The "stopservice" broadcast ends the second recording; with both one-off schedules
            // gone, the service stops itself with the latest start id, 6.
            context.sendBroadcast(new Intent("stopservice"));
            idle();
            assertFalse(recorder(service).isRecording());
            assertTrue(db.getAllSchedules().isEmpty());
            assertEquals(6, shadowOf(service).getStopSelfId());
        }
    }

    @Test
    public void alignDatesKeepsTheSpanOfAScheduleMovedOnManyWeeks() {
        // One hundred days ago is 14 weeks and 2 days back, so aligning must step forward several
        // weeks to land after now.
        long start = System.currentTimeMillis() - 100 * 24 * 60 * MINUTE;
        RecordSchedule old = saveSchedule(start, start + 30 * MINUTE, true, true, "http://127.0.0.1:1/a");
        RecordSchedule aligned = new ScheduleAlarmReceiver().AlignDates(old);
        assertTrue(aligned.getStartdatetime() > System.currentTimeMillis());
        // The 30-minute span must survive the move, with one hour of tolerance.
        assertEquals(30 * MINUTE, aligned.getEndtime() - aligned.getStartdatetime(), 3600000);
    }

    @Test
    public void overlappingScheduleStaysUnarmedAndTheArmButtonArmsAndDisarms() {
        // The first schedule is armed, from 60 to 90 minutes ahead; the second is disarmed and
        // overlaps it from 75 to 105 minutes ahead.
        long start = System.currentTimeMillis() + 60 * MINUTE;
        RecordSchedule first = saveSchedule(start, start + 30 * MINUTE, false, true, "http://127.0.0.1:1/a");
        RecordSchedule second = saveSchedule(start + 15 * MINUTE, start + 45 * MINUTE, false, false, "http://127.0.0.1:1/b");
        addScheduleStation("Jazz FM", "http://127.0.0.1:1/a");
        RecordScheduleActivity list = Robolectric.buildActivity(RecordScheduleActivity.class).setup().get();

        // Arming the overlapping schedule shows a clash dialog naming "Schedule #2" and leaves
        // that schedule disarmed.
        row(list, 1).findViewById(R.id.schedule_record_arm_disarm_schedule_icon).performClick();
        AlertDialog clash = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(clash.isShowing());
        String message = ((TextView) clash.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("Schedule #2 "));
        assertFalse(db.getRecordShedule(Long.toString(second.getId())).isactive());
        clash.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Disarming the first schedule leaves no alarm armed, so arming the second now succeeds
        // and sets its alarm to its own start time.
        row(list, 0).findViewById(R.id.schedule_record_arm_disarm_schedule_icon).performClick();
        assertFalse(db.getRecordShedule(Long.toString(first.getId())).isactive());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        row(list, 1).findViewById(R.id.schedule_record_arm_disarm_schedule_icon).performClick();
        assertTrue(db.getRecordShedule(Long.toString(second.getId())).isactive());
        assertEquals(second.getStartdatetime(), alarms().getScheduledAlarms().get(0).getTriggerAtMs());

        row(list, 0).findViewById(R.id.schedule_record_time_edit_icon).performClick();
        Intent toEdit = shadowOf(list).peekNextStartedActivityForResult().intent;
        RecordScheduleEdit edit = Robolectric.buildActivity(RecordScheduleEdit.class, toEdit).setup().get();
        Calendar later = Calendar.getInstance();
        // The new end is one hour after the old one; only its hour of day is compared, because
        // pickTime passes just hour and minute.
        later.setTimeInMillis(first.getEndtime() + 60 * MINUTE);
        pickTime(edit, R.id.schedule_endtime_text, later);
        pressOk(list, edit);
        RecordSchedule edited = db.getRecordShedule(Long.toString(first.getId()));
        assertEquals(later.get(Calendar.HOUR_OF_DAY), hourOf(edited.getEndtime()));
        assertFalse(edited.isactive());

        // Deleting row 0 removes the first schedule and leaves only the second.
        row(list, 0).findViewById(R.id.schedule_record_time_delete_icon).performClick();
        assertEquals(1, db.getAllSchedules().size());
        assertEquals(second.getId(), db.getAllSchedules().get(0).getId());
    }

    private static CharSequence title(AlertDialog dialog) {
        // Reads the title from the support dialog's alertTitle view.
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText();
    }

    /**
     * Turns a timestamp into its hour of day in the default time zone.
     */
    private static int hourOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    @Test
    public void editorRefusesAMissingStationAndASpanOverTheMaximum() {
        addScheduleStation("Jazz FM", "http://127.0.0.1:1/a");
        RecordScheduleActivity list = Robolectric.buildActivity(RecordScheduleActivity.class).setup().get();
        RecordScheduleEdit edit = openEditor(list);
        // Pressing OK with no station chosen must show the "Radio Station Not Set" dialog.
        edit.findViewById(R.id.schedule_station_ok_button).performClick();
        assertEquals("Radio Station Not Set", shadowOf(ShadowDialog.getLatestDialog()).getTitle());

        pickStation(edit);
        Calendar end = Calendar.getInstance();
        // The end is set 135 minutes ahead, which this test expects to go beyond the editor's
        // maximum span; the editor must refuse it and stay open.
        end.add(Calendar.MINUTE, 5 + 130);
        pickTime(edit, R.id.schedule_endtime_text, end);
        edit.findViewById(R.id.schedule_station_ok_button).performClick();
        assertEquals(edit.getString(R.string.recordschedule_maximum_time__title), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void elapsedWeeklyScheduleMovesToItsNextWeekAndElapsedOneOffIsRemoved() {
        long now = System.currentTimeMillis();
        // An inactive weekly schedule from 3 days ago, and a one-off from 1 day ago, are both
        // already over.
        RecordSchedule weekly = saveSchedule(now - 3 * 24 * 60 * MINUTE, now - 3 * 24 * 60 * MINUTE + 30 * MINUTE, true, false, "http://127.0.0.1:1/a");
        saveSchedule(now - 24 * 60 * MINUTE, now - 24 * 60 * MINUTE + 30 * MINUTE, false, false, "http://127.0.0.1:1/b");
        addScheduleStation("Jazz FM", "http://127.0.0.1:1/a");
        // Only opening the list tidies elapsed schedules: the one-off is removed and the weekly
        // one moves exactly one week, to 4 days ahead, keeping its 30-minute span.
        Robolectric.buildActivity(RecordScheduleActivity.class).setup();
        assertEquals(1, db.getAllSchedules().size());
        RecordSchedule moved = db.getAllSchedules().get(0);
        assertEquals(weekly.getStartdatetime() + 7 * 24 * 60 * MINUTE, moved.getStartdatetime(), 3600000);
        assertEquals(30 * MINUTE, moved.getEndtime() - moved.getStartdatetime(), 3600000);
    }

    @Test
    public void nonSubscriberSeesThePurchaseDialogAndCancelCloses() {
        // Overrides the subscriber status set in setUp, so the list opens with the purchase
        // dialog.
        MainActivity.setSubscriptionStatus(false);
        RecordScheduleActivity list = Robolectric.buildActivity(RecordScheduleActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.subscription_title), title(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void missingRecordingFolderAndMissingStationsAreAskedFor() {
        // Clearing the preferences removes the recording path, so the list first asks for a
        // folder.
        context.getSharedPreferences("userrecordedpath", 0).edit().clear().commit();
        RecordScheduleActivity list = Robolectric.buildActivity(RecordScheduleActivity.class).setup().get();
        AlertDialog pathDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.file_location_not_set_title), title(pathDialog));
        pathDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(SaveRecordingLocationActivity.class.getName(), request.intent.getComponent().getClassName());
        // The location screen is asked to hide its file-name field, since scheduled recordings
        // only need a folder.
        assertTrue(request.intent.getBooleanExtra("SET_RECORDINGPATH_DISABLE_NAME_KEY", false));

        context.getSharedPreferences("userrecordedpath", 0).edit()
                .putString("UserSaveRecordingFilePathKey", folder.getPath()).commit();
        // The path is stored before the result arrives; -6 is the code the location screen returns
        // when it finishes, and the list then goes on to look for scheduled stations.
        shadowOf(list).receiveResult(request.intent, -6, new Intent());
        AlertDialog noStations = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.title_no_station_on_scheduled_list), title(noStations));
        noStations.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(list.isFinishing());
        // No station was ever added, so the list closes and nothing has been recorded into the
        // folder.
        assertTrue(Arrays.asList(folder.list()).isEmpty());
    }
}
