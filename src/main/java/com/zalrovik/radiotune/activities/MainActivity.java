/*
 * The launcher. It lists the user's own stations, filtered by the search field, and plays the
 * tapped one through RadiophonyService (tapping the playing station stops it). A long press puts a
 * station on the record schedule list or makes it the alarm station. The options menu adds a
 * station and opens the schedule, alarm, sleep-timer and recording-folder screens.
 * StreamContentType is written by RadioStreamTypeTask; the subscription state is false until a
 * billing handler reports a purchase.
 */
package com.zalrovik.radiotune.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zalrovik.radiotune.R;
import com.zalrovik.radiotune.adapters.UserRadioAdapter;
import com.zalrovik.radiotune.models.RadioStation;
import com.zalrovik.radiotune.services.RadiophonyService;
import com.zalrovik.radiotune.utilities.RadioDatabaseHelper;
import com.zalrovik.radiotune.utilities.SettingsPrefs;
import com.zalrovik.radiotune.utilities.RadioTuneUtilities;

public class MainActivity extends AppCompatActivity {

    /**
     * Starts as unknown and is a static field, so every screen sees the same value.
     */
    public static int StreamContentType = RadioTuneUtilities.AUDIO_STREAMTYPE_UNKNOWN;
    /**
     * A static field, so the state is shared by all instances and changes only through
     * setSubscriptionStatus.
     */
    private static boolean subscriber = false;

    /**
     * Created in onCreate; updateUserStationList and deleteUserStation need it, so they can only
     * be called after onCreate.
     */
    RadioDatabaseHelper databaseHandler;
    /**
     * Replaced on every refresh; the click, search and menu handlers read this field when an event
     * fires, so they always see the current adapter.
     */
    UserRadioAdapter userRadioAdapter;

    public static boolean isSubscriber() {
        return subscriber;
    }

    public static void setSubscriptionStatus(boolean status) {
        subscriber = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        databaseHandler = new RadioDatabaseHelper(this);

        ListView list = (ListView) findViewById(R.id.list);
        // Without this call a long press would not open the menu, and onContextItemSelected would
        // get no AdapterContextMenuInfo.
        registerForContextMenu(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to the filtered rows, so getItem returns the station that is
                // actually shown at that position.
                RadioStation radioStation = userRadioAdapter.getItem(position);
                RadiophonyService radio = RadiophonyService.getInstance();
                RadioStation playing = radio.getStation();
                // Stations are matched by row id: if id 3 is playing, tapping id 3 stops it, while
                // tapping id 5 calls play, which stops id 3 first.
                if (playing != null && playing.getId() == radioStation.getId()) radio.stop();
                else radio.play(MainActivity.this, radioStation);
            }
        });

        EditText search = (EditText) findViewById(R.id.search_text);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only this callback acts, so each change in the text filters once, on the full
                // new text.
                userRadioAdapter.filter(s.toString());
            }
        });

        updateUserStationList();
    }

    public void updateUserStationList() {
        // Builds a new adapter from the database each time, then applies the current search text
        // again, so an add or a delete keeps the filter the user typed.
        userRadioAdapter = new UserRadioAdapter(this, databaseHandler.getAllUserStationsData());
        ((ListView) findViewById(R.id.list)).setAdapter(userRadioAdapter);
        userRadioAdapter.filter(((EditText) findViewById(R.id.search_text)).getText().toString());
    }

    public void deleteUserStation(int id) {
        // The row is looked up by id first and then removed, and the list is rebuilt so the
        // deleted row disappears from the screen.
        databaseHandler.RemoveUserStation(databaseHandler.getUserStationRow(id));
        updateUserStationList();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // String resource ids serve as the item ids, so onContextItemSelected switches on them and
        // getTitle gives the text shown in the toast.
        menu.add(Menu.NONE, R.string.add_to_schedule_list, Menu.NONE, R.string.add_to_schedule_list);
        menu.add(Menu.NONE, R.string.set_as_alarm_station, Menu.NONE, R.string.set_as_alarm_station);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        RadioStation radioStation = userRadioAdapter.getItem(info.position);
        switch (item.getItemId()) {
            case R.string.add_to_schedule_list:
                databaseHandler.AddtoUserScheduledStations(radioStation);
                break;
            case R.string.set_as_alarm_station:
                SettingsPrefs.saveAlarmRadioInPref(this, radioStation);
                break;
            default:
                // An unknown item returns here, before the toast, so only the two handled items
                // show the confirmation.
                return super.onContextItemSelected(item);
        }
        // Shows the item title followed by ": " and the station name.
        Toast.makeText(this, item.getTitle() + ": " + radioStation.getRadioName(), Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each of the five handled items returns true; any other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_add_station:
                addStationDialog();
                return true;
            case R.id.action_record_schedule:
                startActivity(new Intent(this, RecordScheduleActivity.class));
                return true;
            case R.id.action_alarm:
                startActivity(new Intent(this, SetAlarmActivity.class));
                return true;
            case R.id.action_sleep_timer:
                startActivity(new Intent(this, SetTimerActivity.class));
                return true;
            case R.id.action_recording_folder:
                startActivity(new Intent(this, SaveRecordingLocationActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void addStationDialog() {
        final View view = getLayoutInflater().inflate(R.layout.dialog_add_station, null);
        new AlertDialog.Builder(this)
                .setTitle(R.string.add_station)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming makes a name or URL made only of spaces count as empty.
                        String name = ((EditText) view.findViewById(R.id.add_station_name)).getText().toString().trim();
                        String url = ((EditText) view.findViewById(R.id.add_station_url)).getText().toString().trim();
                        // Returning here saves nothing and shows a toast, and the dialog still
                        // closes, because an AlertDialog button dismisses the dialog after its
                        // click.
                        if (name.isEmpty() || url.isEmpty()) {
                            Toast.makeText(MainActivity.this, R.string.station_name_url_required, Toast.LENGTH_LONG).show();
                            return;
                        }
                        RadioStation radioStation = new RadioStation();
                        // The URL is also used as the station id, since the dialog has no separate
                        // id field.
                        radioStation.setRadioId(url);
                        radioStation.setRadioName(name);
                        radioStation.setRadiourl(url);
                        databaseHandler.AddtoUserStation(radioStation);
                        // Rebuilds the list so the new station appears, with the current search
                        // still applied.
                        updateUserStationList();
                    }
                })
                .show();
    }
}
