/*
 * Thread that looks up the content type of a stream URL and reports it only through the static
 * MainActivity.StreamContentType field.
 */
package com.zalrovik.radiotune.tasks;

import android.util.Log;

import com.zalrovik.radiotune.activities.MainActivity;
import com.zalrovik.radiotune.utilities.StreamRecorder;
import com.zalrovik.radiotune.utilities.RadioTuneUtilities;

public class RadioStreamTypeTask extends Thread  {
	String streamurl;

	public RadioStreamTypeTask(String streamurl) {
		this.streamurl = streamurl;
	}

	public void cancel() 
	{     
		interrupt();    
	}

	@Override     
	public void run() 
	{
		// Reset to -1 first, so a failed lookup leaves -1 because the exception is swallowed.
		MainActivity.StreamContentType = RadioTuneUtilities.AUDIO_STREAMTYPE_UNKNOWN;
		try 

		{

			MainActivity.StreamContentType = StreamRecorder.getStreamType(streamurl);
		} 
		catch (Exception e) 
		{
		}
		Log.i("Content","Content Type = " +"int result = " + MainActivity.StreamContentType);
	}
}
