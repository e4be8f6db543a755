/*
 * Lets the user pick the recording folder through PopUpFileBrowser and either type a file name or
 * let one be generated. The folder, the file name and the auto-generate flag live in the private
 * "userrecordedpath" preferences, and every view is refilled from there by updateFilePathTextBox.
 * The typed name is mirrored into userfilename by a text watcher and saved on Done, before
 * browsing and again in finish. finish hands the caller a RECORDING_PATH_INFO result, and the
 * caller reads the choices back from preferences.
 */
package com.zalrovik.radiotune.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StatFs;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrovik.radiotune.R;
import com.zalrovik.radiotune.fileio.PopUpFileBrowser;
import com.zalrovik.radiotune.utilities.RadioTuneUtilities;

import java.io.File;
import java.util.ArrayList;

public class SaveRecordingLocationActivity extends AppCompatActivity
{

    /**
     * Tracks the filename field's current text through filenameWatcher and the Done action; it
     * starts empty until the field is filled.
     */
    private String userfilename = "";

    /**
     * Free space in megabytes for the volume holding the path, using the int StatFs getters
     * available before API 18. For example, 262,144 blocks of 4096 bytes give 1024.0 MB. StatFs
     * throws IllegalArgumentException for a path it cannot stat, and updateFilePathTextBox catches
     * that.
     */
    public static float megabytesAvailable(String filespath) {
        File path = new File( filespath );
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize / 1048576f;
    }

    @TargetApi(18)
    public static float megabytesAvailableJB(String filespath) {
        File path = new File( filespath );
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize / 1048576f;

    }

    /**
     * Called from the checkbox's click. When checked, the name field is disabled and greyed, since
     * the name will be generated; when unchecked it is editable again. Either way the flag is
     * saved at once.
     */
    public void autogeneratefilename_CheckboxClicked(View view)
    {
        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();
        AutoCompleteTextView filename = (AutoCompleteTextView) findViewById(R.id.filebrowser_filename__text);

        // Check which checkbox was clicked
        switch(view.getId()) {
            case R.id.filebrowser_autogeneratefilename__checkbox:
                if (checked) {
                    filename.setEnabled(false);
                    saveAutogenerateFileNameInPref(checked);
                    filename.setBackgroundColor(getResources().getColor(R.color.userfilename_field_disabled));
                }
                else {
                    filename.setEnabled(true);
                    saveAutogenerateFileNameInPref(checked);
                    filename.setBackgroundColor(getResources().getColor(R.color.browser_textfield_background_color));
                }

                break;
        }

    }

    /**
     * Drops focus from the name field and hides the soft keyboard using that field's window token.
     */
    public void closeKeyboard()
    {
        AutoCompleteTextView filename = (AutoCompleteTextView) findViewById(R.id.filebrowser_filename__text);
        filename.clearFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder wt = filename.getWindowToken();
        imm.hideSoftInputFromWindow(wt, 0);
    }

    /**
     * Every exit path comes through here, so the name field's current text is always saved, even
     * while auto-generate is on.
     */
    @Override
    public void finish()
    {
        Log.d("Savereclocation", "finish");

        AutoCompleteTextView filename = (AutoCompleteTextView) findViewById(R.id.filebrowser_filename__text);
        saveFilenameInPref(filename.getText().toString());
        Log.d("Savereclocation", "user recording path = " + userfilename);


        // Returns the launching intent with the custom RECORDING_PATH_INFO code; the chosen values
        // travel through preferences, not intent extras.
        Intent returnIntent = getIntent();
        setResult(RadioTuneUtilities.RECORDING_PATH_INFO, returnIntent);
        super.finish();

    }

    /**
     * Saved recording folder, or an empty string when none has been chosen; updateFilePathTextBox
     * treats empty as no folder.
     */
    public String getFilePathFromPref()
    {
        SharedPreferences filepref = getSharedPreferences("userrecordedpath", Context.MODE_PRIVATE);
        String selectedpath = filepref.getString(RadioTuneUtilities.UserSaveRecordingFilePathKey,"");
        return selectedpath;
    }

    public String getUserFilenameInPref()
    {
        SharedPreferences filepref = getSharedPreferences("userrecordedpath", Context.MODE_PRIVATE);
        String selectedpath = filepref.getString(RadioTuneUtilities.UserSaveRecordingFilenameKey,"");
        return selectedpath;
    }

    /**
     * Defaults to true, so a first run generates file names until the user unchecks the box.
     */
    public Boolean isAutogenerateFileNameInPref()
    {
        SharedPreferences filepref = getSharedPreferences("userrecordedpath", Context.MODE_PRIVATE);
        Boolean autofile = filepref.getBoolean(RadioTuneUtilities.UserAutoGenerateFilenameKey,true);
        return autofile;
    }

    /**
     * Called when the user opens the browser. It resyncs the checkbox from preferences and, in
     * manual-name mode, saves the typed name first.
     */
    public void launchbrowser(View v)
    {
        CheckBox autogenfilenamecheck = (CheckBox) findViewById(R.id.filebrowser_autogeneratefilename__checkbox);

        autogenfilenamecheck.setChecked( isAutogenerateFileNameInPref() );

        // In manual-name mode the typed name is saved before the browser opens.
        if(!autogenfilenamecheck.isChecked())
        {
            AutoCompleteTextView filename = (AutoCompleteTextView) findViewById(R.id.filebrowser_filename__text);
            filename.clearFocus();

            saveFilenameInPref(userfilename);
        }

        // The filter holds a single extension, the audio format from resources, wrapped into the
        // String array the browser expects.
        ArrayList<String> extension_m3u = new ArrayList<String>();
        extension_m3u.add(getResources().getString(R.string.audiofileformatextension));
        String[] extension2 = extension_m3u.toArray(new String[extension_m3u.size()]);

        //launch file browser
        String startdir = null;
        Intent i = new Intent(getBaseContext(), PopUpFileBrowser.class);
        // A null start path is passed, leaving the starting folder to PopUpFileBrowser.
        i.putExtra(PopUpFileBrowser.START_DEFAULT_PATH, startdir);
        i.putExtra(PopUpFileBrowser.IS_SAVE_MODE,true); //Save Mode for Recording
        i.putExtra(PopUpFileBrowser.EXTENSION_FILTER,extension2);
        // The folder choice comes back through onActivityResult under REQUEST_FILEPATH.
        startActivityForResult(i, PopUpFileBrowser.REQUEST_FILEPATH);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("PopupFileBrowser", "onActivityResult = Result " + resultCode);

        // The request code is not checked: any RESULT_OK carrying a USER_SELECTED_PATH string is
        // stored as the recording folder, and the views are refreshed.
        if (resultCode == RESULT_OK)
        {
            Log.e("PopupFileBrowser", "onActivityResult = Result = ok");
            String UserSavePath = data.getStringExtra(PopUpFileBrowser.USER_SELECTED_PATH);
            if (UserSavePath!=null)
            {
                Log.e("onActivityResult","RESULT_OK, UserSavePath = " + UserSavePath);
                saveFilePathInPref(UserSavePath);
                updateFilePathTextBox();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //always call the superclass method first
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filebrowserlauncher);

        // Fills the name, folder, checkbox and free-space views from preferences before listeners
        // are attached, so setting the name text here does not reach filenameWatcher.
        updateFilePathTextBox();

        CheckBox autogenfilenamecheck = (CheckBox) findViewById(R.id.filebrowser_autogeneratefilename__checkbox);

        autogenfilenamecheck.setChecked( isAutogenerateFileNameInPref() );

        AutoCompleteTextView filename = (AutoCompleteTextView) findViewById(R.id.filebrowser_filename__text);

        // Pressing Done on the keyboard closes it and saves the typed name straight away rather
        // than waiting for finish.
        filename.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    Log.d("Edittext", "Enter has been pressed, text was " + v.getText());
                    closeKeyboard();
                    handled = true;

                    userfilename = v.getText().toString();
                    saveFilenameInPref(userfilename);
                }
                return handled;
            }
        });
        // Attached after the initial fill, so userfilename changes only when the text changes
        // later.
        filename.addTextChangedListener(filenameWatcher);


        // When the caller asks for the folder only, the name controls are hidden with INVISIBLE,
        // which keeps their layout space. The values saved in preferences are left as they are.
        boolean userCanSetRecordingFolderOnly = getIntent().getBooleanExtra(RadioTuneUtilities.SET_RECORDINGPATH_DISABLE_NAME_KEY_STATUS,false);

        if(userCanSetRecordingFolderOnly)
        {
            // hide filename edit, auto filename checkbox and the "enter file name" text
            filename.setVisibility(View.INVISIBLE);
            autogenfilenamecheck.setVisibility(View.INVISIBLE);

            TextView enterfilename = (TextView) findViewById(R.id.filebrowser_enterfilename_text);
            enterfilename.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * commit writes synchronously, so the flag is stored before the method returns.
     */
    public void saveAutogenerateFileNameInPref(boolean checked)
    {
        SharedPreferences filepref = getSharedPreferences("userrecordedpath", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = filepref.edit();
        editor.putBoolean(RadioTuneUtilities.UserAutoGenerateFilenameKey,  checked);
        editor.commit();
    }

    /**
     * Stores the folder chosen in the browser; commit is synchronous, so the next read already
     * sees the new path.
     */
    public void saveFilePathInPref(String path)
    {
        SharedPreferences filepref = getSharedPreferences("userrecordedpath", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = filepref.edit();
        editor.putString(RadioTuneUtilities.UserSaveRecordingFilePathKey,  path);
        editor.commit();
    }

    /**
     * Despite its parameter name, this stores the file name, not the folder.
     */
    public void saveFilenameInPref(String path)
    {
        SharedPreferences filepref = getSharedPreferences("userrecordedpath", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = filepref.edit();
        editor.putString(RadioTuneUtilities.UserSaveRecordingFilenameKey,  path);
        editor.commit();
        Log.e("saveFilenameInPref","saveFilenameInPref = " + path);
    }

    /**
     * Rebuilds every view from preferences. runOnUiThread executes at once when already on the UI
     * thread, or queues the work otherwise.
     */
    public void updateFilePathTextBox()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //this runs in UI thread
                AutoCompleteTextView filename = (AutoCompleteTextView) findViewById(R.id.filebrowser_filename__text);
                // After the watcher is attached, this also updates userfilename through
                // filenameWatcher.
                filename.setText( getUserFilenameInPref() );
                Log.e("updateFilePathTex","getUserFilenameInPref = " + getUserFilenameInPref());

                CheckBox autogenfilenamecheck = (CheckBox) findViewById(R.id.filebrowser_autogeneratefilename__checkbox);
                autogenfilenamecheck.setChecked( isAutogenerateFileNameInPref() );
                // This only disables the field. Re-enabling is left to the checkbox click handler,
                // which runs when the user unchecks the box.
                if(autogenfilenamecheck.isChecked())
                {
                    filename.setEnabled(false);
                    filename.setBackgroundColor(getResources().getColor(R.color.userfilename_field_disabled));
                }

                TextView filelocation = (TextView) findViewById(R.id.filebrowser_filelocation__text);
                filelocation.setText(getFilePathFromPref());
                filelocation.invalidate(); //refresh text box

                TextView userdiscspacefreetext = (TextView) findViewById(R.id.filebrowser_discspacefree__text);
                // Cleared first, so an empty path or a StatFs failure leaves the free-space text
                // blank instead of stale.
                userdiscspacefreetext.setText("");

                //get free disc space and display in field
                int currentApiVersion = Build.VERSION.SDK_INT;
                String selectedfilepath = getFilePathFromPref();
                if (!selectedfilepath.equals(""))
                {
                    float freespace = 0;
                    try
                    {
                        // API 18 is JELLY_BEAN_MR2, the first level with the long StatFs getters.
                        if (currentApiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                        {
                            // API 18 and above
                            freespace = megabytesAvailableJB(selectedfilepath);
                        } else
                        {
                            // below API 18
                            freespace = megabytesAvailable(selectedfilepath);
                        }
                    } catch (IllegalArgumentException e)
                    {
                        // the saved folder is gone or unmounted: no free space to show
                        return;
                    }

                    // More than 1000 MB shows green, more than 150 up to 1000 shows yellow, and
                    // 150 or less shows red; for example, 500 MB is yellow.
                    if (freespace > 1000f)
                    {
                        userdiscspacefreetext.setTextColor(Color.GREEN);
                    } else if (freespace <= 1000f && freespace > 150f)
                    {
                        userdiscspacefreetext.setTextColor(Color.YELLOW);
                    } else
                    {
                        userdiscspacefreetext.setTextColor(Color.RED);
                    }
                    userdiscspacefreetext.setText(freespace + " MB");
                }

            }
        });
    }

    /**
     * Mirrors every edit of the name field into userfilename, which launchbrowser then saves.
     */
    private final TextWatcher filenameWatcher = new TextWatcher()
    {
        @Override
        public void afterTextChanged(final Editable arg0)
        {
            Log.d("afterTextChanged", "text is " + arg0.toString());
            userfilename = arg0.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
        {}

        @Override
        public void onTextChanged(final CharSequence arg0, final int start, final int before,
                                  final int count)
        {
        }
    };

}
