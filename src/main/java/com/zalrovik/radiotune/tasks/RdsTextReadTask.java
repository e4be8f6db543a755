/*
 * Background thread that points the object returned by IcyStreamMetadata.getInstance() at the
 * station's stream URL and runs it on this thread. The Context is used only for a log line that
 * reads a settings flag.
 */
package com.zalrovik.radiotune.tasks;

import android.content.Context;
import android.util.Log;

import com.zalrovik.radiotune.models.RadioStation;
import com.zalrovik.radiotune.utilities.IcyStreamMetadata;
import com.zalrovik.radiotune.utilities.SettingsPrefs;

public class RdsTextReadTask extends Thread {
	
	IcyStreamMetadata icy;
	RadioStation radiostationinfo;
	Context context;
	public RdsTextReadTask(Context context, RadioStation radiostationinfo) {
		this.radiostationinfo = radiostationinfo;
		this.context = context;

	}

	/**
	 * Only sets the interrupt flag; run itself never checks it.
	 */
	public void cancel() 
	{     
		interrupt();    
	}

	@Override  
	public void run() 
	{
		try
		{
			Log.d("ReadRadioRDSTextThread" , "In RDS Text Thread isShowRDSTextInPref = " + SettingsPrefs.isShowRDSTextInPref(context));
			
			icy = IcyStreamMetadata.getInstance();
			icy.setStreamUrl(radiostationinfo.getRadiourl());
			// Called directly rather than started, so it executes on this thread; any exception is
			// printed and ends the thread.
			icy.run();

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
