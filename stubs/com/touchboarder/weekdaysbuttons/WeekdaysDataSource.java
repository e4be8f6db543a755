/*
 * Stand-in for the weekday-buttons library's picker (stubs/: the library is not served here).
 * start(Callback) puts a row of seven day buttons, Sunday to Saturday, in place of the activity's
 * ViewStub. A tap toggles that day and reports it through the Callback. setSelectedDays selects the
 * days it is given by their Calendar.DAY_OF_WEEK numbers, and selectAll(boolean) selects or clears
 * every day. The style setters setFirstDayOfWeek, setDrawableType, setNumberOfLetters and
 * setFontBaseSize are taken and leave the plain look, which starts on Sunday, as it is.
 */
package com.touchboarder.weekdaysbuttons;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

public class WeekdaysDataSource {

    public interface Callback {
        void onWeekdaysItemClicked(int viewId, WeekdaysDataItem item);

        void onWeekdaysSelected(int viewId, ArrayList<WeekdaysDataItem> selected);
    }

    private final Activity activity;
    private final int viewStubId;
    private final ArrayList<WeekdaysDataItem> items = new ArrayList<WeekdaysDataItem>();
    private final ArrayList<Button> buttons = new ArrayList<Button>();

    public WeekdaysDataSource(Activity activity, int viewStubId) {
        this.activity = activity;
        this.viewStubId = viewStubId;
        for (int day = 1; day <= 7; day++)
            items.add(new WeekdaysDataItem(day));
    }

    public WeekdaysDataSource setFirstDayOfWeek(int firstDayOfWeek) { return this; }
    public WeekdaysDataSource setDrawableType(int type) { return this; }
    public WeekdaysDataSource setNumberOfLetters(int numberOfLetters) { return this; }
    public WeekdaysDataSource setFontBaseSize(int fontBaseSize) { return this; }

    public WeekdaysDataSource selectAll(boolean selected) {
        for (WeekdaysDataItem item : items)
            item.setSelected(selected);
        refresh();
        return this;
    }

    public WeekdaysDataSource setSelectedDays(int... days) {
        for (int day : days)
            if (day >= 1 && day <= 7)
                items.get(day - 1).setSelected(true);
        refresh();
        return this;
    }

    public WeekdaysDataSource start(final Callback callback) {
        View stub = activity.findViewById(viewStubId);
        ViewGroup parent = (ViewGroup) stub.getParent();
        int index = parent.indexOfChild(stub);
        parent.removeView(stub);

        LinearLayout row = new LinearLayout(activity);
        row.setId(viewStubId);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (final WeekdaysDataItem item : items) {
            Button button = new Button(activity);
            button.setText(names[item.getCalendarDayId()]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.setSelected(!item.isSelected());
                    refresh();
                    callback.onWeekdaysItemClicked(viewStubId, item);
                    ArrayList<WeekdaysDataItem> selected = new ArrayList<WeekdaysDataItem>();
                    for (WeekdaysDataItem each : items)
                        if (each.isSelected()) selected.add(each);
                    callback.onWeekdaysSelected(viewStubId, selected);
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            buttons.add(button);
        }
        parent.addView(row, index, stub.getLayoutParams());
        refresh();
        return this;
    }

    private void refresh() {
        for (int i = 0; i < buttons.size(); i++) {
            boolean selected = items.get(i).isSelected();
            buttons.get(i).setSelected(selected);
            buttons.get(i).setBackgroundColor(selected ? Color.rgb(63, 81, 181) : Color.LTGRAY);
            buttons.get(i).setTextColor(selected ? Color.WHITE : Color.BLACK);
        }
    }
}
