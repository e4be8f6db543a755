/*
 * Static helpers that persist user settings in Android SharedPreferences. The alarm station is
 * stored as Gson JSON in its own "alarmsave" file. The boolean flags go in the APP_SETTINGS file
 * under keys from RadioTuneUtilities. Each save uses commit, which writes synchronously and
 * returns a success flag that is ignored here. Each reader returns a default when its key is
 * unset: RDS text and genre display are on by default, and Chromecast night mode is off.
 */
package com.zalrovik.radiotune.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.gson.Gson;
import com.zalrovik.radiotune.models.RadioStation;

public final class SettingsPrefs {

    //Save alarm radio station choice in shared preferences
    public static void saveAlarmRadioInPref(Context context, RadioStation alarmRadioStation) {
        // Mode 0 is MODE_PRIVATE. Whatever reads this station back must open the "alarmsave" file,
        // not APP_SETTINGS.
        SharedPreferences sharedPreferences = context.getSharedPreferences("alarmsave", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // Gson writes a null station as the string "null".
        String retreive = gson.toJson(alarmRadioStation);
        editor.putString(RadioTuneUtilities.AlarmRadioStationKey, retreive);
        // The write completes before this returns; apply would have queued it to run in the
        // background.
        editor.commit();
    }

    //Save RDS text show status in Preferences
    public static void saveShowRDSTextStatusInPref(Context context, boolean isShowRDSText) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RadioTuneUtilities.APP_SETTINGS, 0);
        SharedPreferences.Editor editorShowRDS = sharedPreferences.edit();
        editorShowRDS.putBoolean(RadioTuneUtilities.RDSTextKey, isShowRDSText);
        editorShowRDS.commit();
    }

    //Save Show Station Genre Status in Preferences
    public static void saveStationGenreDisplayStatusInPref(Context context, boolean showGenres) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RadioTuneUtilities.APP_SETTINGS, 0);
        SharedPreferences.Editor editorShowRDS = sharedPreferences.edit();
        editorShowRDS.putBoolean(RadioTuneUtilities.GenresKey, showGenres);
        editorShowRDS.commit();
    }

    //Check if show RDS text enabled in preferences
    public static boolean isShowRDSTextInPref(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RadioTuneUtilities.APP_SETTINGS, 0);
        // A missing key counts as enabled, so new installs show RDS text.
        return sharedPreferences.getBoolean(RadioTuneUtilities.RDSTextKey, true);
    }

    //Check if Stations Genre enabled in preferences
    public static boolean isStationGenreDisplayInPref(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RadioTuneUtilities.APP_SETTINGS, 0);
        return sharedPreferences.getBoolean(RadioTuneUtilities.GenresKey, true);
    }

    //Check if Chromecast Night Mode is enabled in preferences
    public static boolean isChromeCastNightModeInPref(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RadioTuneUtilities.APP_SETTINGS, 0);
        // Unlike the other flags, night mode defaults to off.
        return sharedPreferences.getBoolean(RadioTuneUtilities.ChromecastNightmodeKey, false);
    }

    //Save Chromecast Night Mode status in Preferences
    public static void saveChromeCastNightModeStatusInPref(Context context, boolean enable) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RadioTuneUtilities.APP_SETTINGS, 0);
        SharedPreferences.Editor editorShowRDS = sharedPreferences.edit();
        editorShowRDS.putBoolean(RadioTuneUtilities.ChromecastNightmodeKey, enable);
        editorShowRDS.commit();
    }
}
