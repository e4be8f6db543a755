/*
 * Serializable data holder for one radio station: its row id, station id, name, category, stream
 * URL and image URLs, each set and read through a matching setter and getter with no checks.
 * RecordSchedule holds one and travels through Intent extras, and Gson stores one in preferences.
 */
package com.zalrovik.radiotune.models;

import java.io.Serializable;

public class RadioStation implements Serializable {

	private int Id;
	private String RadioId;
	private String RadioName;
	private String RadioCategoryName;
	private String RadioCategoryImageUrl;
	private String RadioUrl;
	private String RadioImageUrl;

	public int getId() {
		return Id;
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

	public String getRadioImageurl() {
		return RadioImageUrl;
	}

	public String getRadioName() {
		return RadioName;
	}

	public String getRadiourl() {
		return RadioUrl;
	}

	public void setId(int Id) {
		this.Id = Id;
	}

	public void setRadioCategoryName(String RadioCategoryName) {
		this.RadioCategoryName = RadioCategoryName;
	}

	public void setRadioId(String RadioId) {
		this.RadioId = RadioId;
	}

	public void setRadioImageurl(String RadioImageUrl) {
		this.RadioImageUrl = RadioImageUrl;
	}

	public void setRadioName(String RadioName) {
		this.RadioName = RadioName;
	}

	public void setRadiourl(String RadioUrl) {
		this.RadioUrl = RadioUrl;
	}
}
