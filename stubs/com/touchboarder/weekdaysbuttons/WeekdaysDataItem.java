/*
 * Stand-in for the weekday-buttons library's day item (stubs/: the library is not served here).
 * getCalendarDayId() is the day's number as Calendar.DAY_OF_WEEK counts it (Sunday 1 to Saturday
 * 7); isSelected() tells whether the day is selected.
 */
package com.touchboarder.weekdaysbuttons;

public class WeekdaysDataItem {

    private final int day;
    private boolean selected;

    WeekdaysDataItem(int day) {
        this.day = day;
    }

    public int getCalendarDayId() {
        return day;
    }

    public boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }
}
