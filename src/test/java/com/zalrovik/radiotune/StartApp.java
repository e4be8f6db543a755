/*
 * The app's start: launches MainActivity in Robolectric, the Android host, as the system would
 * start the launcher, and prints what its screen shows. Run through the README's start command;
 * the normal test run leaves it out.
 */
package com.zalrovik.radiotune;

import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zalrovik.radiotune.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StringBuilder screen = new StringBuilder("\n==== " + activity.getTitle() + " ====\n");
        ListView list = (ListView) activity.findViewById(R.id.list);
        Menu menu = new PopupMenu(activity, list).getMenu();
        activity.onCreateOptionsMenu(menu);
        screen.append("Menu:");
        for (int i = 0; i < menu.size(); i++) screen.append(" [").append(menu.getItem(i).getTitle()).append("]");
        screen.append("\n").append(((TextView) activity.findViewById(R.id.search_text)).getHint()).append(": ____\n");
        ListAdapter adapter = list.getAdapter();
        if (adapter.getCount() == 0) screen.append("(no stations yet: add one from the menu)\n");
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            screen.append("  ").append(((TextView) row.findViewById(R.id.row_label)).getText()).append("\n");
        }
        System.out.println(screen);
    }
}
