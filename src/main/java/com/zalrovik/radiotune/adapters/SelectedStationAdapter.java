/*
 * Lists the stations picked for a recording schedule inside a dialog held by RecordScheduleEdit,
 * which must be the context because the click handlers cast it. Tapping a row selects that station
 * for the schedule and closes the dialog. The delete button closes the dialog, removes the station
 * from the activity's list and opens the dialog again so it shows the shortened list.
 */
package com.zalrovik.radiotune.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrovik.radiotune.R;
import com.zalrovik.radiotune.activities.RecordScheduleEdit;
import com.zalrovik.radiotune.models.RadioStation;

import java.util.ArrayList;

public class SelectedStationAdapter extends ArrayAdapter<RadioStation> {

	private Context context;
	public SelectedStationAdapter(Context context, ArrayList<RadioStation> itemListRadio) {
		super(context, 0, itemListRadio);
		this.context = context;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final RadioStation itemListRadio= getItem(position);

		// Inflates only when no recycled row is given; every bind below overwrites the text, logo
		// and listeners.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.selected_recordingschedule_stations_row, parent,
					false);
		}

		Log.e("arrayItemListRadio", "Current itemListRadio := name"
				+ itemListRadio.getRadioName() + " id:" + itemListRadio.getRadioId() );

		TextView tvLabel = (TextView) convertView.findViewById(R.id.row_label);
		TextView tvCategory = (TextView) convertView
				.findViewById(R.id.row_category);
		ImageView ivLogo = (ImageView) convertView.findViewById(R.id.row_logo);
		ImageButton deletestation = (ImageButton) convertView.findViewById(R.id.delete_scheduled_station);

		// Loads the logo asynchronously, showing the app icon until it arrives.
		Glide.with(getContext())
				.load(itemListRadio.getRadioImageurl())
				.centerCrop()
				.placeholder(R.drawable.ic_radiotune_icon)
				.crossFade()
				.into(ivLogo);

		tvLabel.setText(itemListRadio.getRadioName());
		tvCategory.setText(itemListRadio.getRadioCategoryName());

		RelativeLayout mainLayout = (RelativeLayout) convertView
				.findViewById(R.id.row_layout);

		// Selecting the station comes before dismissing, so the choice is recorded even though the
		// dialog closes at once.
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d("ItemList Row onclick", " position in list " + position);
				RecordScheduleEdit activity = (RecordScheduleEdit)context;
				activity.SelectRadioForSchedule(itemListRadio);
				activity.UserSelectedRecordStationsListDialog.dismiss();
			}
		});

		// Closes the current dialog first so that showSelectedScheduledStationsDialog opens a
		// fresh one built after the deletion, not a second one stacked on the stale list.
		deletestation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d("ItemList Row onclick", " position in list " + position);
				RecordScheduleEdit activity = (RecordScheduleEdit)context;
				activity.UserSelectedRecordStationsListDialog.dismiss();
				activity.DeleteStationFromScheduleList(itemListRadio);
				activity.showSelectedScheduledStationsDialog(view);
			}
		});

		return convertView;
	}
}
