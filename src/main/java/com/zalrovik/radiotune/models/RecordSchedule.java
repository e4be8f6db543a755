/*
 * Serializable data holder for one scheduled recording: a day of week, start and end times, a
 * weekly flag, an active flag, the RadioStation involved, and flat copies of station details such
 * as id, name, stream URL and category. It also carries an id and a clash id, both set only
 * through setters. The class holds state only; no method checks or relates its values to one
 * another.
 */
package com.zalrovik.radiotune.models;

import java.io.Serializable;

public class RecordSchedule implements Serializable {

	/**
	 * The first seven fields are package-private, so code in this package can change them without
	 * the setters.
	 */
	long id;
	int dayofweek;
	long startdatetime;
	long endtime;
	boolean isweekly;
	/**
	 * Serializing this object also serializes radio, so when radio is non-null, RadioStation must
	 * be Serializable or writing fails with NotSerializableException.
	 */
	RadioStation radio;
	boolean isactive;
	private String RadioId;
	private String RadioName;
	private String RadioUrl;
	private String RadioCategoryName;
	private String RadioCategoryImageUrl;
	private String RadioImageUrl;
	private int ClashId;


	/**
	 * Defaults to a weekly schedule with zeroed day and times; isactive stays false and radio
	 * stays null.
	 */
	public RecordSchedule() {
		dayofweek = 0;
		startdatetime = 0;
		endtime = 0;

		isweekly = true;
	};

	/**
	 * Always starts inactive; the station-detail strings and ClashId stay unset and are not copied
	 * from radio.
	 */
	public RecordSchedule(int dayofweek, long startdatetime, long endtime, boolean isweekly, RadioStation radio) {
		this.dayofweek = dayofweek;
		this.startdatetime = startdatetime;
		this.endtime = endtime;
		this.isweekly = isweekly;
		this.radio = radio;
		this.isactive = false;
	}

	public int getClashId() {
		return ClashId;
	}

	public int getDayofweek() {
		return dayofweek;
	}

	public long getEndtime() {
		return endtime;
	}

	public long getId() {
		return id;
	}

	public RadioStation getRadio() {
		return radio;
	}

	public String getRadioCategoryImageUrl() {
		return RadioCategoryImageUrl;
	}

	public String getRadioCategoryName() {
		return RadioCategoryName;
	}

	public String getRadioId() {
		return RadioId;
	}

	public String getRadioImageUrl() {
		return RadioImageUrl;
	}

	public String getRadioName() {
		return RadioName;
	}

	public String getRadioUrl() {
		return RadioUrl;
	}

	public long getStartdatetime() {
		return startdatetime;
	}

	public boolean isactive() {
		return isactive;
	}

	public boolean isweekly() {
		return isweekly;
	}


	public void setClashId(int i) {
		ClashId = i;
	}

	public void setDayofweek(int dayofweek) {
		this.dayofweek = dayofweek;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsactive(boolean isactive) {
		this.isactive = isactive;
	}

	public void setIsweekly(boolean isweekly) {
		this.isweekly = isweekly;
	}

	public void setRadio(RadioStation radio) {
		this.radio = radio;
	}

	public void setRadioCategoryImageUrl(String radioCategoryImageUrl) {
		RadioCategoryImageUrl = radioCategoryImageUrl;
	}

	public void setRadioCategoryName(String radioCategoryName) {
		RadioCategoryName = radioCategoryName;
	}

	public void setRadioId(String radioId) {
		RadioId = radioId;
	}

	public void setRadioImageUrl(String radioImageUrl) {
		RadioImageUrl = radioImageUrl;
	}

	public void setRadioName(String radioName) {
		RadioName = radioName;
	}

	public void setRadioUrl(String radioUrl) {
		RadioUrl = radioUrl;
	}

	public void setStartdatetime(long startdatetime) {
		this.startdatetime = startdatetime;
	}

}
