/*
 * AsyncTask that reads the artist and title from the IcyStreamMetadata instance and, when both are
 * non-empty, opens a Google search for them with an ACTION_VIEW intent. The arguments passed to
 * execute are ignored, and the stream URL comes from the constructor.
 */
package com.zalrovik.radiotune.tasks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.zalrovik.radiotune.utilities.IcyStreamMetadata;

import java.net.URL;

public class GoogleSearchTask extends AsyncTask<String, Void, Void> {

	Context context;
	String streamurl;

	public GoogleSearchTask(Context context, String streamurl) {
		this.context = context;
		this.streamurl = streamurl;

	}

	@Override
	protected Void doInBackground(String... arg0) {

		try 
		{

			// Only parsed and never used further; a malformed URL throws here and skips the
			// search.
			URL streamURL = new URL(streamurl);
			IcyStreamMetadata icy = IcyStreamMetadata.getInstance();
			String songNameMeta = icy.getTitle();
			Log.d("Search SONG", songNameMeta);
			String artistNameMeta = icy.getArtist();
			Log.d("Search ARTIST ", icy.getArtist());

			if(!artistNameMeta.equals("") && !songNameMeta.equals(""))
			{
				Log.i("MainActivity","Google search here");
				// Artist and title are joined with a space and encoded as the query.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/search?q=" + Uri.encode(artistNameMeta + " " + songNameMeta)));
				context.startActivity(intent);
			}
			
		}

		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return null;
	}



}
