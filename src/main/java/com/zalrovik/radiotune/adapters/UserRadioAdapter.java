/*
 * Shows the user's own stations with search by name, and MainActivity must be the context because
 * the delete handler casts it. Besides the list shown on screen, the adapter keeps its own copy of
 * the full set in UserItemListRadioSearch. filter empties the displayed list and refills it from
 * that copy. addAll appends to the displayed list and resets the copy to the new stations. The
 * delete icon passes the station's id to MainActivity.deleteUserStation.
 */
package com.zalrovik.radiotune.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrovik.radiotune.R;
import com.zalrovik.radiotune.activities.MainActivity;
import com.zalrovik.radiotune.models.RadioStation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserRadioAdapter extends ArrayAdapter<RadioStation> {

	private Activity activity;
	private List<RadioStation> UserItemListRadio;
	private ArrayList<RadioStation> UserItemListRadioSearch;
	private Context context;
	/**
	 * The separate copy lets filter clear the shown list and still restore every station later.
	 */
	public UserRadioAdapter(Context context, List<RadioStation> UserItemListRadio) {
		super(context, 0, UserItemListRadio);
		this.context = context;
		this.UserItemListRadio = UserItemListRadio;
		this.UserItemListRadioSearch = new ArrayList<RadioStation>();
		this.UserItemListRadioSearch.addAll(UserItemListRadio);

	}


	/**
	 * Appends to the displayed list, but the search copy is cleared and refilled with only this
	 * batch, so later filtering searches just these stations.
	 */
	public void addAll(ArrayList<RadioStation> radioStationList) {
		super.addAll(radioStationList);
		this.UserItemListRadio=radioStationList;
		this.UserItemListRadioSearch.clear();
		this.UserItemListRadioSearch.addAll(radioStationList);
	}

	/**
	 * Matching is a case-insensitive substring test in the default locale, so "jazz" matches
	 * "Smooth Jazz FM". An empty string restores the whole copy, and a null argument throws
	 * NullPointerException at the first line.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		clear(); // the adapter's own list, the one on screen
		if (charText.length() == 0) {
			super.addAll(UserItemListRadioSearch);
		} else {
			for (RadioStation wp : UserItemListRadioSearch) {
				if (wp.getRadioName()
						.toLowerCase(Locale.getDefault())
						.contains(charText)) {
					add(wp);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Holds the row's views and is attached to the row as its tag when the row is first inflated.
	 */
	public class ViewHolder {

		public TextView textView1, textView2;
		public ImageView imageView1, imageView2, favouriteicon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row gets a fresh holder stored as its tag; a recycled row hands back the holder it
		// already carries.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.user_item_list_radio, parent, false);

			holder = new ViewHolder();
			convertView.setTag(holder);

		} else
			holder = (ViewHolder) convertView.getTag();

		final  RadioStation itemListRadio = getItem(position);
		Log.e("UserItemListRadio", "Current itemListRadio := name"
				+ itemListRadio.getRadioName() + " id:" + itemListRadio.getRadioId() );

		// The views are looked up on every bind, whether the holder is new or reused.
		holder.textView1 = (TextView) convertView.findViewById(R.id.row_label);
		holder.textView2 = (TextView) convertView.findViewById(R.id.row_category);
		holder.imageView1 = (ImageView) convertView.findViewById(R.id.row_logo);
		holder.imageView2 = (ImageView) convertView.findViewById(R.id.row_play);

		ImageView deletefavouritesstation = (ImageView) convertView.findViewById(R.id.delete_userstation);
		// The listener is replaced on each bind so it deletes the station currently shown, not one
		// the recycled row held earlier.
		deletefavouritesstation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e("deletestationicon", "Delete Userstation id" + itemListRadio.getId() );
				MainActivity mainActivity = (MainActivity)context;
				mainActivity.deleteUserStation(itemListRadio.getId());
			}
		});


		// Reads the font from assets on every bind; createFromAsset throws a RuntimeException if
		// the file is missing.
		Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Regular.ttf");
		holder.textView1.setTypeface(custom_font);
		holder.textView2.setTypeface(custom_font);

		holder.textView1.setText(itemListRadio.getRadioName());
		holder.textView2.setText(itemListRadio.getRadioCategoryName());

		// Loads the logo asynchronously, showing the app icon until it arrives or if loading
		// fails.
		Glide.with(getContext())
				.load(itemListRadio.getRadioImageurl())
				.centerCrop()
				.placeholder(R.drawable.ic_radiotune_icon)
				.crossFade()
				.into(holder.imageView1);

		return convertView;
	}


}
