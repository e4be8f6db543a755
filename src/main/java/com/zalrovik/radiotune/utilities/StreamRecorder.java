/*
 * Records an internet audio stream to a file on a thread of its own. The constructor settles a
 * cleaned or timestamped file name, and run() then reads the stream's headers. From them it picks
 * a file extension and chooses whether to read through HttpURLConnection or a raw socket, creates
 * the file under the recording path, and copies bytes until the stream ends or recording is
 * stopped. The chosen extension lives in one static field that every instance shares, while the
 * static getStreamType only returns a type code and changes nothing. stopRecording and cancel
 * clear the atomic flag that the copy loop tests, and errors reach a RecordableListener through
 * callback, so the listener has to be set before start() to hear them.
 */
package com.zalrovik.radiotune.utilities;

import android.util.Log;

import com.zalrovik.radiotune.exceptions.FileExistsException;
import com.zalrovik.radiotune.listeners.RecordableListener;
import com.zalrovik.radiotune.services.RadioService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class StreamRecorder extends Thread {
	/**
	 * Shared between the recording thread and callers: run sets it true on entry, and
	 * stopRecording, cancel and every exit path of run set it false; being atomic, a change made
	 * on one thread is seen by the copy loop on the other.
	 */
	public AtomicBoolean isRecording;

	/**
	 * Base name without extension; run appends the detected extension after the recording path and
	 * this name.
	 */
	String filename = "";
	URL url = null;

	String streamurl;

	InputStream inputStream = null;
	OutputStream output = null;
	URLConnection urlConnection = null;
	/**
	 * Static, so the extension chosen by the last header read of any instance is what run appends
	 * to the file name.
	 */
	private static String FileFormatOfStream = "";
	private File recordpath;
	private RecordableListener recordableListener;
	String path;
	/**
	 * Set by any failed setup step in run; once true, run skips the remaining phases and marks
	 * itself finished.
	 */
	private boolean isproblem = false;
	/**
	 * Becomes true when run finishes by any route, and also right away when stopRecording or
	 * cancel is called, even while run is still closing its streams.
	 */
	private boolean hasrun = false;
	private boolean overwriteifexists = false;

	/**
	 * Filled only by readStreamheaderV2 and reused by run to open the recording socket, so they
	 * hold real values only on the socket route.
	 */
	private String hostname = "";
	private int port = 0;

	/**
	 * Starts as HTTPURLCONNECTION and is replaced in run by the result of readStreamHeader before
	 * the record connection is opened.
	 */
	private ConnectionType recordstreamconnectionType;

	/************************************************************************************
	 * Constructor for the object
	 * 
	 * @param autogenfilname
	 * @param filename
	 * @param path
	 * @param streamurl
	 * @param overwrite 
	 ************************************************************************************/

	public StreamRecorder(boolean autogenfilname, String filename, String path,
			String streamurl, boolean overwrite) {
		this.overwriteifexists = overwrite;
		// default connection type to HTTPURL Type
		recordstreamconnectionType = ConnectionType.HTTPURLCONNECTION;

		Log.e("StreamRecorder",
				"Now in StreamRecord Class (constructor).... autogenfilename?: "
						+ autogenfilname + ", filename:" + filename + ", path:"
						+ path + ", Streamurl :" + streamurl);

		isRecording = new AtomicBoolean(false);
		// When auto-generation is requested, or no name was given, the name gets a timestamp
		// suffix; otherwise it is only cleaned. An empty name becomes "RadioTune__" plus "_" and
		// the timestamp. A null name throws NullPointerException on either route.
		if (autogenfilname) {
			this.filename = Autogeneratefilename(filename);
		} else {
			//first check if filename is empty
			if (filename.equals("")) {
				this.filename = Autogeneratefilename(filename);
			} else{
				this.filename = CleanFilename(filename);
			}
			
		}

		this.path = path;
		// run treats a null result here as a malformed URL and reports
		// ERROR_PROBLEM_CONNECTING_URL.
		this.streamurl = RadioService.parseURL(streamurl);

	}

	/**
	 * Cleans the given name, then appends "_" and the current time from toDate, so two recordings
	 * of one station made at different milliseconds get different names: "Jazz FM" gives "JazzFM_"
	 * followed by the timestamp.
	 */
	public static String Autogeneratefilename(String filename) {

		String name = CleanFilename(filename);
		String formatofrecord = "_"
				+ toDate(Calendar.getInstance().getTimeInMillis());
		return name + formatofrecord;

	}

	public static String CleanFilename(String filename) {
		// remove everything except letters, digits, dots and dashes from filename

		System.out.println("CleanFilename at start  = " + filename);
		// Keeps only ASCII letters, digits, dots and dashes, so spaces and underscores are dropped
		// too: "My Radio: 1!" becomes "MyRadio1".
		filename = filename.replaceAll("[^a-zA-Z0-9.-]", "");
		System.out
				.println("CleanFilename after replace all bad characters  = "
						+ filename);

		StringBuilder s = new StringBuilder(filename);

		// An empty result or one starting with a digit gets the "RadioTune__" prefix, so "99 FM"
		// becomes "RadioTune__99FM" and "" becomes "RadioTune__".
		if (s.length() == 0) {
			System.out
					.println("CleanFilename - Filename Has a length of 0...correcting");
			s.insert(0, "RadioTune__");
		} else if (Character.isDigit(s.charAt(0))) {
			System.out
					.println("CleanFilename - Filename Has a digit at the start...correcting");
			s.insert(0, "RadioTune__");
		}

		System.out.println("CleanFilename at end  = "
				+ s.toString());

		return s.toString();
	}

	public static String getFormatOfStream() {
		return FileFormatOfStream;
	}

	/**
	 * @param streamUrl
	 * @return Integer flag showing Stream Type 0 = mpeg 1 = aac 2 = ogg 3 =
	 *         flac -1 - failed
	 */
	public static int getStreamType(String streamUrl) {
		// 0 = mpeg 1 = aac 2 = ogg 3 = flac -1 - failed

		int streamtype = RadioTuneUtilities.AUDIO_STREAMTYPE_UNKNOWN;
		HttpURLConnection con = null;

		BufferedReader br = null;
		Socket clientSocket = null;
		PrintWriter inputwriter = null;

		Log.i("getStreamType", "Attempting HttpURLConnection to read streamtype...");
		try {

			URL urls = new URL(streamUrl);

			con = (HttpURLConnection) urls.openConnection();

			// Scans every header value. For the Content-Type header the checks run in the order
			// aac, mpeg, mp3, ogg, flac, and the first hit returns at once, with the finally block
			// still disconnecting: "audio/aacp" gives AAC and "audio/mpeg" gives MP3. Exceptions
			// are only logged, so the code falls through to the socket attempt.
			for (Map.Entry<String, List<String>> entry : con
					.getHeaderFields().entrySet()) {
				for (String s : entry.getValue()) {

					Log.i("getStreamType",
							entry.getKey() + ":" + s);
					if (entry.getKey() != null
							&& entry.getKey().toLowerCase()
									.equals("content-type")) {

						Log.i("getStreamType",entry.getKey()
								.toLowerCase()
								+ "="
								+ s.toLowerCase());
						if (s.toLowerCase().contains("aac")) { // "aacp" or
																// "aac"
							streamtype = RadioTuneUtilities.AAC;
							// only return for no failure
							return streamtype;
						} else if (s.toLowerCase().contains("mpeg")) {
							streamtype = RadioTuneUtilities.MP3;
							return streamtype;
						} else if (s.toLowerCase().contains("mp3")) {
							streamtype = RadioTuneUtilities.MP3;
							return streamtype;
						} else if (s.toLowerCase().contains("ogg")) {
							streamtype = RadioTuneUtilities.OGG;
							return streamtype;
						} else if (s.toLowerCase().contains("flac")) {
							streamtype = RadioTuneUtilities.FLAC;
							return streamtype;
						}

					} // outerif
				} // inner for
			} // outerfor

		} catch (IOException e) {
			Log.e("readStreamHeader", "IOException thrown ");

		} catch (NullPointerException e) {
			Log.e("readStreamHeader", "NULL POINTER thrown ");
		}
		finally
		{
			if(con != null) {
		        con.disconnect();
		    }
		}

		// The socket read runs only when the HTTP attempt found no known content type or failed.
		if (streamtype == RadioTuneUtilities.AUDIO_STREAMTYPE_UNKNOWN) {
			//try to read the header with sockets this time...
			Log.i("getStreamType", "**** Audio Stream Not Detected, trying Sockets read...**** ");
			// reset the variables used for the socket read
			clientSocket = null;
			inputwriter = null;
			br = null;

			try {

				URL urls = new URL(streamUrl);

				String host = urls.getHost();
				// getPort is -1 when the URL names no port, so the protocol default is used
				// instead, e.g. 80 for an http URL; a negative result is turned into an
				// IOException and caught below.
				int port = (urls.getPort() != -1) ? urls.getPort() : urls.getDefaultPort();

				if (port >= 0) {

					clientSocket = new Socket(host, port);

				} else {
					throw new IOException();
				}

				inputwriter = new PrintWriter(new OutputStreamWriter(
						clientSocket.getOutputStream()));

				// Send request

				inputwriter.println("GET " + getRequestPath(urls) + " HTTP/1.1");
				inputwriter.println("Host: " + host);
				inputwriter.println("Accept: */*");
				inputwriter.println("User-Agent: Java");
				inputwriter.println("");
				inputwriter.flush();

				br = new BufferedReader(new InputStreamReader(
						clientSocket.getInputStream()));

				String line;
				// Reads header lines until the blank line that ends them or the end of input. A
				// line containing "content-type" anywhere is tested before the blank-line check,
				// with the same first-hit order as above.
				while ((line = br.readLine()) != null) {

					if (line.toLowerCase().contains("content-type")) {
						if (line.toLowerCase().contains("aac")) { // "aacp"
																	// or
																	// "aac"
							streamtype = RadioTuneUtilities.AAC;
							return streamtype;
						} else if (line.toLowerCase().contains("mpeg")) {
							streamtype = RadioTuneUtilities.MP3;
							return streamtype;
						} else if (line.toLowerCase().contains("mp3")) {
							streamtype = RadioTuneUtilities.MP3;
							return streamtype;
						} else if (line.toLowerCase().contains("ogg")) {
							streamtype = RadioTuneUtilities.OGG;
							return streamtype;
						} else if (line.toLowerCase().contains("flac")) {
							streamtype = RadioTuneUtilities.FLAC;
							return streamtype;
						}

					}

					if (line.isEmpty()) {
						break;
					}

					Log.i("getStreamType","getStreamType " + line);

				}

			} catch (UnknownHostException e) {
				Log.e("getStreamType", "Error"
						+ e.getMessage());

			} catch (IOException e) {
				Log.e("getStreamType", "Error" + e.getMessage());
				e.printStackTrace();

			} finally {
				if (br != null) try { br.close(); } catch (IOException e) { /*ignore*/ }
		        if (inputwriter != null) { inputwriter.close(); }
		        if (clientSocket != null) try { clientSocket.close(); } catch (IOException e) { /* ignore */ }
		    }
		}

		return streamtype;
	}

	/**
	 * @param streamUrl
	 * @return Connectiontype for stream
	 */

	private ConnectionType readStreamHeader(URL streamUrl) {

		// used to retrieve the type of stream - parses through the incoming
		// stream's headers and sets the file extension from the content type
		// 1 = aac
		// 0 = mp3/mpeg
		// 2 = ogg
		// 3 = flac

		HttpURLConnection con = null;
		boolean useurlconnection = true;
		// Resets the shared extension before reading headers, so a stream whose Content-Type names
		// none of the known types keeps the extension that setFormatOfStream gives this value.
		setFormatOfStream(RadioTuneUtilities.AUDIO_STREAMTYPE_UNKNOWN); // the default format, for a stream that names none

		try {

			con = (HttpURLConnection) streamUrl.openConnection();

			// Unlike getStreamType, every check here is a separate if, so a later match overrides
			// an earlier one: flac beats ogg, ogg beats mp3 or mpeg, and those beat aac when one
			// value contains several.
			for (Map.Entry<String, List<String>> entry : con
					.getHeaderFields().entrySet()) {

				for (String s : entry.getValue()) {
					Log.e("readStreamHeader", entry.getKey() + ":" + s);
					if (entry.getKey() != null
							&& entry.getKey().toLowerCase()
									.equals("content-type")) {

						if (s.toLowerCase().contains("aac")) { // "aacp" or
																// "aac"
							setFormatOfStream(RadioTuneUtilities.AAC);
						}
						if (s.toLowerCase().contains("mpeg")) {
							setFormatOfStream(RadioTuneUtilities.MP3);
						}
						if (s.toLowerCase().contains("mp3")) {
							setFormatOfStream(RadioTuneUtilities.MP3);
						}
						if (s.toLowerCase().contains("ogg")) {
							setFormatOfStream(RadioTuneUtilities.OGG);
						}
						if (s.toLowerCase().contains("flac")) {
							setFormatOfStream(RadioTuneUtilities.FLAC);
						}

						Log.e("readStreamHeader", "Stream type = "
								+ StreamRecorder.getFormatOfStream());
					}

				}

			}

		} catch (IOException e) {
			Log.e("readStreamHeader", "IOException thrown ");
			// Any IOException or NullPointerException while asking for headers makes the caller
			// switch to the raw-socket route.
			useurlconnection = false;

		} catch (NullPointerException e) {
			Log.e("readStreamHeader", "NULL POINTER thrown ");
			useurlconnection = false;
		}
		finally
		{
			if (con != null) {
				con.disconnect();
			}
		}

		return (useurlconnection) ? ConnectionType.HTTPURLCONNECTION
				: ConnectionType.SOCKET;

	}

	private void readStreamheaderV2(URL streamUrl) throws IOException {

		Log.e("readStreamheaderV2", streamUrl.getHost() + streamUrl.getPort());

		// Stores host and port in fields because run later opens the recording socket with them;
		// with no explicit port, getDefaultPort supplies it.
		hostname = streamUrl.getHost();
		port = (streamUrl.getPort() != -1) ? streamUrl.getPort() : streamUrl.getDefaultPort();

		Socket clientSocket = null;
		PrintWriter inputwriter = null;
		BufferedReader br = null;

		try {
			// Create socket connection
			clientSocket = new Socket(hostname, port);

			inputwriter = new PrintWriter(new OutputStreamWriter(
					clientSocket.getOutputStream()));

			// Send request

			inputwriter.println("GET " + getRequestPath(streamUrl) + " HTTP/1.1");
			inputwriter.println("Host: " + hostname);
			inputwriter.println("Accept: */*");
			inputwriter.println("User-Agent: Java");

			inputwriter.println("");
			inputwriter.flush();

			br = new BufferedReader(new InputStreamReader(
					clientSocket.getInputStream()));

			String line;
			while ((line = br.readLine()) != null) {

				// Same last-match-wins order as readStreamHeader; lines are read only up to the
				// blank line that ends the response headers.
				if (line.toLowerCase().contains("content-type")) {
					if (line.toLowerCase().contains("aac")) { // "aacp" or
																// "aac"
						setFormatOfStream(RadioTuneUtilities.AAC);
					}
					if (line.toLowerCase().contains("mpeg")) {
						setFormatOfStream(RadioTuneUtilities.MP3);
					}
					if (line.toLowerCase().contains("mp3")) {
						setFormatOfStream(RadioTuneUtilities.MP3);
					}
					if (line.toLowerCase().contains("ogg")) {
						setFormatOfStream(RadioTuneUtilities.OGG);
					}
					if (line.toLowerCase().contains("flac")) {
						setFormatOfStream(RadioTuneUtilities.FLAC);
					}

					Log.e("readStreamheaderV2", "Stream type detected = "
							+ StreamRecorder.getFormatOfStream());
				}

				if (line.isEmpty()) {
					break;
				}

				Log.i("readStreamheaderV2", "readStreamheaderV2 " + line);

			}

		} catch (UnknownHostException e) {
			e.printStackTrace();
			// Rethrown as fresh exceptions of the same types so run's catch blocks can choose the
			// error code: an unknown host maps to ERROR_PROBLEM_CONNECTING_URL, and any other
			// IOException maps to ERROR_PROBLEM_SAVING_TO_LOCATION with "Socket error".
			throw new UnknownHostException();

		} catch (IOException e) {
			e.printStackTrace();
			throw new IOException();
		}
		finally
		{
			if (br != null) try { br.close(); } catch (IOException e) { /*ignore*/ }
	        if (inputwriter != null) { inputwriter.close(); }
	        if (clientSocket != null) try { clientSocket.close(); } catch (IOException e) { /*ignore */ }
	    }

	}

	private static String getRequestPath(URL streamUrl) {
		// the stream's own path and query; the root when the URL has none
		return streamUrl.getFile().isEmpty() ? "/" : streamUrl.getFile();
	}

	public static void setFormatOfStream(int format) {
		// 0 = mp3
		// 1 = aac
		// 2 = ogg
		// 3 = flac
		switch (format) {
		case RadioTuneUtilities.MP3:
			FileFormatOfStream = RadioTuneUtilities.MP3Extension;
			break;
		case RadioTuneUtilities.AAC:
			FileFormatOfStream = RadioTuneUtilities.AACExtension;
			break;
		case RadioTuneUtilities.OGG:
			FileFormatOfStream = RadioTuneUtilities.OGGExtension;
			break;
		case RadioTuneUtilities.FLAC:
			FileFormatOfStream = RadioTuneUtilities.FLACExtension;
			break;

		// Any code other than the four listed, including an unrecognised one, gives the MP3
		// extension.
		default:
			FileFormatOfStream = RadioTuneUtilities.MP3Extension;
			break;

		}

	}

	/**
	 * Builds the timestamp as day, month and year, then two underscores and hour, minute, second
	 * and millisecond, with single underscores between the fields. A new SimpleDateFormat is made
	 * on every call, so no formatter is shared between threads.
	 */
	public static String toDate(long currentTimeMillis) {

		String format = "dd_MM_yyyy__HH_mm_ss_SSS";
		Date date = new Date(currentTimeMillis);
		SimpleDateFormat formatter = new SimpleDateFormat(format,
				Locale.getDefault());
		return formatter.format(date);
	}

	/**
	 * Errors are dropped unless a listener was set through setCustomEventListener before the
	 * failure happened.
	 */
	public void callback(int errorcode, String message) {
		if (recordableListener != null) {

			recordableListener.problem(errorcode, message);
		}
	}

	/**************************************************************
	 * Cancel the Capture of the Stream
	 **************************************************************/

	public void cancel() {
		// Sets this thread's interrupt flag, which the copy loop checks before each read, and also
		// clears isRecording so the loop stops on either test.
		interrupt();
		// bypass is recording method
		Log.e("StreamRecorder", "cancel called");
		isRecording.set(false);
		hasrun = true;
		Log.e("StreamRecorder", "is Recording should be false = "
				+ isRecording.get());
	}

	/**************************************************************
	 * Used to check if the stream recorder has run....run till interupted or
	 * finish reading from stream...
	 * 
	 * @return
	 **************************************************************/
	public boolean hasRun() {
		return hasrun;
	}

	/**************************************************************
	 * For use to check if the recorder is recording
	 * 
	 * @return true if recording and false if not
	 **************************************************************/
	public boolean isRecording() {
		return isRecording.get();
	}

	/**************************************************************
	 * Public Method for livestreamrecording
	 **************************************************************/

	@Override
	public void run() {

		isRecording.set(true);

		try {
			// create url and path to file
			if (streamurl == null) {

				throw new MalformedURLException();
			}
			url = new URL(streamurl);

			// Phase one: header detection decides the connection route and, through the static
			// field, the file extension, and both must be known before the file name is built.
			recordstreamconnectionType = readStreamHeader(url);
			// using version one of connect for stream record

			if (recordstreamconnectionType == ConnectionType.SOCKET) {
				// Called only on the socket route; it fills hostname and port, and a failure here
				// skips file creation altogether.
				readStreamheaderV2(url);
			}

			// The full path is the recording directory for this.path, then the base name, then the
			// extension just detected.
			recordpath = new File(
					RadioTuneUtilities.getRecordingPath(this.path) + filename
							+ StreamRecorder.getFormatOfStream());
			Log.e("StreamRecorder", "Run Fullfilepath " + recordpath);

			// check if the file exists
			if (recordpath.exists()) {
				// check if we have overwrite set to true
				if (overwriteifexists == false) {
					throw new FileExistsException("A file with the name and path "+ recordpath +" Exists Already");			
				}
			}

			Log.e("Stream Recorder", "Filepath & Filename :" + recordpath);


			output = new FileOutputStream(recordpath);


		} catch (FileExistsException e2){

			Log.e("Stream Recorder", "Filepath & Filename :" + recordpath +" Exists");
			isproblem = true;
			callback(RadioTuneUtilities.ERROR_PROBLEM_FILE_ALREADY_EXISTS_AT_LOCATION, recordpath.getAbsolutePath());

		} catch (MalformedURLException | UnknownHostException e) {
			e.printStackTrace();
			isproblem = true;
			Log.e("recordstream",
					"There was a problem with the URL..Cannot Start Til Problem Sorted!");
			callback(RadioTuneUtilities.ERROR_PROBLEM_CONNECTING_URL, "");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			isproblem = true;
			Log.e("recordstream",
					"There was a problem creating the file..Cannot Start Til Problem Sorted!");
			callback(RadioTuneUtilities.ERROR_PROBLEM_SAVING_TO_LOCATION, "");
		} catch (IOException e) {
			e.printStackTrace();
			isproblem = true;
			Log.e("recordstream",
					"There was a problem saving the stream to a file..Version 2 Sockets");
			callback(RadioTuneUtilities.ERROR_PROBLEM_SAVING_TO_LOCATION, "Socket error");
		}

		// Phase two runs only when the file was opened, so output is non-null from here on.
		if (isproblem == true) {

			// stop thread
			isRecording.set(false);
			hasrun = true;

		} else {

			try {

				// The route chosen in phase one is used again: the HTTP route reads the body,
				// whose headers the connection has already consumed, while the socket route has to
				// skip them itself.
				if (recordstreamconnectionType == ConnectionType.HTTPURLCONNECTION) {
					Log.i("recordstream",
							"Run - Attempting HTTPURLCONNECTION Record...");
					urlConnection = url.openConnection();
					inputStream = urlConnection.getInputStream();
				} else {

					Log.i("recordstream", "Run - Attempting SOCKET Record...");
					// use raw sockets version
					Socket icyStreamSocket = new Socket(hostname, port);

					OutputStream os = icyStreamSocket.getOutputStream();
					// Sends an HTTP/1.0 request with "Icy-MetaData: 0", the ICY-protocol header
					// that asks the server not to interleave title metadata with the audio bytes.
					String requesttosendtoserver = "GET " + getRequestPath(url) + " HTTP/1.0\r\n"
							+ "user-agent: " + "WinampMPEG/5.09"
							+ "\r\n" + "Icy-MetaData: 0\r\n"
							+ "Connection: keep-alive\r\n\r\n";
					os.write(requesttosendtoserver.getBytes());

					inputStream = icyStreamSocket.getInputStream();
					// skip the response headers, up to the blank line, so only audio reaches the file
					StringBuilder headerline = new StringBuilder();
					int b;
					// Reads one byte at a time and stops at the first newline that ends a line
					// that is blank after trimming. The "\r" in a CRLF line is trimmed away, so
					// "ICY 200 OK\r\n" resets the buffer and the following "\r\n" ends the scan,
					// leaving the stream positioned at the first audio byte.
					while ((b = inputStream.read()) != -1 && !(b == '\n' && headerline.toString().trim().isEmpty())) {
						if (b == '\n') headerline.setLength(0); else headerline.append((char) b);
					}

				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				isproblem = true;
				Log.e("recordstream",
						"There was a problem connecting to the URL..Cannot Start Til Problem Sorted!");
				callback(RadioTuneUtilities.ERROR_PROBLEM_CONNECTING_URL, "");
			} catch (IOException e) {
				e.printStackTrace();
				isproblem = true;
				Log.e("recordstream",
						"There was a java IO Exception..Cannot Start Til Problem Sorted!");
			}

			// The output file was already created in phase one, so it is closed here when the
			// input could not be opened.
			if (isproblem == true) {
				// stop thread
				isRecording.set(false);
				hasrun = true;
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {

				try {

					byte data[] = new byte[1024];
					int count;

					// Phase three copies up to 1024 bytes per read. Before each read the loop
					// tests isRecording and the interrupt flag, so stopRecording or cancel takes
					// effect at the next pass, and a read returning -1 means the server closed the
					// stream.
					while ((isRecording.get() == true)
							&& (isInterrupted() == false)
							&& ((count = inputStream.read(data, 0,
									data.length)) != -1)) {
						output.write(data, 0, count);

					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.e("recordstream", "IOException Occurred in main loop");
					callback(RadioTuneUtilities.ERROR_PROBLEM_JAVA_IO_EXCEPTION_DISC_FULL, "");
					if (output != null) {
						Log.e("recordstream",
								"Exception Occured Attempting to close File");
						try {
							output.close();
							// The finally block below still runs before this return, so
							// isRecording, hasrun and the input stream are handled on this path as
							// well.
							return;
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}

				} finally {
					// the stream is done with, however the loop ended
					isRecording.set(false);
					hasrun = true;
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// Thread.interrupted() tests this thread's flag and clears it; both branches close
				// the file and set hasrun, and they differ only in what they log.
				if (interrupted() == true) {

					hasrun = true;
					if (output != null) {
						try {
							output.close();
							Log.e("recordstream", "Closed file normally");
						} catch (IOException e) {
							e.printStackTrace();

						}
					}
					Log.e("recordstream", "Thread.interrupted...exiting...");

				} else {
					// thread still live so close file

					if (output != null) {
						try {
							output.close();
							Log.e("recordstream", "Closed file normally");
						} catch (IOException e) {
							e.printStackTrace();

						}
					}
					// set has run to true
					hasrun = true;

				}

			} // if problem/else

		} // if problem/else

	}

	/****************************************************************
	 * Subscribe to events from the recorder
	 * 
	 * @param recordableListener
	 ****************************************************************/
	public void setCustomEventListener(RecordableListener recordableListener) {
		this.recordableListener = recordableListener;
	}

	/**************************************************************
	 * To STOP Recording Stream You Need to Call this method
	 **************************************************************/

	public void stopRecording() {
		// Only flags the stop; the file is closed by run after its copy loop sees the cleared
		// flag, so hasRun can report true before the last bytes are written.
		isRecording.set(false);
		hasrun = true;
	}

}
