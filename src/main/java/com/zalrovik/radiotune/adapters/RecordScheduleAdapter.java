/*
 * Binds recording schedules to card rows for RecordScheduleActivity, which must be the context
 * passed in because getView casts it. Each row shows the station name, logo, date, start and end
 * times and a weekly icon. The card colour, status text and visible buttons come from the
 * schedule's active flag and the recording state the activity reports. The edit, delete, arm and
 * stop buttons hand the schedule back to that activity. UpdateData only swaps the stored list
 * field, while rows read their items through getItem from the list given to the superclass.
 */
package com.zalrovik.radiotune.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrovik.radiotune.R;
import com.zalrovik.radiotune.activities.RecordScheduleActivity;
import com.zalrovik.radiotune.activities.RecordScheduleEdit;
import com.zalrovik.radiotune.models.RecordSchedule;
import com.zalrovik.radiotune.utilities.RadioDatabaseHelper;
import com.zalrovik.radiotune.utilities.RecordingState;
import com.zalrovik.radiotune.utilities.RadioTuneUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecordScheduleAdapter extends ArrayAdapter<RecordSchedule> {

	/**
	 * Assigned in the constructor and by UpdateData but not read by getView, which takes items
	 * from the superclass list instead.
	 */
	private ArrayList<RecordSchedule> schedules;
	private Context activityContext;
	private RadioDatabaseHelper databaseHandler;

	public RecordScheduleAdapter(Context context, ArrayList<RecordSchedule> schedules) {
		super(context, 0, schedules);
		this.activityContext = context;
		this.schedules = schedules;
	}

	/**
	 * Formats epoch milliseconds as 24-hour hours and minutes in the default time zone, so 14:05
	 * local time becomes "14:05".
	 */
	@SuppressLint("SimpleDateFormat")
	public  static  String toTime(long timeinmillis){
		Date   date=new Date(timeinmillis);
		SimpleDateFormat df2 = new SimpleDateFormat("HH:mm");
		return df2.format(date);
	}

	/**
	 * Replaces only the stored reference. It neither changes what getItem returns nor calls
	 * notifyDataSetChanged.
	 */
	public void UpdateData(ArrayList<RecordSchedule> schedules) {
		this.schedules = schedules;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final RecordSchedule recordSchedule = getItem(position);
		// Throws ClassCastException if the adapter was built with any other kind of context.
		RecordScheduleActivity scheduleActivity = (RecordScheduleActivity)activityContext;

		// Inflates only when no recycled row is offered. A reused row keeps its old widget state,
		// so every branch below must reset the visibility, text and colour it cares about.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.scheulerow, parent, false);
		}

		TextView tvid = (TextView) convertView.findViewById(R.id.row_id);
		// Numbers rows from one: position 0 shows the hash string followed by 1.
		tvid.setText(activityContext.getResources().getString(R.string.hash_number)+ (position + 1));

		ImageView logoimage = (ImageView) convertView.findViewById(R.id.row_stationlogo);
		ImageButton arm_disarm_schedulebutton = (ImageButton) convertView.findViewById(R.id.schedule_record_arm_disarm_schedule_icon);
		ImageButton edittimeschedulebutton  = (ImageButton) convertView.findViewById(R.id.schedule_record_time_edit_icon);
		ImageButton deletetimeschedulebutton  = (ImageButton) convertView.findViewById(R.id.schedule_record_time_delete_icon);
		ImageButton stoptimeschedule = (ImageButton) convertView.findViewById(R.id.schedule_record_stop_icon);
		ImageView repeatweeklyiconimage = (ImageView) convertView.findViewById(R.id.schedule_weekly_icon);
		TextView tvendschedule = (TextView) convertView.findViewById(R.id.row_stationname);

		TextView tvdate = (TextView) convertView.findViewById(R.id.schedule_record_date_text);
		TextView tvdatetimes = (TextView) convertView.findViewById(R.id.schedule_record_times_text);

		TextView tvstatus = (TextView) convertView.findViewById(R.id.schedule_record_status_text);

        // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not they
        // repeat weekly.
        if(recordSchedule.isweekly())
			repeatweeklyiconimage.setVisibility(View.VISIBLE);
		else
			repeatweeklyiconimage.setVisibility(View.INVISIBLE);

		tvendschedule.setText(recordSchedule.getRadioName());

		// SimpleDateFormat.format accepts a number as epoch milliseconds and yields the short
		// weekday, the short month and a two-digit day.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd");
		tvdate.setText(sdf.format(recordSchedule.getStartdatetime()));

		// Produces a range such as "08:00 - 09:30" from the start and end times.
		tvdatetimes.setText(toTime(recordSchedule.getStartdatetime())+" - "+toTime(recordSchedule.getEndtime()));

		// Glide loads the logo asynchronously and shows the app icon until it arrives. Binding
		// into the same ImageView replaces any load still pending from the row's previous use.
		Glide.with(activityContext)
				.load(recordSchedule.getRadioImageUrl())
				.centerCrop()
				.placeholder(R.drawable.ic_radiotune_icon)
				.crossFade()
				.into(logoimage);

		CardView  cv=(CardView) convertView.findViewById(R.id.rowbackground);

		// Asks the activity for the live recording state on every bind, so a refresh of the list
		// reflects starts and stops.
		RecordingState isrecording = scheduleActivity.IsCurrentlyRecording(recordSchedule);

		// Stops the blinking set by the waiting branch when a recycled row is rebound to a
		// schedule in another state.
		tvstatus.clearAnimation();

		// While recording, the card is red and only the stop button shows, so the schedule can't
		// be edited, deleted or re-armed mid-recording.
		if( isrecording == RecordingState.RECORDING ){
			cv.setCardBackgroundColor(activityContext.getResources().getColor(R.color.holo_red_light));

			if( isrecording == RecordingState.RECORDING )
				tvstatus.setText(activityContext.getResources().getString(R.string.recordschedule_recording));

			arm_disarm_schedulebutton.setVisibility(View.GONE);
			edittimeschedulebutton.setVisibility(View.GONE);
			deletetimeschedulebutton.setVisibility(View.GONE);
			stoptimeschedule.setVisibility(View.VISIBLE);
		}
		else{
			arm_disarm_schedulebutton.setVisibility(View.VISIBLE);
			deletetimeschedulebutton.setVisibility(View.INVISIBLE);
			stoptimeschedule.setVisibility(View.GONE);
			// An armed schedule that the activity reports as waiting gets a red card and blinking
			// status text.
			if( recordSchedule.isactive() && isrecording == RecordingState.WAITING ){
				cv.setCardBackgroundColor(activityContext.getResources().getColor(R.color.holo_red_light));
				tvstatus.setText(activityContext.getResources().getString(R.string.recordschedule_waiting));
				arm_disarm_schedulebutton.setBackgroundResource(R.drawable.ic_event_available_black);
				edittimeschedulebutton.setVisibility(View.INVISIBLE);

				// Fades alpha from 0 to 1 over 150 ms, then reverses, repeating without end, which
				// makes the text blink.
				Animation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setDuration(150); //You can manage the blinking time with this parameter
				anim.setStartOffset(20);
				anim.setRepeatMode(Animation.REVERSE);
				anim.setRepeatCount(Animation.INFINITE);
				tvstatus.startAnimation(anim);

			}else{

				// An armed schedule that is neither recording nor waiting is green, and edit and
				// delete stay hidden.
				if( recordSchedule.isactive() ){
					cv.setCardBackgroundColor(activityContext.getResources().getColor(R.color.holo_green_light));
					tvstatus.setText(activityContext.getResources().getString(R.string.recordschedule_active));
					arm_disarm_schedulebutton.setBackgroundResource(R.drawable.ic_event_available_black);
					edittimeschedulebutton.setVisibility(View.INVISIBLE);
					deletetimeschedulebutton.setVisibility(View.INVISIBLE);
				}else{
					// A disarmed schedule is yellow and is the only state that shows edit and
					// delete.
					cv.setCardBackgroundColor(activityContext.getResources().getColor(R.color.yellow));
					edittimeschedulebutton.setVisibility(View.VISIBLE);
					deletetimeschedulebutton.setVisibility(View.VISIBLE);
					tvstatus.setText(activityContext.getResources().getString(R.string.recordschedule_not_active));
					arm_disarm_schedulebutton.setBackgroundResource(R.drawable.ic_event_busy);
				}
			}
		}

		// Listeners are set again on each bind so they capture this row's current position and
		// schedule, not those of the view's previous use.
		edittimeschedulebutton.setOnClickListener(new View.OnClickListener() {
			@Override  public void onClick(View view) {
				Intent intent = new Intent( activityContext, RecordScheduleEdit.class );
				// The schedule and its list position travel as extras; the result returns to the
				// activity under SCHEDULE_EDIT_REQUEST_CODE.
				intent.putExtra(RadioTuneUtilities.SCHEDULE_TO_EDIT_KEY, recordSchedule );
				intent.putExtra(RadioTuneUtilities.SCHEDULE_POSITION_IN_LIST, position );
				((RecordScheduleActivity)activityContext).startActivityForResult(intent,RadioTuneUtilities.SCHEDULE_EDIT_REQUEST_CODE);
			}
		});

		deletetimeschedulebutton.setOnClickListener(new View.OnClickListener() {
			@Override  public void onClick(View view) {
				RecordScheduleActivity scheduleActivity = (RecordScheduleActivity)activityContext;
				Log.i("ars","recordschedid = "+recordSchedule.getId());
				scheduleActivity.deleteSchedule(recordSchedule);
			}
		});

		arm_disarm_schedulebutton.setOnClickListener(new View.OnClickListener() {
			@Override  public void onClick(View view) {
				RecordScheduleActivity scheduleActivity = (RecordScheduleActivity)activityContext;
				Log.i("ars","recordschedid = "+recordSchedule.getId());
				// Passes the position and SCHEDULE_ACTIVATING_EXISTING_SCHEDULE so the activity
				// can toggle this existing entry.
				scheduleActivity.SetArmedStatus(position,recordSchedule,RadioTuneUtilities.SCHEDULE_ACTIVATING_EXISTING_SCHEDULE);
			}
		});


		stoptimeschedule.setOnClickListener(new View.OnClickListener() {
			@Override  public void onClick(View view) {
				RecordScheduleActivity scheduleActivity = (RecordScheduleActivity)activityContext;
				scheduleActivity.cancelRecording(recordSchedule);
			}
		});

		return convertView;
	}
}
