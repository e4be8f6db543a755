/*
 * Plain data holder for one category: its id, name, image URL and station count, each set and read
 * through a matching setter and getter with no checks.
 */
package com.zalrovik.radiotune.models;

public class CategoryItem {
	
	/**
	 * Fields stay null or zero until their setter runs, and no setter validates its argument.
	 */
	private String CategoryImageUrl;
	private String CategoryName;
	private int CategoryId;
	private int NumberOfStations;
	
	public int getCategoryId() {
		return CategoryId;
	}
	
	public String getCategoryImageurl() {
		return CategoryImageUrl;
	}
	
	public String getCategoryName() {
		return CategoryName;
	}
	
	public int getNumberOfStations() {
		return NumberOfStations;
	}
	
	public void setCategoryId(int CategoryId) {
		this.CategoryId = CategoryId;
	}
	
	public void setCategoryImageurl(String CategoryImageUrl) {
		this.CategoryImageUrl = CategoryImageUrl;
	}
	
	public void setCategoryName(String CategoryName) {
		this.CategoryName = CategoryName;
	}
	
	public void setNumberOfStations(int NumberOfStations) {
		this.NumberOfStations = NumberOfStations;
	}
	

	
}
