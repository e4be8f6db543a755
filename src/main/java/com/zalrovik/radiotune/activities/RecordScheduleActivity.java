/*
 * Keeps the user's timed radio recording schedules. It loads them through a database helper, lists
 * them, and lets the user add, edit, arm, cancel or delete them. New and edited schedules come
 * back through onActivityResult and are stored. They then pass through SetArmedStatus, which moves
 * past dates forward by whole weeks, disarms schedules that overlap another active one, and sets
 * or cancels the alarm once storage write permission is held. IDs of schedules whose recording has
 * started are kept as a string set in shared preferences, and a broadcast from the recording
 * service triggers a reload of the list.
 */
package com.zalrovik.radiotune.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.zalrovik.radiotune.R;
import com.zalrovik.radiotune.adapters.RecordScheduleAdapter;
import com.zalrovik.radiotune.models.RecordSchedule;
import com.zalrovik.radiotune.recordscheduler.ScheduleAlarmReceiver;
import com.zalrovik.radiotune.utilities.RadioDatabaseHelper;
import com.zalrovik.radiotune.utilities.RadioTuneUtilities;
import com.zalrovik.radiotune.utilities.RecordingState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class RecordScheduleActivity extends AppCompatActivity
{private BillingProcessor billingProcessor;
	RadioDatabaseHelper databaseHandler;
	/**
	 * Snapshot of the started-recording IDs, reloaded from preferences on every
	 * updateSchedulesList call; IsCurrentlyRecording reads this snapshot rather than preferences,
	 * so states reflect the last refresh.
	 */
	Set<String> currentrecording_schedids;
	/**
	 * ID of the schedule last handled by SetArmedStatus, kept so onRequestPermissionsResult can
	 * act on the same schedule once the permission answer arrives.
	 */
	int scheduleid = 0;
	int currentrecordingid = -1; //dummy record id

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_schedule);

		// initialize it here
		billingProcessor = new BillingProcessor(this,"YOUR_GOOGLE_PLAY_LICENSE_KEY" ,new BillingProcessor.IBillingHandler() {
			// Stores in MainActivity whether the product is now owned, by asking the processor
			// after the purchase callback.
			@Override
			public void onProductPurchased(String productId, TransactionDetails details) {
				Log.i("TAG","onProductPurchased() - ");
				MainActivity.setSubscriptionStatus(billingProcessor.isPurchased(productId));
			}
			// Only logs what the account owns; no subscription state is changed here.
			@Override
			public void onPurchaseHistoryRestored() {
				Iterator<String> itr;
				for(itr = billingProcessor.listOwnedProducts().iterator(); itr.hasNext();)
					Log.d("TAG", (new StringBuilder()).append("Owned Managed Product: ").append(itr.next()).toString());

				for(itr = billingProcessor.listOwnedSubscriptions().iterator(); itr.hasNext();)
					Log.d("TAG", (new StringBuilder()).append("Owned Subscription: ").append(itr.next()).toString());
			}
			// Any billing error closes this screen.
			@Override
			public void onBillingError(int errorCode, Throwable error) {
				Log.i("TAG","onBillingError() - ");
				finish();
			}
			@Override
			public void onBillingInitialized() {
				Log.i("TAG","onBillingInitialized() - ");
			}
		});


		// listen for broadcast from ScheduleRecordService when it gets the stream ( to update schedule list, if duplicate)
		registerReceiver(updateRecordingSchedulesReceiver, new IntentFilter("updateschedulesservice"));
			
		databaseHandler= new RadioDatabaseHelper(this);
		
		// Initial snapshot of started-recording IDs, taken before the list is first built.
		currentrecording_schedids = getCurrentlyRecordingIDs();

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		// Opens the editor with a fresh empty schedule; the result returns to onActivityResult
		// under the add-new request code.
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				
				RecordSchedule recordSchedule = new RecordSchedule();

				Intent toEdit = new Intent(RecordScheduleActivity.this, RecordScheduleEdit.class);
				toEdit.putExtra(RadioTuneUtilities.SCHEDULE_TO_EDIT_KEY,  recordSchedule);
				RecordScheduleActivity.this.startActivityForResult(toEdit,RadioTuneUtilities.SCHEDULE_ADDNEW_REQUEST_CODE);

			}
		});

		// Past schedules are rolled forward or removed before the first list load, so the list
		// never shows their stale dates.
		ValidateandUpdateScheduleDates(); 
		updateSchedulesList(getAllSchedulesFromDB());
		
		// The checks run in order and only the first failing one shows its dialog: subscription,
		// then recording path, then scheduled stations.
		if(MainActivity.isSubscriber() == false)  NotSubscriberDialog();
		else if(getFilePathFromPref().equalsIgnoreCase("")) RecordingPathNotSetDialog();
		else if (databaseHandler.getAllUserScheduledStationsData().size()<=0 ) NoStationsDialog();
	}

	

	/**
	 * Reloads the list from the database on each "updateschedulesservice" broadcast; it is
	 * registered in onCreate and unregistered in onDestroy, so it lives as long as the activity.
	 */
	public BroadcastReceiver updateRecordingSchedulesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("BroadcastReceiver", "updateRecordingSchedulesReceiver - Update Schedules list");
            updateSchedulesList(getAllSchedulesFromDB());

        }
    };

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(updateRecordingSchedulesReceiver); 
		if (billingProcessor != null)		billingProcessor.release();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i("onActivityResult", "resultcode =" + resultCode + ", requestCode = " + requestCode);


		// Only RESULT_OK carries a schedule in the extras; the other result codes act as signals
		// from the editor or the path screen.
		if (resultCode == Activity.RESULT_OK)
		{
			 int editOrCreate = -1;
			 int scheduleListPosition= -1;
		
			RecordSchedule recordSchedule = (RecordSchedule) data.getSerializableExtra(RadioTuneUtilities.SCHEDULE_EDITED_KEY);
			switch (requestCode)
			{

				   
				// new schedule added from add schedule page ?
				case RadioTuneUtilities.SCHEDULE_ADDNEW_REQUEST_CODE:

					Log.i("onActivityResult", "Radioname =" + recordSchedule.getRadio().getRadioName() + ", radiostream = " + recordSchedule.getRadio().getRadiourl()
							+ ", imageurl = " + recordSchedule.getRadio().getRadioImageurl() );
					// AddSchedule returns the new row ID, which is copied onto the object so the
					// later update and alarm calls address the stored row.
					long scheduleid = databaseHandler.AddSchedule(recordSchedule);
					recordSchedule.setId(scheduleid);
					Log.i("onActivityResult", "NEW SCHEDULE ID =" + scheduleid);

					// Assumes getAllSchedules lists the new row last: with three stored schedules,
					// the new one makes four and gets position 3, the index the clash check skips.
					scheduleListPosition = databaseHandler.getAllSchedules().size() - 1;                         // position of this schedule in the list - the new schedule is the last one

					editOrCreate = RadioTuneUtilities.SCHEDULE_ADD_NEW_SCHEDULE; // new
                


					break;

				// schedule edited in existing schedule page ?
				case RadioTuneUtilities.SCHEDULE_EDIT_REQUEST_CODE:
					
					databaseHandler.UpdateSchedule(recordSchedule);
					// Falls back to -1 when the extra is absent; no list index equals -1, so the
					// clash check then also compares against this schedule's own stored row.
					scheduleListPosition = data.getIntExtra(RadioTuneUtilities.SCHEDULE_POSITION_IN_LIST, -1);  // position of this schedule in the list - gets position of schedule when went into edit mode
 
					Log.i("onActivityResult", "EDIT SCHEDULE ID =" + recordSchedule.getId());
					
					editOrCreate = RadioTuneUtilities.SCHEDULE_EDITING_EXISTING_SCHEDULE; // edit
                            

					break;

			}
			// editOrCreate stays -1 for request codes not matched above, and SetArmedStatus treats
			// that as a disarm.
			SetArmedStatus(scheduleListPosition,recordSchedule,editOrCreate);
			updateSchedulesList(getAllSchedulesFromDB());
       				


		}
		else if (resultCode == RadioTuneUtilities.NO_SCHEDULED_STATIONS)   		NoStationsDialog(); // no stations set up dialog
	
		else if (resultCode == RadioTuneUtilities.RECORDING_PATH_INFO)// need to check recording setting (file name) and get number of stations
		{
			// Back from the path screen: the path is checked again first, then the scheduled
			// stations.
			String filename = getFilePathFromPref();
			Log.i("onActivityResult", "Filename =" + filename);
			if(filename.equalsIgnoreCase(""))  RecordingPathNotSetDialog(); 
			else if (databaseHandler.getAllUserScheduledStationsData().size()<=0 ) NoStationsDialog();
		}
		else	finish();//	cancelled	
		
	}

		
	public void toggleAlarm(int identity)
	{
		// Rereads the schedule by ID, so the alarm follows the active flag as stored, not the
		// caller's copy.
		RecordSchedule recordShedule = databaseHandler.getRecordShedule(Integer.toString(identity));
		ScheduleAlarmReceiver scheduleAlarm = new ScheduleAlarmReceiver();

		if (recordShedule.isactive())
		{
			Set<String> current_schedids = getCurrentlyRecordingIDs();

			// Dropping the ID from the started set before arming means IsCurrentlyRecording no
			// longer reports this schedule as recording from an old entry.
			current_schedids.remove(Integer.toString(identity));
			saveCurrentlyRecordingIDs(current_schedids);
			scheduleAlarm.setAlarm(this, recordShedule);
		}
		else
		{
			scheduleAlarm.cancelAlarm(this,(int)recordShedule.getId());
		}

	}

	public void cancelAlarm(int identity)
	{
		ScheduleAlarmReceiver scheduleAlarm = new ScheduleAlarmReceiver();
		scheduleAlarm.cancelAlarm(this,identity);
	}


	public void SetArmedStatus(int scheduleListPosition, RecordSchedule recordSchedule, int editOrCreate)
	{
		// Dates are aligned first so the clash check compares future times.
		recordSchedule=CheckAndAlignDates(recordSchedule);

		// Add, edit, or activating a schedule that is currently inactive go through the clash
		// check; every other combination, including activating one already active, ends up
		// disarmed.
		if (editOrCreate == RadioTuneUtilities.SCHEDULE_ADD_NEW_SCHEDULE ||editOrCreate == RadioTuneUtilities.SCHEDULE_EDITING_EXISTING_SCHEDULE||(editOrCreate == RadioTuneUtilities.SCHEDULE_ACTIVATING_EXISTING_SCHEDULE && recordSchedule.isactive()==false) )    // add or edit or edit + clicked on alarm icon (so position in list is good)
		{
			ArrayList<RecordSchedule> clashes = checkForScheduleclash(scheduleListPosition, recordSchedule);

			if (clashes.size() > 0)
			{
				// Stores position plus one, the one-based number shown in the dialog: list index 2
				// is reported as schedule 3.
				recordSchedule.setClashId(scheduleListPosition + 1);
				DisplayClashError(clashes, recordSchedule);
				recordSchedule.setIsactive(false);
			}
			else recordSchedule.setIsactive(true);
		}
		else  recordSchedule.setIsactive(false);// edit but clicked cancel in edit screen ( leaves isactive as user toggled)


		// Saved before the alarm step because toggleAlarm rereads the active flag from the
		// database.
		updateSchedule(recordSchedule);
		scheduleid = (int) recordSchedule.getId();

		// Without write permission, the alarm step waits for onRequestPermissionsResult, which
		// uses the scheduleid field set just above.
		if (ContextCompat.checkSelfPermission(this,     Manifest.permission.WRITE_EXTERNAL_STORAGE)        != PackageManager.PERMISSION_GRANTED)
		{
			// No explanation needed, we can request the permission.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},        RadioTuneUtilities.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
		}
		else
			toggleAlarm(scheduleid);  ////alarm will be enabled if appropriate

	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case RadioTuneUtilities.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					toggleAlarm(scheduleid);

				}
				else
				{
					RecordSchedule recordechedule = databaseHandler.getRecordShedule(Integer.toString(scheduleid));
					recordechedule.setIsactive(false);
					databaseHandler.UpdateSchedule(recordechedule);
					Toast.makeText(RecordScheduleActivity.this,R.string.recordschedule_not_armed_permissions,Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	public void updateSchedulesList(ArrayList<RecordSchedule> schedulearray)
	{
		// The snapshot is refreshed before the rows are rebuilt, so states computed by
		// IsCurrentlyRecording use current preferences.
		currentrecording_schedids = getCurrentlyRecordingIDs();
		TextView textView = (TextView) findViewById(R.id.norecordingschedules_text);
		// The empty-state text shows only when there are no schedules.
		if (schedulearray.size() == 0) textView.setVisibility(View.VISIBLE);
		else textView.setVisibility(View.INVISIBLE);                                                 // remove default text as something in list

		ListView recordScheduleList = (ListView) findViewById(R.id.list);

		// The adapter is created once; later calls swap its contents in place, which keeps the
		// same ListView adapter instance.
		if (recordScheduleList.getAdapter() == null) // first time in
		{

			recordScheduleList.setAdapter(new RecordScheduleAdapter(RecordScheduleActivity.this, schedulearray));
			
		}
		else
		{
			RecordScheduleAdapter the_adapter = (RecordScheduleAdapter) recordScheduleList.getAdapter();
			// Change notification is switched off for clear and addAll, and a single
			// notifyDataSetChanged follows, so the list redraws once per swap.
			the_adapter.setNotifyOnChange(false);
			the_adapter.clear();
			the_adapter.addAll(schedulearray);
			the_adapter.notifyDataSetChanged();
		}
	}

	public ArrayList<RecordSchedule> getAllSchedulesFromDB()
	{
		return databaseHandler.getAllSchedules();

	}

	public void saveCurrentlyRecordingIDs(Set<String>  mylist)
	{
		SharedPreferences pref;

		// Creating a shared pref object with a file name .
		pref = this.getSharedPreferences(RadioTuneUtilities.STARTED_RECORDING_SCHEDULE_PREFERENCES, MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putStringSet(RadioTuneUtilities.STARTED_RECORDING_SCHEDULE_IDS, mylist);
		// commit writes synchronously, so a getCurrentlyRecordingIDs right after this sees the new
		// set.
		editor.commit();
	}
	public Set<String> getCurrentlyRecordingIDs()
	{
		SharedPreferences pref;

		pref = this.getSharedPreferences(RadioTuneUtilities.STARTED_RECORDING_SCHEDULE_PREFERENCES, MODE_PRIVATE);
		Set<String> ids = pref.getStringSet(RadioTuneUtilities.STARTED_RECORDING_SCHEDULE_IDS,null);

		// Returns an empty mutable set when nothing is stored, so callers can remove IDs without a
		// null check.
		if (ids == null) return new HashSet<String>();
		else return new HashSet<String>(ids); // copy: the set returned by SharedPreferences must not be modified
	}
	public String getFilePathFromPref()
	{
		SharedPreferences pref;
		pref = this.getSharedPreferences("userrecordedpath", MODE_PRIVATE);
		// Returns "" when no path has been saved; callers treat "" as path not set.
		String filename = pref.getString(RadioTuneUtilities.UserSaveRecordingFilePathKey, "");
		return filename;
	}


	/**
	 * Stores the schedule and reloads the list from the database, so the rows show what was saved.
	 */
	public void updateSchedule(RecordSchedule recordSchedule)
	{

		databaseHandler.UpdateSchedule(recordSchedule);
			updateSchedulesList(getAllSchedulesFromDB());
	}



	/**
	 * Stops a recording and disarms the schedule in one pass. It sends the stop broadcast with the
	 * schedule ID, drops the ID from the started set, cancels its alarm, stores it inactive, then
	 * reloads the list.
	 */
	public void cancelRecording(RecordSchedule recordSchedule)
	{

		//send service notice to stop recording for this schedule id
		Intent i = new Intent("stopservice");
        i.putExtra(RadioTuneUtilities.SCHEDULE_ID_KEY, recordSchedule.getId());
		sendBroadcast(i);
		
		Set<String> current_schedids = getCurrentlyRecordingIDs();

		current_schedids.remove(Integer.toString((int)recordSchedule.getId()));
		saveCurrentlyRecordingIDs(current_schedids);
		
		recordSchedule.setIsactive(false);
		cancelAlarm((int) recordSchedule.getId());
		databaseHandler.UpdateSchedule(recordSchedule);
		updateSchedulesList(getAllSchedulesFromDB());
	}

	public void deleteSchedule(RecordSchedule recordSchedule)
	{
		// The alarm is cancelled before the row goes, so no alarm is left for a schedule that no
		// longer exists.
		cancelAlarm((int) recordSchedule.getId());

		databaseHandler.RemoveSchedule(recordSchedule);
		updateSchedulesList(getAllSchedulesFromDB());
	}

/**
 * Derives a row state from the cached snapshot and the clock. RECORDING needs the ID in the
 * snapshot and now strictly between start and end. WAITING is the same time window without that
 * ID. ARMED covers every other case, past or future. The NOTARMED initial value is always
 * overwritten.
 */
public RecordingState IsCurrentlyRecording(RecordSchedule recordSchedule)
{	RecordingState current_state = RecordingState.NOTARMED;
	/// check saved values 
	Set<String> current_schedids =  currentrecording_schedids;
	

	
	boolean IDMatch= false;
	for (String recording_schedid : current_schedids)
	{
		// Each stored ID must parse as an int; a non-numeric entry would throw
		// NumberFormatException here.
		int r = Integer.parseInt(recording_schedid); // saved recording ids - have the currently recording state ant time
			if (r == recordSchedule.getId())
		{
			IDMatch = true; currentrecordingid = r;

			Log.i("IsCurrentlyRecording", "id match,  recording_schedid =" + r + ", recordSchedule.getId()= " + recordSchedule.getId());
			break;
		}

	}
	Calendar calendarNow = new GregorianCalendar();
	Calendar startCal = new GregorianCalendar();
	Calendar endCal = new GregorianCalendar();

	startCal.setTimeInMillis(recordSchedule.getStartdatetime());
	endCal.setTimeInMillis(recordSchedule.getEndtime());

	// after and before are strict, so at exactly the start or end millisecond the state is ARMED.
	if (  	(calendarNow.after(startCal)) && (calendarNow.before(endCal)) &&  (IDMatch)) 	current_state=RecordingState.RECORDING;          // currently recording this schedule
	else 
		if ((calendarNow.after(startCal)) && (calendarNow.before(endCal)))    	current_state=RecordingState.WAITING;          					///////// schedule active, within time , armed but not recording
		else current_state=RecordingState.ARMED;         ////////////// schedule armed

	return current_state;
}
	
	public void DisplayClashError(ArrayList<RecordSchedule> clashes, RecordSchedule recordSchedule)
	{
		StringBuilder displayclashes = new StringBuilder();

		// The schedule's own time range forms the message header; each clash is then added as its
		// own line.
		String schedule1scheduletime = RecordScheduleAdapter.toTime(recordSchedule.getStartdatetime()) + " - " + RecordScheduleAdapter.toTime(recordSchedule.getEndtime());

		for (RecordSchedule schedule : clashes)
		{
			// Each clash's clashId is its list index from checkForScheduleclash, so adding one
			// gives the same one-based numbering as the header.
			displayclashes.append("Schedule ").append(getResources().getString(R.string.hash_number)).append((schedule.getClashId() + 1)).append(" : ").append(RecordScheduleAdapter.toTime(schedule.getStartdatetime())).append(" - ").append(RecordScheduleAdapter.toTime(schedule.getEndtime())).append("\n");

		}

		String clashinfo = String.format(getResources().getString(R.string.recordschedule_not_armed), Integer.toString(recordSchedule.getClashId()), schedule1scheduletime);
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.recordschedule_not_armed_title)).setMessage(clashinfo + displayclashes).setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
			}
		}).create();

		dialog.show();

	}
	/**
	 * Collects active schedules, other than the one at position, whose time range overlaps the
	 * given one. The overlap test is start1 < end2 and end1 > start2. So 10:00–11:00 against
	 * 11:00–12:00 does not clash, while against 10:30–11:30 it does. The clashId set on the
	 * returned entries is their index in the freshly loaded list and is not saved.
	 */
	public ArrayList<RecordSchedule> checkForScheduleclash(int position, RecordSchedule recordSchedule)
	{
		Date datetime1, endtime1;
		datetime1 = new Date(recordSchedule.getStartdatetime());
		endtime1 = new Date(recordSchedule.getEndtime());

		ArrayList<RecordSchedule> clashes = new ArrayList<RecordSchedule>();
		ArrayList<RecordSchedule> schedules = getAllSchedulesFromDB();
		Log.i("ars", "*** checkForScheduleclash ***");
		Log.i("ars", "*** Number Of Schedules "+schedules.size()+" ***");	  
		Log.i("ars", "*** Position In List "+position+" ***");	 
		
		for (int i = 0; i < schedules.size(); i++)                                    // check against all schedules
		{
			if (position != i)                                    // dont check against itself
			{
				RecordSchedule otherSchedule = schedules.get(i);
				if (otherSchedule.isactive() == true)    		// need to be active to be a clash ; if switching an inactive on need to check is active
				{


					Date datetime2, endtime2;
				
					datetime2 = new Date(otherSchedule.getStartdatetime());
					endtime2 = new Date(otherSchedule.getEndtime());


					if (datetime1.before(endtime2) && endtime1.after(datetime2))
					{
						otherSchedule.setClashId(i);
						clashes.add(otherSchedule);

					}

				}
			}
		}
		Log.i("ars", "*** Number Of Clashes "+clashes.size()+" ***");	

		return clashes;
	}

	public void NotSubscriberDialog()
	{
		
		// reason is 0 here, so the message is the schedule purchase text followed by the general
		// subscription text.
		int reason = 0;
		boolean defaultMessageOnly = false;
		
		StringBuilder message = new StringBuilder();
		switch (reason)
		{
			case 0:
				message.append(getResources().getString(R.string.purchase_schedule));
				break;
			case 1:
				message.append(getResources().getString(R.string.purchase_sleep_timer));
				break;
			case 2:
				message.append(getResources().getString(R.string.purchase_alarm_timer));
				break;
			case 3:
				message.append(getResources().getString(R.string.purchase_chromecast_support));
				break;	
			case 4:
				message.append(getResources().getString(R.string.purchase_record));
				break;		
			case 5:
				message.append(getResources().getString(R.string.purchase_add_new_station));
				break;				
			default:
				defaultMessageOnly = true;
				message.append(getResources().getString(R.string.subscription_message));
				break;
		}

		if (!defaultMessageOnly)
		{

			message.append("\n\n");
			message.append(getResources().getString(R.string.subscription_message));
		}

		AlertDialog.Builder alerBuilder = new AlertDialog.Builder(this);
		alerBuilder.setMessage(message);
		alerBuilder.setTitle(getString(R.string.subscription_title));
		alerBuilder.setPositiveButton(R.string.subscription_go_ahead,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {


					}
				});
		alerBuilder.setNegativeButton(R.string.subscription_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
		// AlertDialog buttons exist only after show(), so the click listeners below are attached
		// afterwards and replace the builder's empty ones.
		final AlertDialog dialog= alerBuilder.create();
		dialog.show();
		// Cancel closes both the dialog and this screen.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			
					finish();
					
				
			}
		});
		// Starts the purchase only when the billing service is available; otherwise it shows a
		// toast and closes the screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				if (BillingProcessor.isIabServiceAvailable(RecordScheduleActivity.this) ==false)
				{
					RadioTuneUtilities.DisplayToast(RecordScheduleActivity.this, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_LONG);
						finish();
						
				}
				else billingProcessor.purchase(RecordScheduleActivity.this, "app_purchased");

	

			}
		});

	}
	
	public void NoStationsDialog()
	{
		// OK closes this screen; the dialog can't be dismissed by back or an outside touch, so the
		// only way out is OK.
		Dialog dialog = new AlertDialog.Builder(RecordScheduleActivity.this).setTitle(getResources().getString(R.string.title_no_station_on_scheduled_list)).setMessage(getResources().getString(R.string.content_no_station_on_scheduled_list)).setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				finish();
			}
		}).create();

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		dialog.show();
	}
	
	/**
	 * Cancel closes this screen, while the other button opens the path screen, whose result comes
	 * back to onActivityResult.
	 */
	public void RecordingPathNotSetDialog()
	{
		Dialog dialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.file_location_not_set_title)).setMessage(getResources().getString(R.string.file_location_not_set)).setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				finish();
			}
		}).setPositiveButton("SET RECORDING PATH", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				Intent toSaveRecordingLocationActivity = new Intent(RecordScheduleActivity.this, SaveRecordingLocationActivity.class);
				toSaveRecordingLocationActivity.putExtra(RadioTuneUtilities.SET_RECORDINGPATH_DISABLE_NAME_KEY_STATUS, true);
				RecordScheduleActivity.this.startActivityForResult(toSaveRecordingLocationActivity, RadioTuneUtilities.SCHEDULE_SET_RECORDPATH_REQUEST_CODE);
			}
		}).create();

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		dialog.show();
	}
	
	/**
	 * Moves a schedule that is not wholly in the future to its next weekly slot, keeping start
	 * weekday and time of day. A schedule running right now is left as is. The start is first
	 * stepped back by weeks while it lies ahead, then forward by up to 53 weeks until it is not
	 * before now. The end takes the start's date and its own time, then moves ahead by up to 53
	 * days until it is not before the start. Example: start Monday 20:00 and end 01:00 ten days
	 * ago, now Thursday: start becomes next Monday 20:00 and end Tuesday 01:00. The result is not
	 * stored here; callers save it.
	 */
	public RecordSchedule CheckAndAlignDates(RecordSchedule recordSchedule)
	{
		boolean updated = false;
		
		Calendar calendarNow = new GregorianCalendar();
		Calendar startCal = new GregorianCalendar();
		Calendar endCal = new GregorianCalendar();
		startCal.setTimeInMillis(recordSchedule.getStartdatetime());
		endCal.setTimeInMillis(recordSchedule.getEndtime());
		
		if (calendarNow.after(startCal) || calendarNow.after(endCal))		/// schedule date(s) wrong or really outdated? set to next available date the essentially the same
		{
			if (calendarNow.after(startCal) && calendarNow.before(endCal)) // inbetween
			{
			}
			else {
					while(startCal.after(calendarNow))    startCal.add(Calendar.DATE, - 7); //subract weeks as necessary
					 int count= 0;
					 while( count<53  && startCal.before(calendarNow))  {startCal.add(Calendar.DATE, 7); count++; }// and then  add weeks for next available date
					 endCal.set(Calendar.YEAR, startCal.get(Calendar.YEAR));
					 endCal.set(Calendar.MONTH, startCal.get(Calendar.MONTH));
					 endCal.set(Calendar.DAY_OF_MONTH, startCal.get(Calendar.DAY_OF_MONTH));
				  count=0;
					 while(count<53  && endCal.before(startCal))   {endCal.add(Calendar.DATE, 1); count++;}
					 
					 recordSchedule.setStartdatetime(startCal.getTimeInMillis());
					 recordSchedule.setEndtime(endCal.getTimeInMillis());
					 updated = true;
			}
		}
		
		
		// The toast appears only when the dates were changed.
		if (updated) Toast.makeText(this, R.string.recordschedule_dateautoupdate, Toast.LENGTH_LONG).show();;
		
		return recordSchedule;
	}

	/**
	 * Runs at startup over all stored schedules. A weekly schedule whose end has passed gets its
	 * ID dropped from the started set and is rolled to its next week with the same stepping as
	 * CheckAndAlignDates, then stored. Any other ended schedule is deleted from the database.
	 * Schedules that have not ended are left unchanged.
	 */
	public void ValidateandUpdateScheduleDates()
	{
		ArrayList<RecordSchedule> schedules = databaseHandler.getAllSchedules();

		if (schedules.size() != 0)
		{
			Set<String> current_schedids = getCurrentlyRecordingIDs();

			GregorianCalendar calendarNow = new GregorianCalendar();
			Calendar startCal = new GregorianCalendar();
			Calendar endCal = new GregorianCalendar();

			for (RecordSchedule recordSchedule : schedules)
			{
				startCal.setTimeInMillis(recordSchedule.getStartdatetime());
				endCal.setTimeInMillis(recordSchedule.getEndtime());

				if (recordSchedule.isweekly() && endCal.before(calendarNow))   // weekly schedule already over: move it to its next week
				{
					// Removed with Long.toString of the ID, which matches the decimal strings kept
					// in the set.
					current_schedids.remove(Long.toString(recordSchedule.getId()));

					while(startCal.after(calendarNow))    startCal.add(Calendar.DATE, - 7); //subract weeks as necessary
					int count= 0;
					while( count<53  && startCal.before(calendarNow))  {startCal.add(Calendar.DATE, 7); count++; }// and then  add weeks for next available date
					endCal.setTimeInMillis(recordSchedule.getEndtime());
					endCal.set(Calendar.YEAR, startCal.get(Calendar.YEAR));
					endCal.set(Calendar.MONTH, startCal.get(Calendar.MONTH));
					endCal.set(Calendar.DAY_OF_MONTH, startCal.get(Calendar.DAY_OF_MONTH));
					count=0;
					while(count<53  && endCal.before(startCal))   {endCal.add(Calendar.DATE, 1); count++;}

					recordSchedule.setStartdatetime(startCal.getTimeInMillis());
					recordSchedule.setEndtime(endCal.getTimeInMillis());
					databaseHandler.UpdateSchedule(recordSchedule);
				}
				else if (endCal.before(calendarNow))  databaseHandler.RemoveSchedule(recordSchedule);   // one-off schedule already over

				// The started set is written back after every schedule, including ones left
				// unchanged.
				saveCurrentlyRecordingIDs(current_schedids);
			}
		}
	}
	
}
