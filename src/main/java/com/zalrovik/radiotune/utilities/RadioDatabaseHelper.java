/*
 * Stores the app's station lists and recording schedules in a local SQLite database through
 * SQLiteOpenHelper. It has four tables: favourites, user-added stations, user-scheduled stations
 * and recording schedules. All four share the same six station columns, and the schedule table
 * adds a day-of-week column, start and end columns and two flag columns. Writers build
 * ContentValues from a RadioStation or RecordSchedule and then insert, update or delete. Readers
 * run SELECT * and map the columns by position into new model objects. Most methods open the
 * database with getWritableDatabase and close it before returning.
 */
package com.zalrovik.radiotune.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrovik.radiotune.models.RadioStation;
import com.zalrovik.radiotune.models.RecordSchedule;

import java.util.ArrayList;
import java.util.List;

public class RadioDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Columns shared by all tables
	 */
	private static final String KEY_ID = "id";
	/**
	 * Holds the station's own identifier as text. Favourites and scheduled stations are looked up
	 * and deleted by this column, not by the row id, so several rows can share one value.
	 */
	private static final String KEY_RADIOID = "radioidid";
	private static final String KEY_RADIO_NAME = "radioname";
	private static final String KEY_RADIO_CATEGORY_NAME = "radiocategoryname";
	private static final String KEY_RADIO_URL = "radiourlurl";
	private static final String KEY_RADIO_IMAGE = "radioimage";

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "AddtoFav";

	/**
	 * Additional columns for scheduled recording
	 */
	private static final String KEY_DAY_OF_WEEK = "dayofweek";
	/**
	 * Stored as INTEGER, and the schedule readers treat only the value 1 as true, so any other
	 * stored number reads back as false.
	 */
	private static final String KEY_IS_WEEKLY = "isweekly";
	/**
	 * Start and end are INTEGER columns read back with getLong, so values beyond the int range
	 * survive a round trip.
	 */
	private static final String KEY_STARTDATE_TIME = "startdatetime";
	private static final String KEY_ENDDATE_TIME = "enddatetime";
	private static final String KEY_IS_ACTIVE = "isactive";

	// Table names
	private static final String TABLE_NAME = "Favorite";
	private static final String USER_STATION_TABLE_NAME = "userstations";
	private static final String USER_SCHEDULED_STATIONS_TABLE_NAME = "userscheduledstations";
	private static final String RECORDING_SCHEDULE_TABLE_NAME = "recordingschedules";

	/**
	 * A null CursorFactory gives default cursors. The file is opened on the first
	 * getWritableDatabase call, and that is when onCreate or onUpgrade runs.
	 */
	public RadioDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Favorite uses INTEGER PRIMARY KEY without AUTOINCREMENT, so its id is the SQLite rowid
		// and a deleted highest id can be handed out again. The other three tables use
		// AUTOINCREMENT and never reuse an id.
		String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + KEY_ID
				+ " INTEGER PRIMARY KEY," + KEY_RADIOID + " TEXT,"
				+ KEY_RADIO_NAME + " TEXT," + KEY_RADIO_CATEGORY_NAME
				+ " TEXT," + KEY_RADIO_URL + " TEXT," + KEY_RADIO_IMAGE + " TEXT)";

		db.execSQL(CREATE_TABLE);


		String CREATE_USER_STATION_TABLE = "CREATE TABLE " + USER_STATION_TABLE_NAME + "(" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ KEY_RADIOID + " TEXT,"
				+ KEY_RADIO_NAME + " TEXT,"
				+KEY_RADIO_CATEGORY_NAME+" TEXT,"
				+KEY_RADIO_URL+ " TEXT,"
				+KEY_RADIO_IMAGE+ " TEXT)";

		db.execSQL(CREATE_USER_STATION_TABLE);



		String CREATE_USER_SCHEDULED_STATION = "CREATE TABLE " + USER_SCHEDULED_STATIONS_TABLE_NAME + "(" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ KEY_RADIOID + " TEXT,"
				+ KEY_RADIO_NAME + " TEXT,"
				+KEY_RADIO_CATEGORY_NAME+" TEXT,"
				+KEY_RADIO_URL+ " TEXT,"
				+KEY_RADIO_IMAGE+ " TEXT)";

		db.execSQL(CREATE_USER_SCHEDULED_STATION);



		// This column order fixes the cursor indexes the schedule readers use: 0 is id, 1 to 5 are
		// the station fields, 6 is day of week, 7 is start, 8 is end, 9 is the weekly flag and 10
		// is the active flag. Adding or reordering columns shifts every index below.
		String CREATE_RECORDSCHEDULE_TABLE = "CREATE TABLE " + RECORDING_SCHEDULE_TABLE_NAME + "(" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ KEY_RADIOID + " TEXT,"
				+ KEY_RADIO_NAME + " TEXT,"
				+ KEY_RADIO_CATEGORY_NAME+" TEXT,"
				+KEY_RADIO_URL+ " TEXT,"
				+ KEY_RADIO_IMAGE+ " TEXT,"
				+ KEY_DAY_OF_WEEK + " INTEGER,"
				+ KEY_STARTDATE_TIME + " INTEGER,"
				+ KEY_ENDDATE_TIME + " INTEGER,"
				+KEY_IS_WEEKLY+ " INTEGER,"
				+KEY_IS_ACTIVE+ " INTEGER)";
		db.execSQL(CREATE_RECORDSCHEDULE_TABLE);
		
	}


	/**
	 * Runs when DATABASE_VERSION is raised above the stored version. It drops all four tables and
	 * rebuilds them, so every favourite, user station and schedule is discarded rather than
	 * carried over.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + USER_STATION_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + USER_SCHEDULED_STATIONS_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + RECORDING_SCHEDULE_TABLE_NAME);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Inserts with no check for an existing row with the same radio id, so calling it twice stores
	 * two favourites. getFavRow then returns both and RemoveFav deletes both.
	 */
	public void AddtoFavorite(RadioStation st) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_RADIOID, st.getRadioId());
		values.put(KEY_RADIO_NAME, st.getRadioName());
		values.put(KEY_RADIO_CATEGORY_NAME, st.getRadioCategoryName());
		values.put(KEY_RADIO_URL, st.getRadiourl());
		values.put(KEY_RADIO_IMAGE, st.getRadioImageurl());
		db.insert(TABLE_NAME, null, values);
		db.close();
	}

	/**
	 * Uses the same column mapping as AddtoFavorite but writes to userstations. The AUTOINCREMENT
	 * id assigned here is the key RemoveUserStation and getUserStationRow match on.
	 */
	public void AddtoUserStation(RadioStation st)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_RADIOID, st.getRadioId());
		values.put(KEY_RADIO_NAME, st.getRadioName());
		values.put(KEY_RADIO_CATEGORY_NAME, st.getRadioCategoryName());
		values.put(KEY_RADIO_URL, st.getRadiourl());
		values.put(KEY_RADIO_IMAGE, st.getRadioImageurl());
		db.insert(USER_STATION_TABLE_NAME, null, values);
		db.close();
	}

	public void AddtoUserScheduledStations(RadioStation st)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_RADIOID, st.getRadioId());
		values.put(KEY_RADIO_NAME, st.getRadioName());
		values.put(KEY_RADIO_CATEGORY_NAME, st.getRadioCategoryName());
		values.put(KEY_RADIO_URL, st.getRadiourl());
		values.put(KEY_RADIO_IMAGE, st.getRadioImageurl());
		db.insert(USER_SCHEDULED_STATIONS_TABLE_NAME, null, values);
		db.close();
	}


	/**
	 * Returns the new row id from insert, or -1 if SQLite rejected the row. That id is what
	 * RemoveSchedule, UpdateSchedule and getRecordShedule later match against KEY_ID.
	 */
	public long AddSchedule(RecordSchedule recordSchedule) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_RADIOID, recordSchedule.getRadioId());
		values.put(KEY_RADIO_NAME, recordSchedule.getRadioName());
		values.put(KEY_RADIO_CATEGORY_NAME, recordSchedule.getRadioCategoryName());
		values.put(KEY_RADIO_URL, recordSchedule.getRadioUrl());
		values.put(KEY_RADIO_IMAGE, recordSchedule.getRadioImageUrl());
		values.put(KEY_DAY_OF_WEEK, recordSchedule.getDayofweek());
		values.put(KEY_STARTDATE_TIME, recordSchedule.getStartdatetime());
		values.put(KEY_ENDDATE_TIME, recordSchedule.getEndtime());
		values.put(KEY_IS_WEEKLY, recordSchedule.isweekly());
		values.put(KEY_IS_ACTIVE, recordSchedule.isactive());
		long lid = db.insert(RECORDING_SCHEDULE_TABLE_NAME, null, values);
		db.close(); // Closing database connection
		return lid;

	}

	/**
	 * Deletes by radio id, so every favourite row carrying that id is removed at once.
	 */
	public void RemoveFav(RadioStation st) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, KEY_RADIOID + " = ?",
				new String[] { String.valueOf(st.getRadioId()) });
		db.close(); // Closing database connection

	}

	/**
	 * Matches on the schedule's row id, so the RecordSchedule must carry the id a reader set
	 * through setId. An id that matches no row deletes nothing.
	 */
	public void RemoveSchedule(RecordSchedule st) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(RECORDING_SCHEDULE_TABLE_NAME, KEY_ID + " = ?",
				new String[] { String.valueOf(st.getId()) });
		db.close(); // Closing database connection

	}

	/**
	 * Unlike RemoveFav, this matches the row id from st.getId(), so the station should come from
	 * getAllUserStationsData or getUserStationRow, which set it.
	 */
	public void RemoveUserStation(RadioStation st) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(USER_STATION_TABLE_NAME, KEY_ID + " = ?",
				new String[] { String.valueOf(st.getId()) });
		db.close(); // Closing database connection

	}

	/**
	 * Removes every scheduled-station row with that radio id, the same key
	 * getUserScheduledStationRow looks them up by.
	 */
	public void RemoveUserScheduledStationByRadioID(RadioStation st) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(USER_SCHEDULED_STATIONS_TABLE_NAME, KEY_RADIOID + " = ?",
				new String[] { String.valueOf(st.getRadioId()) });
		db.close(); // Closing database connection

	}


	/**
	 * Rewrites all ten data columns of the row whose id equals recordSchedule.getId(). It returns
	 * the number of rows changed: 1 when the id exists, 0 when it does not.
	 */
	public int UpdateSchedule(RecordSchedule recordSchedule) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_RADIOID, recordSchedule.getRadioId());
		values.put(KEY_RADIO_NAME, recordSchedule.getRadioName());
		values.put(KEY_RADIO_CATEGORY_NAME, recordSchedule.getRadioCategoryName());
		values.put(KEY_RADIO_URL, recordSchedule.getRadioUrl());
		values.put(KEY_RADIO_IMAGE, recordSchedule.getRadioImageUrl());
		values.put(KEY_DAY_OF_WEEK, recordSchedule.getDayofweek());
		values.put(KEY_STARTDATE_TIME, recordSchedule.getStartdatetime());
		values.put(KEY_ENDDATE_TIME, recordSchedule.getEndtime());
		values.put(KEY_IS_WEEKLY, recordSchedule.isweekly());
		values.put(KEY_IS_ACTIVE, recordSchedule.isactive());



		// updating row
		return db.update(RECORDING_SCHEDULE_TABLE_NAME, values, KEY_ID + " = ?",
				new String[] { String.valueOf(recordSchedule.getId()) });


	}

	/**
	 * GET ALL DATA FROM DB
	 */
	public List<RadioStation> getAllData() {
		List<RadioStation> contactList = new ArrayList<RadioStation>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_NAME;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				RadioStation contact = new RadioStation();
				// getString on the integer id column gives its decimal text, for example "7",
				// which parseInt turns back into 7. The primary key is never NULL, so the parse
				// always has a value to read.
				contact.setId(Integer.parseInt(cursor.getString(0)));
				contact.setRadioId(cursor.getString(1));
				contact.setRadioName(cursor.getString(2));
				contact.setRadioCategoryName(cursor.getString(3));
				contact.setRadiourl(cursor.getString(4));
				contact.setRadioImageurl(cursor.getString(5));
				// Adding contact to list
				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		// The cursor is closed before the database so that no open result set outlives the
		// connection.
		cursor.close();
		db.close();
		// return contact list
		return contactList;
	}

	public ArrayList<RecordSchedule> getAllSchedules() {
		ArrayList<RecordSchedule> contactList = new ArrayList<RecordSchedule>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + RECORDING_SCHEDULE_TABLE_NAME;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				RecordSchedule contact = new RecordSchedule();
				contact.setId(Integer.parseInt(cursor.getString(0)));

				contact.setRadioId(cursor.getString(1));
				contact.setRadioName(cursor.getString(2));
				contact.setRadioCategoryName(cursor.getString(3));
				contact.setRadioUrl(cursor.getString(4));
				contact.setRadioImageUrl(cursor.getString(5));
				contact.setDayofweek(cursor.getInt(6));
				contact.setStartdatetime(cursor.getLong(7));
				contact.setEndtime(cursor.getLong(8));
				// Only a stored 1 becomes true. For example, a row saved with the weekly flag as 0
				// reads back as false.
				contact.setIsweekly(cursor.getInt(9) == 1 ? true : false);
				contact.setIsactive(cursor.getInt(10) == 1 ? true : false);
				// Adding contact to list
				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return contact list
		return contactList;
	}

	/**
	 * GET ALL DATA FROM DB
	 */
	public List<RadioStation> getAllUserStationsData() {
		List<RadioStation> contactList = new ArrayList<RadioStation>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + USER_STATION_TABLE_NAME;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				RadioStation contact = new RadioStation();
				contact.setId(Integer.parseInt(cursor.getString(0)));
				contact.setRadioId(cursor.getString(1));
				contact.setRadioName(cursor.getString(2));
				contact.setRadioCategoryName(cursor.getString(3));
				contact.setRadiourl(cursor.getString(4));
				contact.setRadioImageurl(cursor.getString(5));
				// Adding contact to list
				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return contact list
		return contactList;
	}

	/**
	 * GET ALL USER SCHEDULED STATION DATA FROM DB
	 */
	public ArrayList<RadioStation> getAllUserScheduledStationsData() {
		// Returns an ArrayList rather than a List, but otherwise maps rows exactly like
		// getAllUserStationsData.
		ArrayList<RadioStation> contactList = new ArrayList<RadioStation>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + USER_SCHEDULED_STATIONS_TABLE_NAME;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				RadioStation contact = new RadioStation();
				contact.setId(Integer.parseInt(cursor.getString(0)));
				contact.setRadioId(cursor.getString(1));
				contact.setRadioName(cursor.getString(2));
				contact.setRadioCategoryName(cursor.getString(3));
				contact.setRadiourl(cursor.getString(4));
				contact.setRadioImageurl(cursor.getString(5));
				// Adding contact to list
				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return contact list
		return contactList;
	}

	/**
	 * GET SINGLE DATA FROM DB
	 */
	public List<RadioStation> getFavRow(String id) {
		List<RadioStation> contactList = new ArrayList<RadioStation>();
		// Select matching rows
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
				+ KEY_RADIOID + "=?";
		SQLiteDatabase db = this.getWritableDatabase();
		// String.valueOf turns a null id into the text "null", so a null argument matches only
		// rows whose radio id is that literal text, not rows holding NULL.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				RadioStation contact = new RadioStation();
				contact.setId(Integer.parseInt(cursor.getString(0)));
				contact.setRadioId(cursor.getString(1));
				contact.setRadioName(cursor.getString(2));
				contact.setRadioCategoryName(cursor.getString(3));
				contact.setRadiourl(cursor.getString(4));
				contact.setRadioImageurl(cursor.getString(5));
				// Adding contact to list
				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return contact list
		return contactList;
	}

	public RecordSchedule getRecordShedule(String id) {
		RecordSchedule contact = null;
		List<RecordSchedule> contactList = new ArrayList<RecordSchedule>();
		// Select matching row
		String selectQuery = "SELECT  * FROM " + RECORDING_SCHEDULE_TABLE_NAME + " WHERE "
				+ KEY_ID + "=?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });
		// reading the first row, if any
		if (cursor.moveToFirst()) {
			contact= new RecordSchedule();
			contact.setId(Integer.parseInt(cursor.getString(0)));
			contact.setRadioId(cursor.getString(1));
			contact.setRadioName(cursor.getString(2));
			contact.setRadioCategoryName(cursor.getString(3));
			contact.setRadioUrl(cursor.getString(4));
			contact.setRadioImageUrl(cursor.getString(5));
			contact.setDayofweek(cursor.getInt(6));
			contact.setStartdatetime(cursor.getLong(7));
			contact.setEndtime(cursor.getLong(8));
			contact.setIsweekly(cursor.getInt(9) == 1 ? true : false);
			contact.setIsactive(cursor.getInt(10) == 1 ? true : false);


		}
		cursor.close();
		db.close();
		// return contact
		return contact;
	}


	/**
	 * GET SINGLE DATA FROM DB
	 */
	public List<RadioStation> getUserScheduledStationRow(String id) {
		List<RadioStation> contactList = new ArrayList<RadioStation>();
		// Select matching rows
		String selectQuery = "SELECT  * FROM " + USER_SCHEDULED_STATIONS_TABLE_NAME + " WHERE "
				+ KEY_RADIOID + "=?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				RadioStation contact = new RadioStation();
				contact.setId(Integer.parseInt(cursor.getString(0)));
				contact.setRadioId(cursor.getString(1));
				contact.setRadioName(cursor.getString(2));
				contact.setRadioCategoryName(cursor.getString(3));
				contact.setRadiourl(cursor.getString(4));
				contact.setRadioImageurl(cursor.getString(5));
				// Adding contact to list
				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return contact list
		return contactList;
	}

	/**
	 * Counts by stepping through every row of SELECT *. With three schedules the loop runs three
	 * times and returns 3, and an empty table returns 0.
	 */
	public int getNumberOfSchedules() {
		int i = 0;
		List<RecordSchedule> contactList = new ArrayList<RecordSchedule>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + RECORDING_SCHEDULE_TABLE_NAME;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// counting all rows
		if (cursor.moveToFirst()) {
			do {

				i = i+1;
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return number
		return i;
	}


	/**
	 * GET SINGLE DATA FROM DB
	 */
	public RadioStation getUserStationRow(int id) {

		// The int id is joined directly into the SQL, so an id of 5 gives "... WHERE id=5", with
		// no bound argument.
		String selectQuery = "SELECT  * FROM " + USER_STATION_TABLE_NAME + " WHERE "
				+ KEY_ID + "=" + id;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// Created before the query, so when no row matches, the caller gets a RadioStation whose
		// setters were never called instead of null. getRecordShedule returns null in that case.
		RadioStation contact = new RadioStation();
		// reading the first row, if any
		if (cursor.moveToFirst()) {

				contact.setId(Integer.parseInt(cursor.getString(0)));
				contact.setRadioId(cursor.getString(1));
				contact.setRadioName(cursor.getString(2));
				contact.setRadioCategoryName(cursor.getString(3));
				contact.setRadiourl(cursor.getString(4));
				contact.setRadioImageurl(cursor.getString(5));


		}
		cursor.close();
		db.close();
		// return contact
		return contact;
	}

}
