/*
 * Lets the user create or edit one recording schedule, received as a serialized RecordSchedule
 * extra and handed back to the caller as a result. onCreate either seeds a new schedule with a
 * default time window or loads an existing one. It then wires the time texts, the weekday buttons
 * and the weekly checkbox to the shared recordSchedule and selectedrecordingday fields. Each time
 * or day change goes through AlignEndDate, which moves both times onto the chosen weekday and
 * keeps the end after the start. The OK handler requires a station and caps the recording length
 * before returning the schedule with its list position.
 */
package com.zalrovik.radiotune.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrovik.radiotune.R;
import com.zalrovik.radiotune.adapters.SelectedStationAdapter;
import com.zalrovik.radiotune.models.RadioStation;
import com.zalrovik.radiotune.models.RecordSchedule;
import com.zalrovik.radiotune.utilities.RadioDatabaseHelper;
import com.zalrovik.radiotune.utilities.RadioTuneUtilities;
import com.touchboarder.weekdaysbuttons.WeekdaysDataItem;
import com.touchboarder.weekdaysbuttons.WeekdaysDataSource;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Acts as its own listener for clicks, the weekly checkbox, the weekday buttons and the time
 * picker, so each callback works directly on the same recordSchedule instance.
 */
public class RecordScheduleEdit extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, WeekdaysDataSource.Callback, TimePickerDialog.OnTimeSetListener
{

    /**
     * Holds the station-picker dialog most recently built by showSelectedStations; it stays null
     * until that dialog is first shown.
     */
    public AlertDialog UserSelectedRecordStationsListDialog;
    /**
     * Filled from the launching intent in onCreate, which finishes the activity at once when it is
     * absent; every later handler mutates this one object and returns it unchanged in identity.
     */
    RecordSchedule recordSchedule = null;
    RadioDatabaseHelper databaseHandler;
    private WeekdaysDataSource wds;
    /**
     * Records which time field the open picker is editing, so that onTimeSet knows whether the
     * chosen time is the start or the end.
     */
    private int timeeditid = RadioTuneUtilities.SCHEDULE_EDIT_STARTTIME;
    /**
     * Holds a Calendar.DAY_OF_WEEK value taken from the current date, the stored schedule or the
     * tapped weekday button; it is 0 only before onCreate assigns it.
     */
    private int selectedrecordingday = 0; //range 0 to 7
    /**
     * Index of the schedule in the caller's list, echoed back on OK; -1 when the caller sent none.
     */
    private int positioninlist = -1;

    /**
     * Formats a millisecond timestamp as day-month-year, a newline, then 24-hour time; used only
     * for the log output.
     */
    public static String toDate(long timestamp) {
        Date netDate = (new Date(timestamp));
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy\nHH:mm:ss");
        return sdf.format(netDate);
    }

    /**
     * Rebases both schedule times onto the selected weekday of the current year and month, keeping
     * their hour and minute, so that the times always describe the next or current occurrence.
     */
    public void AlignEndDate()
    {
        Calendar recordingcal = new GregorianCalendar();
        Calendar datefrom = new GregorianCalendar();
        datefrom.setTimeInMillis(recordSchedule.getStartdatetime());
        // Year and month come from the current date and the weekday from the selection, so only
        // the time of day survives from the stored start.
        datefrom.set(Calendar.YEAR, recordingcal.get(Calendar.YEAR));
        datefrom.set(Calendar.DAY_OF_WEEK, getSelectedDay());
        datefrom.set(Calendar.MONTH, recordingcal.get(Calendar.MONTH));
        Calendar dateto = new GregorianCalendar();
        dateto.setTimeInMillis(recordSchedule.getEndtime());
        dateto.set(Calendar.YEAR, recordingcal.get(Calendar.YEAR));
        dateto.set(Calendar.DAY_OF_WEEK, getSelectedDay());
        dateto.set(Calendar.MONTH, recordingcal.get(Calendar.MONTH));

        // Rolls an end that falls before the start forward a day at a time; for example, a start
        // of 23:00 and an end of 00:30 gives an end on the following day and a 90-minute span.
        while(dateto.before(datefrom))
        {
            dateto.add(Calendar.DATE,1);
        }
        recordSchedule.setStartdatetime(datefrom.getTimeInMillis());
        recordSchedule.setEndtime(dateto.getTimeInMillis());

        //use the previous week's slot instead if it is running right now
        datefrom.add(Calendar.DATE,-7);
        dateto.add(Calendar.DATE,-7);
        // The comparison is strict at both ends: the earlier week is used only when now lies
        // strictly inside that shifted window, meaning the recording would already be running.
        if(datefrom.before(recordingcal) && dateto.after(recordingcal))
        {
            recordSchedule.setStartdatetime(datefrom.getTimeInMillis());
            recordSchedule.setEndtime(dateto.getTimeInMillis());
        }
        // These logs print the shifted-back times whether or not they were adopted.
        Log.i("AlignEndDate", "FROM :" +  toDate(datefrom.getTimeInMillis())  );
        Log.i("AlignEndDate", "END :" +  toDate(dateto.getTimeInMillis())  );
    }

    /**
     * Removes the station from the stored list of user-scheduled stations through the database
     * helper; the schedule being edited is left unchanged.
     */
    public void DeleteStationFromScheduleList(RadioStation aradio)
    {
        databaseHandler.RemoveUserScheduledStationByRadioID(aradio);
    }

    /**
     * Copies the station's identity, URL, names and image URLs into the schedule, then swaps the
     * Pick Station button for the station panel. After this call the OK handler's non-null radio
     * name check can pass.
     */
    public void SelectRadioForSchedule(RadioStation aradio)
    {
        recordSchedule.setRadio(aradio);
        recordSchedule.setRadioCategoryImageUrl(aradio.getRadioCategoryImageUrl());

        recordSchedule.setRadioId(aradio.getRadioId());
        recordSchedule.setRadioCategoryName(aradio.getRadioCategoryName());
        recordSchedule.setRadioUrl(aradio.getRadiourl());
        recordSchedule.setRadioName(aradio.getRadioName());
        recordSchedule.setRadioImageUrl(aradio.getRadioImageurl());

        LinearLayout panel = (LinearLayout) findViewById(R.id.schedule_station_panel);
        panel.setVisibility(View.VISIBLE);
        Button pickstation = (Button) findViewById(R.id.schedule_station_schedulestation_button);
        pickstation.setVisibility(View.GONE);

        ImageView imageview = (ImageView) findViewById(R.id.schedule_station_logo);
        // Glide shows the app icon while the station logo loads and center-crops the result into
        // the view.
        Glide.with(this).load(aradio.getRadioImageurl()).centerCrop().placeholder(R.drawable.ic_radiotune_icon).crossFade().into(imageview);
        TextView textview = (TextView) findViewById(R.id.schedule_station_text);
        textview.setText(aradio.getRadioName());
    }

    /**
     * Fills the station panel from stored values, used when reloading an existing schedule that
     * has no RadioStation object at hand.
     */
    public void UpdateStationInfo(String stationname, String imageurl)
    {
        ImageView imageview = (ImageView) findViewById(R.id.schedule_station_logo);
        Glide.with(this).load(imageurl).centerCrop().placeholder(R.drawable.ic_radiotune_icon).crossFade().into(imageview);
        TextView textview = (TextView) findViewById(R.id.schedule_station_text);
        textview.setText(stationname);
    }

    /**
     * Maps a 0 to 23 hour onto the 12-hour clock: 0 becomes 12, 12 stays 12, and 13 becomes 1.
     */
    public int convert24HourTo12Hour(int hour)
    {
        if(hour>12)hour=(hour-12);
        else if(hour==0)hour=12;
        return hour;
    }

    public int getSelectedDay()
    {
        return selectedrecordingday;
    }

    /**
     * Builds a display string such as "9:05 am" from hour 9 and minute 5; minutes under 10 get a
     * leading zero, so hour 12, minute 0 gives "12:00 pm".
     */
    public String getTimeAsString(int hour, int minute)
    {
        StringBuilder t = new StringBuilder();
        t.append(convert24HourTo12Hour(hour)+":");
        if(minute<10)t.append("0");
        t.append(minute);
        t.append(isPm(hour) ? " pm" : " am");
        return t.toString();
    }

    /**
     * Hours 12 to 23 count as pm.
     */
    public boolean isPm(int hour)
    {
        return !(hour <= 11);
    }

    /**
     * Opens a 12-hour time picker preset to the field's stored time, or to the current time when
     * that field is still 0.
     */
    public void launchtimepicker(int mode)
    {
        // Must be stored before the dialog opens, because onTimeSet reads it later to route the
        // result.
        this.timeeditid =mode;

        Calendar now = Calendar.getInstance();
        if(mode==RadioTuneUtilities.SCHEDULE_EDIT_STARTTIME && recordSchedule.getStartdatetime()!=0)
        {
            now.setTimeInMillis(recordSchedule.getStartdatetime());
        }
        if(mode==RadioTuneUtilities.SCHEDULE_EDIT_FINISHTIME && recordSchedule.getEndtime()!=0)
        {
            now.setTimeInMillis(recordSchedule.getEndtime());
        }
        // The final false argument asks the picker for 12-hour mode, matching the am/pm strings
        // this activity displays.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
        tpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
        tpd.show(getFragmentManager(), "Time picker dialog");
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isweekly)
    {
        recordSchedule.setIsweekly(isweekly);
    }

    @Override
    public void onClick(View v)
    {
       // Start and end each accept taps on both the header and the text, so either view opens the
       // matching picker.
       switch (v.getId())
       {

           case R.id.schedule_endtime_text:
           case R.id.schedule_endtime_header:
           {
               launchtimepicker(RadioTuneUtilities.SCHEDULE_EDIT_FINISHTIME);
           }
           break;
           case R.id.schedule_starttime_text:
           case R.id.schedule_starttime_header:
           {
               launchtimepicker(RadioTuneUtilities.SCHEDULE_EDIT_STARTTIME);
           }
               break;
           case R.id.schedule_station_cancel_button:
           {
               finish();
           }
           break;
           case R.id.schedule_station_ok_button:
           {
               Log.i("RSE", "Day selected " + getSelectedDay());
               // The day is written before validation, so the schedule already carries the chosen
               // day even when an error dialog stops the save.
               recordSchedule.setDayofweek(getSelectedDay());
               // A null radio name means no station has been picked yet, since
               // SelectRadioForSchedule is what sets it.
               if(recordSchedule.getRadioName()==null)
               {
                   RadioTuneUtilities.showDialog(this, "Radio Station Not Set",
                           "Please pick the station you wish to record by pressing the 'Pick Station' Button");
                   return;
               }
               //Calculate Difference between times
               //if difference is above the maximum then display error dialog
               //else return success and the edited schedule
               AlignEndDate();

               // Read back after AlignEndDate, so the difference measures the realigned window
               // rather than the raw picker values.
               Calendar from = new GregorianCalendar();
               from.setTimeInMillis(recordSchedule.getStartdatetime());

               Calendar to = new GregorianCalendar();
               to.setTimeInMillis(recordSchedule.getEndtime());

               long timeDiff = to.getTimeInMillis() - from.getTimeInMillis();

               Log.i("RSE", "from day " +  toDate(from.getTimeInMillis() )  );
               Log.i("RSE", "to day " +  toDate(to.getTimeInMillis() )  );
               Log.i("RSE", "Time Difference in millis " + timeDiff);
               // Used only for the log: 5,400,000 ms gives 90 total minutes, so 1 hour and a
               // remainder of 30 minutes.
               int diffMinutes = (int) (timeDiff / (60 * 1000) % 60);
               int diffHours = (int) (timeDiff / (60 * 60 * 1000));
               Log.i("RSE", "difference = " + diffHours + ":" + diffMinutes);
               // The limit is checked on the raw millisecond difference, and a span exactly equal
               // to the maximum is accepted.
               if( timeDiff > RadioTuneUtilities.SCHEDULE_TWO_HOURS_MAX_IN_MILLISECONDS) //maximum recording length in millis
               {
                   RadioTuneUtilities.showDialog(this, getResources().getString(R.string.recordschedule_maximum_time__title),
                           getResources().getString(R.string.recordschedule_maximum_time));
                   return;
               }
               // The launching intent is reused as the result, so it also carries the original
               // extras alongside the edited schedule and position.
               Intent returnIntent = getIntent();
               returnIntent.putExtra(RadioTuneUtilities.SCHEDULE_EDITED_KEY, recordSchedule);
               returnIntent.putExtra(RadioTuneUtilities.SCHEDULE_POSITION_IN_LIST, positioninlist);
               setResult(RESULT_OK, returnIntent);
               finish();
           }
           break;
           default:
           break;
       }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recordschedule_edit);
        // A missing or unreadable extra leaves this null, and the check below ends the activity
        // before any view uses it.
        recordSchedule = (RecordSchedule) getIntent().getSerializableExtra(RadioTuneUtilities.SCHEDULE_TO_EDIT_KEY);
        positioninlist = getIntent().getIntExtra(RadioTuneUtilities.SCHEDULE_POSITION_IN_LIST,-1);
        if(recordSchedule==null)
        {
            finish();
            return;
        }
        databaseHandler  = new RadioDatabaseHelper(this);

        TextView starttimetext = (TextView) findViewById(R.id.schedule_starttime_text);
        TextView starttimeheader = (TextView) findViewById(R.id.schedule_starttime_header);
        TextView endtimeheader = (TextView) findViewById(R.id.schedule_endtime_header);
        TextView endtimetext = (TextView) findViewById(R.id.schedule_endtime_text);

        Button cancelbutton = (Button) findViewById(R.id.schedule_station_cancel_button);
        Button okbutton = (Button) findViewById(R.id.schedule_station_ok_button);

        starttimetext.setOnClickListener(this);
        starttimeheader.setOnClickListener(this);
        endtimetext.setOnClickListener(this);
        endtimeheader.setOnClickListener(this);
        cancelbutton.setOnClickListener(this);
        okbutton.setOnClickListener(this);

        // A start time of 0 marks a schedule that has never been saved.
        if( recordSchedule.getStartdatetime() == 0 ) //creating new task
        {
            Calendar from = Calendar.getInstance();
            // A new schedule defaults to five minutes from now, with the weekday taken from that
            // same moment.
            from.add(Calendar.MINUTE, 5);

            recordSchedule.setStartdatetime(from.getTimeInMillis());
            setStartTime(getTimeAsString(from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE)));
            selectedrecordingday = from.get(Calendar.DAY_OF_WEEK);

            // The default end is 90 minutes after the start, inside the two-hour cap that the OK
            // handler enforces.
            from.add(Calendar.HOUR,1);
            from.add(Calendar.MINUTE,30);

            recordSchedule.setEndtime(from.getTimeInMillis());
            setEndTime(getTimeAsString(from.get(Calendar.HOUR_OF_DAY),from.get(Calendar.MINUTE)));

            LinearLayout panel = (LinearLayout) findViewById(R.id.schedule_station_panel);
            // With no station chosen yet, only the Pick Station button is shown.
            panel.setVisibility(View.GONE);
            Button pickstation = (Button) findViewById(R.id.schedule_station_schedulestation_button);
            pickstation.setVisibility(View.VISIBLE);
        }
        else //loading existing task
        {
            // The stored day must be restored before AlignEndDate, because alignment reads it
            // through getSelectedDay.
            selectedrecordingday = (recordSchedule.getDayofweek());
            // Aligning before display means the texts show the realigned times, which are also
            // what the OK handler saves.
            AlignEndDate();

            Calendar from = new GregorianCalendar();
            Calendar to = new GregorianCalendar();

            from.setTimeInMillis(recordSchedule.getStartdatetime());
            setStartTime(getTimeAsString(from.get(Calendar.HOUR_OF_DAY),from.get(Calendar.MINUTE)));

            to.setTimeInMillis(recordSchedule.getEndtime());
            setEndTime(getTimeAsString(to.get(Calendar.HOUR_OF_DAY),to.get(Calendar.MINUTE)));

            long timeDiff = to.getTimeInMillis() - from.getTimeInMillis();

            Log.i("RSE", "RELOADED :- from day " +  toDate(from.getTimeInMillis() )  );
            Log.i("RSE", "RELOADED :- to day " +  toDate(to.getTimeInMillis() )  );
            Log.i("RSE", "Raw Time Difference " + timeDiff );
            UpdateStationInfo(recordSchedule.getRadioName(), recordSchedule.getRadioImageUrl());
        }

        // The stored or default day is preselected in a weekday strip that starts on Sunday and
        // shows three-letter names; click callbacks come back to this activity.
        wds = new WeekdaysDataSource(this, R.id.weekdays_stub)
                .setDrawableType(4).setFirstDayOfWeek(Calendar.SUNDAY).setNumberOfLetters(3)
                .setSelectedDays(selectedrecordingday).setFontBaseSize(17)
                .start(this);

        CheckBox isweekly = (CheckBox) findViewById(R.id.schedule_isweekly_checkbox);
        // The listener is attached before the saved state is restored; setChecked only fires it on
        // a change, which writes the same value back.
        isweekly.setOnCheckedChangeListener(this);
        setIsWeeklyCheckBox(recordSchedule.isweekly());
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int i1)
    {
        StringBuilder s = new StringBuilder();
        s.append(getTimeAsString(hourOfDay, minute));
        Calendar caltemp = Calendar.getInstance();
        // Starts from the current moment, so the date, seconds and milliseconds come from now and
        // only hour, minute and weekday come from the picker.
        caltemp.set(Calendar.HOUR_OF_DAY, hourOfDay);
        caltemp.set(Calendar.MINUTE, minute);
        caltemp.set(Calendar.DAY_OF_WEEK, getSelectedDay());

        switch (timeeditid)
        {
            case RadioTuneUtilities.SCHEDULE_EDIT_STARTTIME:
                setStartTime(s.toString());
                recordSchedule.setStartdatetime(caltemp.getTimeInMillis());
                // Re-alignment after either edit keeps the end after the start; for example,
                // moving the end to before the start pushes it onto the next day.
                AlignEndDate();
            break;
            case RadioTuneUtilities.SCHEDULE_EDIT_FINISHTIME:
                setEndTime(s.toString());
                recordSchedule.setEndtime(caltemp.getTimeInMillis());
                AlignEndDate();
            break;
        }
    }

    @Override
    public void onWeekdaysItemClicked(int i, WeekdaysDataItem weekdaysDataItem)
    {
        // A tap always leaves just one recording day. When the tapped item reports itself
        // selected, every day is cleared first, then that day is selected and stored.
        if(weekdaysDataItem.isSelected()) wds.selectAll(false);
        wds.setSelectedDays(weekdaysDataItem.getCalendarDayId());
        setSelectedDay(weekdaysDataItem.getCalendarDayId());
    }

    @Override
    public void onWeekdaysSelected(int i, ArrayList<WeekdaysDataItem> arrayList)
    {
    }

    /**
     * Writes only the end-time label; the schedule's end millis is updated separately by the
     * caller.
     */
    public void setEndTime(String time1)
    {
        TextView recordstarttime = (TextView) findViewById(R.id.schedule_endtime_text);
        recordstarttime.setText(time1);
    }

    public void setIsWeeklyCheckBox(boolean isweekly)
    {
        CheckBox isweeklytext = (CheckBox) findViewById(R.id.schedule_isweekly_checkbox);
        isweeklytext.setChecked(isweekly);
    }

    public void setSelectedDay(int selectedrecordingday)
    {
        this.selectedrecordingday = selectedrecordingday;
    }

    public void setStartTime(String time1)
    {
        TextView recordstarttime = (TextView) findViewById(R.id.schedule_starttime_text);
        recordstarttime.setText(time1);
    }

    /**
     * Loads the user's scheduled stations from the database. With none stored, it ends the
     * activity with the NO_SCHEDULED_STATIONS result code instead of showing an empty dialog.
     */
    public void showSelectedScheduledStationsDialog(View v)
    {
        ArrayList<RadioStation> mStationList = databaseHandler.getAllUserScheduledStationsData();
        if(mStationList.size()>0)
        {
            showSelectedStations(mStationList);
        }
        else
        {
            Intent returnIntent = getIntent();
            setResult(RadioTuneUtilities.NO_SCHEDULED_STATIONS, returnIntent);
            finish();
        }

    }

    /**
     * Inflates a dialog whose list is backed by SelectedStationAdapter over the given stations;
     * CLOSE only dismisses it.
     */
    public void showSelectedStations(final ArrayList<RadioStation> mStationList)
    {
        LayoutInflater inflaterl = getLayoutInflater();
        View v = inflaterl.inflate(R.layout.selected_recordingschedule_stations, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(v);

        alertDialogBuilder.setPositiveButton("CLOSE",new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog,int which)
            {
                dialog.dismiss();
            }
        });

        ListView listview = (ListView) v.findViewById(R.id.selected_recordingschedule_stations_listview);
        SelectedStationAdapter adaptor = new SelectedStationAdapter(RecordScheduleEdit.this, mStationList);
        listview.setAdapter(adaptor);
        // The dialog is kept in the public field so that other code holding this activity can
        // reach the open dialog.
        UserSelectedRecordStationsListDialog = alertDialogBuilder.create();
        UserSelectedRecordStationsListDialog.show();
    }

}
