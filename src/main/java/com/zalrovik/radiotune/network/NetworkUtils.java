/*
 * Static helpers fetch a URL's body as a string and check whether any network is connected. An
 * instance bound to a Context reports the default display's width. getJSONString and
 * isNetworkAvailable need no instance, while getScreenWidth uses the Context given to the
 * constructor.
 */
package com.zalrovik.radiotune.network;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {
	
	private Context _context;
	
	public NetworkUtils(Context context) {
		_context = context;
	}
	
	/**
	 * Returns the whole response body only for HTTP 200; any other status, or any exception,
	 * yields null.
	 */
	public static String getJSONString(String urlstring)
	{
		String json = null;  
		HttpURLConnection urlConnection = null;
		try
		{
			URL url = new URL(urlstring);
			urlConnection = (HttpURLConnection) url.openConnection();
			int responseCode = urlConnection.getResponseCode();
			if(responseCode == HttpURLConnection.HTTP_OK)
			{	        
				InputStream in = urlConnection.getInputStream();

				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				int b;
				// Reads one byte at a time until the stream signals its end with -1.
				while( ( b = in.read() ) != -1 ){
					bout.write(b);
				}
				byte[] targetArray = bout.toByteArray();
				// Decodes the bytes with the platform default charset.
				json = new String(targetArray);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on success and on failure, so the connection is released either way.
			if(urlConnection != null)
			{
				urlConnection.disconnect();
			}
		}
		
		return json;
	}
	
	public static boolean isNetworkAvailable(Activity activity)
	{
		boolean isnetworkavailable = false;
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) 
		{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				// Returns true at the first CONNECTED entry; returns false when the service, the
				// array or every entry fails the check.
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						isnetworkavailable = true;
						return true;
					}
				}
			}
		}
		return isnetworkavailable;
	}
	
	@SuppressWarnings("deprecation")
	public int  getScreenWidth()
	{
		Display display = ((WindowManager)_context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		size.x = display.getWidth();
		size.y = display.getHeight();
		return size.x;
	}

}
