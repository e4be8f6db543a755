/*
 * Robolectric tests for the recording-location screen and the PopUpFileBrowser it starts for a
 * result, with external storage pointed at a temporary folder tree. Each test clicks browse,
 * builds the browser from the intent that was started, taps through folders, and hands the
 * browser's result back to the location screen as the system would. The "userrecordedpath"
 * preferences hold the chosen folder, the auto-generate flag and the file name, and the tests
 * check these values along with what the screen shows.
 */
package com.zalrovik.radiotune;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrovik.radiotune.activities.SaveRecordingLocationActivity;
import com.zalrovik.radiotune.fileio.FileItem;
import com.zalrovik.radiotune.fileio.PopUpFileBrowser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingFolderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Collects the FileItem names in adapter order; entry 0 is always the "....." entry, which
     * moves up one level.
     */
    private static List<String> names(PopUpFileBrowser browser) {
        ListView list = (ListView) browser.findViewById(R.id.list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((FileItem) list.getAdapter().getItem(i)).getName());
        return names;
    }

    private static void tap(PopUpFileBrowser browser, int position) {
        ((ListView) browser.findViewById(R.id.list)).performItemClick(null, position, 0);
    }

    private static ShadowActivity.IntentForResult browse(SaveRecordingLocationActivity screen) {
        screen.findViewById(R.id.filebrowser_browse_button).performClick();
        // Returns the started intent so the browser can be built from it and its result delivered
        // against the same request.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    private static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences("userrecordedpath", 0);
    }

    @Test
    public void chosenFolderIsSavedAndShownAndTheFileNameKept() throws Exception {
        File root = tmp.newFolder("root");
        File music = new File(root, "Music");
        // Three sibling folders; external storage points at sdcard, and the browser opens on its
        // parent, so all three are listed.
        assertTrue(music.mkdir() && new File(root, "Podcasts").mkdir() && new File(root, "sdcard").mkdir());
        ShadowEnvironment.setExternalStorageDirectory(new File(root, "sdcard").toPath());

        SaveRecordingLocationActivity screen = Robolectric.buildActivity(SaveRecordingLocationActivity.class).setup().get();
        ShadowActivity.IntentForResult request = browse(screen);
        PopUpFileBrowser browser = Robolectric.buildActivity(PopUpFileBrowser.class, request.intent).setup().get();
        assertEquals(Arrays.asList(".....", "Music", "Podcasts", "sdcard"), names(browser));
        // Entering the empty Music folder leaves only the "....." entry to go back up.
        tap(browser, 1);
        assertEquals(Arrays.asList("....."), names(browser));
        browser.findViewById(R.id.filebrowser_do_it_button).performClick();
        // Choosing the folder asks for confirmation, and only the positive button lets the browser
        // finish with RESULT_OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());

        // Delivering the browser's result saves the folder's absolute path and shows it along with
        // the free space, given in MB.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        assertEquals(music.getAbsolutePath(), prefs(screen).getString("UserSaveRecordingFilePathKey", ""));
        assertEquals(music.getAbsolutePath(), ((TextView) screen.findViewById(R.id.filebrowser_filelocation__text)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.filebrowser_discspacefree__text)).getText().toString().endsWith(" MB"));

        AutoCompleteTextView filename = (AutoCompleteTextView) screen.findViewById(R.id.filebrowser_filename__text);
        assertFalse(filename.isEnabled());
        screen.findViewById(R.id.filebrowser_autogeneratefilename__checkbox).performClick();
        assertTrue(filename.isEnabled());
        assertFalse(prefs(screen).getBoolean("UserAutoGenerateFilenameKey", true));
        filename.setText("Morning Show");
        // Finishing the screen stores the typed name and sets result code -6.
        screen.finish();
        assertEquals("Morning Show", prefs(screen).getString("UserSaveRecordingFilenameKey", ""));
        assertEquals(-6, shadowOf(screen).getResultCode());
    }

    @Test
    public void browserListsOnlyFoldersGoesUpAndCancelKeepsTheSavedFolder() throws Exception {
        File root = tmp.newFolder("root");
        File start = new File(root, "beta");
        assertTrue(start.mkdir() && new File(root, "Alpha").mkdir());
        // The files next to the folders check that only folders are listed.
        assertTrue(new File(root, "song.mp3").createNewFile() && new File(root, "list.work").createNewFile());
        ShadowEnvironment.setExternalStorageDirectory(start.toPath());

        // This extra hides the file-name field; the recording-schedule list sends it when asking
        // only for a folder.
        Intent intent = new Intent().putExtra("SET_RECORDINGPATH_DISABLE_NAME_KEY", true);
        SaveRecordingLocationActivity screen = Robolectric.buildActivity(SaveRecordingLocationActivity.class, intent).setup().get();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.filebrowser_filename__text).getVisibility());
        // The saved path is set after the screen starts, so the value checked at the end can only
        // have been left untouched by the cancel.
        prefs(screen).edit().putString("UserSaveRecordingFilePathKey", "/kept").commit();

        ShadowActivity.IntentForResult request = browse(screen);
        PopUpFileBrowser browser = Robolectric.buildActivity(PopUpFileBrowser.class, request.intent).setup().get();
        assertEquals(Arrays.asList(".....", "Alpha", "beta"), names(browser));
        // Tapping beta enters it; it is empty, and tapping entry 0 goes back up to the same
        // three-entry listing.
        tap(browser, 2);
        assertEquals(Arrays.asList("....."), names(browser));
        tap(browser, 0);
        assertEquals(Arrays.asList(".....", "Alpha", "beta"), names(browser));

        // Cancel finishes with RESULT_CANCELED and no result intent, and the saved folder keeps
        // its earlier value.
        browser.findViewById(R.id.filebrowser_cancel_button).performClick();
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(browser).getResultCode());
        assertNull(shadowOf(browser).getResultIntent());
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("/kept", prefs(screen).getString("UserSaveRecordingFilePathKey", ""));
    }
}
