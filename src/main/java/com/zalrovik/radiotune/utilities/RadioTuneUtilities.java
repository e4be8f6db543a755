/*
 * Central store of constants and static helpers for the radio app: preference and intent key
 * strings, plus numeric ids for audio formats, genres, screens, schedules, errors, analytics and
 * purchases. Small helpers turn those ids into file extensions, MIME-style types and localized
 * strings, split file paths, and show toasts and dialogs. Every member is static and no field
 * changes after class loading, so there is no shared mutable state and no call order to respect.
 * Genre ids link three methods: getGenreID turns a clicked view id into a genre id, and
 * getGenreName or getGenreNameForMap turns that id back into a label from the string resources.
 * The audio format ints 0 to 3 drive both getFormatExtensionOfStream and getContentType, and each
 * falls back to MP3 for any other value.
 */
package com.zalrovik.radiotune.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zalrovik.radiotune.R;

import java.io.File;
import java.util.Locale;

/**
 * Declared final and holding only static members, so callers reach everything through the class
 * name and the class cannot be subclassed.
 */
public final class RadioTuneUtilities {

    //setting to indicate if this is the live site or test site
    public static final boolean islivesite = true;

    public static final String APP_SETTINGS = "APP_SETTINGS";

    //the intent key for cancelling current play station & re-loading another
    public static final String STATION_CANCELPLAY_STATUS = "station_cancelplay_status";

    //key string for storing default recording path
    public static final String UserSaveRecordingFilePathKey = "UserSaveRecordingFilePathKey";

    //key string for storing default recording filename
    public static final String UserSaveRecordingFilenameKey = "UserSaveRecordingFilenameKey";

    //key string for storing user decision to auto generate filenames
    public static final String UserAutoGenerateFilenameKey = "UserAutoGenerateFilenameKey";

    //Audio Formats
    public static final int MP3 = 0;
    /**
     * The format ids 0 to 3 are the case labels in getFormatExtensionOfStream and getContentType.
     * A new format needs a distinct value and a case in both methods, or it silently falls to the
     * MP3 defaults there.
     */
    public static final int AAC = 1;
    public static final int OGG = 2;
    public static final int FLAC = 3;

    /**
     * Not a case in either format switch, so passing it yields the fallbacks ".mp3" and
     * "audio/mp3" rather than an error.
     */
    public static final int AUDIO_STREAMTYPE_UNKNOWN = -1;

    //used for audio extension
    public static final String MP3Extension         = ".mp3";
    /**
     * Each extension carries its leading dot, so it can be appended straight to a base name:
     * "show" + AACExtension gives "show.aac".
     */
    public static final String AACExtension         = ".aac";
    public static final String OGGExtension         = ".ogg";
    public static final String FLACExtension        = ".flac";

    /**
     * The quoted strings, not the constant names, are the actual keys, as CountryKey =
     * "CountryName" shows. Renaming a constant is harmless, but changing its string makes anything
     * already kept under the old key unreachable.
     */
    public static final String GenresKey        = "GenresKey";
    public static final String RepeatAlarmKey   = "RepeatAlarmKey";
    public static final String RDSTextKey       = "ShowRDSTextKey";
    public static final String TimerTimeKey     = "TimerTimeKey";
    public static final String AlarmedArmedKey  = "AlarmedArmedKey";
    public static final String CountryKey       = "CountryName";
    public static final String GenreKey         = "Genreid";
    public static final String GenreButtonid    = "Buttonid";
    public static final String AlarmHourKey     = "AlarmTimeKey";
    public static final String AlarmMinuteKey   = "AlarmMinuteKey";

    public static final String AlarmRadioStationKey  = "AlarmRadioStationKeyTest";

    //Warmup hours minumim
    public static final int WARMUP__MINIMUM_HRS = 0;
    public static final int WARMUP__MINIMUM_MINS = 0;
    //Warmup hours maximum
    public static final int WARMUP__MAXIMUM_HRS = 3;
    /**
     * With the minimum pair above, the permitted warm-up range runs from 0 h 0 min to 3 h 59 min,
     * and 59 is the last whole minute before the hour rolls over.
     */
    public static final int WARMUP__MAXIMUM_MINS = 59;

    public static final String ChromecastNightmodeKey = "ChromecastNightmodeKey";

    public static final String StartStationOnBootupKey = "StartStationOnBootupKey";

    // used for schedule ids / status
    public static final int NO_SCHEDULED_STATIONS = -2;

    //genre ids
    public static final int All_Genres = 0;
    /**
     * Genre ids are the case labels in getGenreName and getGenreNameForMap and the results of
     * getGenreID. They must stay distinct from each other and from All_Genres (0), because
     * duplicate case labels in one switch do not compile. The values are not in sequence, so check
     * for a clash before adding one.
     */
    public static final int Afrobeats = 67;

    public static final int Alternative = 90;
    public static final int Ballad = 226;
    public static final int Blues = 68;
    public static final int Children = 70;
    public static final int ChildrensTopics = 154;
    public static final int Christian__Gospel = 92;
    public static final int ChristmasMusic = 166;
    public static final int Church = 346;
    public static final int Classical = 71;
    public static final int ClassicHipHop = 172;
    public static final int Classic_pop = 112;
    public static final int Comedy = 69;
    public static final int Community = 143;
    public static final int Country = 72;
    public static final int Dance = 86;
    public static final int Electronic_Dance = 73;
    public static final int Disco = 170;
    public static final int Dubstep = 74;
    public static final int Easy_Listening = 95;
    public static final int Fitness__Workout = 97;
    public static final int Funk = 103;

    public static final int Holiday = 77;
    public static final int Hip_Hop_Rap = 87;
    public static final int House = 88;
    public static final int Indie = 141;
    public static final int Instrumental = 99;
    public static final int Jazz = 80;
    public static final int Jungle__Drum_n_Bass = 75;
    public static final int Karaoke = 98;
    public static final int LGBT = 290;
    public static final int LiveMusic = 352;
    public static final int Latin = 81;
    public static final int Lovesongs = 186;
    public static final int New_Age = 82;
    public static final int Newwave = 305;
    public static final int Opera = 78;
    public static final int Other = 251;
    public static final int Grime = 101;
    public static final int Asian = 114;
    public static final int News = 102;
    public static final int Rocksteady = 111;
    public static final int Pop = 83;
    public static final int _40s = 301;
    public static final int _50s = 145;
    public static final int _60s = 136;
    public static final int _70s = 137;
    public static final int _80s = 134;
    public static final int _90s = 138;
    public static final int _00s = 135;
    public static final int Reggae__Caribbean = 94;
    public static final int Reggaeton = 109;
    public static final int RnB_Soul = 84;
    public static final int Rock = 91;
    public static final int Roots = 106;
    public static final int Ska = 110;
    public static final int Singer_Songwriter = 79;
    public static final int Soca = 105;
    public static final int Soundtrack = 85;
    public static final int Spoken_Word = 100;
    public static final int Sports = 108;
    public static final int African = 104;
    public static final int Standards = 169;
    public static final int Student = 270;

    public static final int Storytelling = 398;
    public static final int Turkish = 107;
    public static final int UK_Garage_UK_Funky = 76;
    public static final int Vocal = 93;
    public static final int Acoustic = 265;
    public static final int Anime = 96;
    public static final int World = 89;

    /**
     * Activity tags
     */
    public static final int Activity_Main = 0;
    public static final int Activity_RadioByCategory = 2;
    public static final int Activity_Favourite = 3;

    //broadcast to update the station loaded status string
    public static final String STATION_LOADEDSTATUS_BROADCAST_KEY = "stationloadedstatus";

    /**
     * Handed back to the permission-result callback so the handler can tell this request apart. It
     * must not equal any other request code the same activity checks there.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 5;

    /**
     * Any duration other than Toast.LENGTH_LONG, including a raw count such as 3000, is replaced
     * by Toast.LENGTH_SHORT before the toast is built. Only the two standard lengths ever reach
     * Toast.makeText.
     */
    public static void DisplayToast( Context context , String message , int duration )
    {
        if(duration!=Toast.LENGTH_LONG)
            duration = Toast.LENGTH_SHORT;
        Toast.makeText( context , message ,duration ).show();
    }

    /**
     * Builds and shows a one-button dialog in a single chain. The OK listener is empty because
     * AlertDialog buttons dismiss the dialog by themselves. The context must be able to host a
     * window, such as a running Activity, since show() attaches the dialog to it.
     */
    public static void showDialog(Context context, String title, String message)
    {
        new AlertDialog.Builder(context)
                .setTitle(title)

                .setMessage(message)

                .setPositiveButton("OK", new  DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    /**
     * java.io.File parses the string without touching storage, so the file need not exist.
     * "/sdcard/rec/show.mp3" gives "show.mp3", and a bare name with no separator comes back
     * unchanged.
     */
    public static String getFileNameFromFilepath(String filename)
    {
        //takes full filename inc. path & removes the path
        File file = new File(filename);
        return file.getName();
    }

    /**
     * Example: "/sdcard/rec/show.live.mp3" is first reduced to "show.live.mp3" and then cut at the
     * last dot, giving "show.live".
     */
    public static String getFileNameFromFilepathNoExtension(String filename)
    {
        //takes full filename inc. path & removes the path & the file extension
        File file = new File(filename);
        String filenamenoextension = file.getName();

        // The first dot only decides whether to trim. A name with no dot (index -1) is left alone,
        // and so is a name starting with a dot, such as ".nomedia" or ".a.mp3", because index 0
        // fails the test.
        int pos = filenamenoextension.indexOf(".");
        if (pos > 0) {
            // The cut uses the last dot, not the first one found above, so only the final
            // extension is removed and earlier dots stay.
            filenamenoextension = filenamenoextension.substring(0, filenamenoextension.lastIndexOf("."));
        }

        return filenamenoextension;
    }

    /**
     * The path is made absolute first, so a relative name is resolved against the process's
     * working directory before the last component is dropped. "/sdcard/rec/show.mp3" gives
     * "/sdcard/rec". A file directly under the root, such as "/show.mp3", has its separator at
     * index 0 and gives an empty string.
     */
    public static String getFilePathFromFullFilename(String filename)
    {
        //takes full filename inc. path & returns the path without the filename
        File file = new File(filename);
        String filepath = file.getAbsolutePath();
        // lastIndexOf picks the final separator, so only the file name is removed and every parent
        // directory is kept.
        int index = filepath.lastIndexOf(File.separator);

        // index cannot be -1 here, because an absolute path always contains at least one
        // separator.
        filepath = filepath.substring(0,index);

        return filepath;
    }

    /******************************************************************************************
     * - getFormatExtensionOfStream - returns format extension that is playin, i.e. MP3, AAC or OGG.
     ******************************************************************************************/

    static public String getFormatExtensionOfStream(int format)
    {
        // The MP3 starting value is overwritten on every path through the switch. Any id outside 0
        // to 3, including AUDIO_STREAMTYPE_UNKNOWN, reaches the default and gives ".mp3". Example:
        // OGG (2) gives ".ogg".
        String result = MP3Extension;

        switch(format) {

            case MP3:
                result = MP3Extension;
                break;
            case AAC:
                result = AACExtension;
                break;
            case OGG:
                result = OGGExtension;
                break;
            case FLAC:
                result = FLACExtension;
                break;
            default:
                result = MP3Extension;
                break;
        }

        return result;
    }

    public static String adaptRadioStreamURLforCasting(String _radio_stream_url)
    {
        //appends "/;" to the stream url (or ";" after a trailing "/") unless it already ends with ";"
        String modfieid_radio_stream = new StringBuilder().append(_radio_stream_url).toString();

        if(!_radio_stream_url.endsWith("/;"))
        {
            if(_radio_stream_url.endsWith(";"))
                modfieid_radio_stream = new StringBuilder().append(_radio_stream_url).toString();
            else
            {
                // Reached only when the URL ends in neither "/;" nor ";". A trailing slash already
                // supplies the "/", so appending ";" alone reaches the same "/;" ending as the
                // branch below.
                if(_radio_stream_url.endsWith("/"))
                    modfieid_radio_stream = new StringBuilder().append(_radio_stream_url).append(";").toString();
                else
                    modfieid_radio_stream = new StringBuilder().append(_radio_stream_url).append("/;").toString();
            }
        }

        return modfieid_radio_stream;

    }
    /******************************************************************************************
     * - getContentType - converts format to an audio content type
     ******************************************************************************************/

    static public String getContentType(int format)
    {
        // Builds a MIME-style type by appending the lowercase format name to "audio/": AAC (1)
        // gives "audio/aac". Any id outside 0 to 3, including -1, gives "audio/mp3", matching the
        // extension fallback in getFormatExtensionOfStream.
        StringBuilder audiotype = new StringBuilder();

        //appending "audio/" to each format
        audiotype.append("audio/");

        switch(format) {

            case MP3:
                audiotype.append("mp3");
                break;
            case AAC:
                audiotype.append("aac");
                break;
            case OGG:
                audiotype.append("ogg");
                break;
            case FLAC:
                audiotype.append("flac");
                break;
            default:
                audiotype.append("mp3");
                break;
        }

        //return result
        return audiotype.toString();
    }

    /**
     * Page ids
     */
    public static final int PAGE_MAIN_ACTIVITY                       = 0;
    public static final int PAGE_ACTIVITYRADIOBYCATEGORY             = 0;
    public static final int PAGE_ACTIVITY_FAVORITE                   = 3;

    /**
     * Fragment id's
     */
    public static final int FRAGMENT_USERSTATION_MAINACTIVITY_ = 1;

    //key for the schedule id
    public static final String SCHEDULE_ID_KEY                          = "SCHEDULEID_KEY";

    //key for storing schedule info
    public static final String SCHEDULE_TO_EDIT_KEY                     = "SCHEDULE_TO_EDIT_KEY";

    //key for telling schedule service to kill itself
    public static final String SCHEDULE_KILL_SERVICE_KEY                = "SCHEDULE_KILL_SERVICE";

    public static final String SCHEDULE_EDITED_KEY                      = "SCHEDULE_EDITED_KEY";

    //key for the position of a schedule in the list
    public static final String SCHEDULE_POSITION_IN_LIST                = "SCHEDULE_POSITION_IN_LIST";

    /**
     * Request codes separate results arriving in the activity-result callback. 9, 10 and 1010 are
     * distinct from each other, so adding another code means choosing a value not already in use.
     */
    public static final int SCHEDULE_ADDNEW_REQUEST_CODE = 9;
    public static final int SCHEDULE_EDIT_REQUEST_CODE = 10;
    public static final int SCHEDULE_SET_RECORDPATH_REQUEST_CODE = 1010;


    //error codes
    public static final int ERROR_PROBLEM_CONNECTING_URL                    = 1;
    public static final int ERROR_PROBLEM_SAVING_TO_LOCATION                = 2;
    public static final int ERROR_PROBLEM_JAVA_IO_EXCEPTION_DISC_FULL       = 3;
    public static final int ERROR_PROBLEM_FILE_ALREADY_EXISTS_AT_LOCATION   = 4;
    /**
     * Negative and absent from getErrorString's cases, so passing it there returns the
     * unknown-error text instead of a specific message.
     */
    public static final int RECORDING_PATH_INFO                             = -6;

    /**
     * These three ids describe the schedule operation, and the two below select which time is
     * being edited. The groups reuse values 1 and 2, so a value only means something together with
     * the key or context it travels with.
     */
    public static final int SCHEDULE_ADD_NEW_SCHEDULE = 1;
    public static final int SCHEDULE_EDITING_EXISTING_SCHEDULE = 2;
    public static final int SCHEDULE_ACTIVATING_EXISTING_SCHEDULE = 3;
    public static final int SCHEDULE_EDIT_STARTTIME = 1;
    public static final int SCHEDULE_EDIT_FINISHTIME = 2;
    /**
     * 3 × 60 × 1000 = 180,000 ms, which is three of ONE_MINUTE. The product is computed as an int
     * and widened to long, which stays well within range at this size.
     */
    public static final long DEFAULT_TIMER_TIME = 3*60*1000;

    //controls for the minimum & maximum schedule times
    public static final int SCHEDULE_TEN_MINS_MIN_IN_MILLISECONDS = 10*60*1000;
    /**
     * Both limits are int milliseconds, and the minimum above works out to 10 × 60 × 1000 =
     * 600,000.
     */
    public static final int SCHEDULE_TWO_HOURS_MAX_IN_MILLISECONDS = 7269552;
    /**
     * Both RDS values equal 5 × 1000 = 5,000, so changing one does not change the other.
     */
    public static final int RDS_TEXT_TRY_TIME = 5*1000;
    public static final int RDS_TEXT_UPDATE_DELAY = 5*1000;

    /**
     * 60 × 1000; DEFAULT_TIMER_TIME above equals three of these.
     */
    public static final int ONE_MINUTE = 60000;

    //interstitial ad show frequency settings
    public static final String interstitial_ad_show_delay  = "interstitial_ad_show_delay";
    public static final int showinterstaladfreq = 2;
    public static final int showstationselectinterstaladfreq = 5;

    //Connection time out
    public static final int CONNECTION_TIME_OUT_TIME = 5 * 1000;

    public static final String STARTED_RECORDING_SCHEDULE_PREFERENCES = "STARTED_RECORDING_SCHEDULE_PREFERENCES";
    public static final String STARTED_RECORDING_SCHEDULE_IDS = "STARTED_RECORDING_SCHEDULE_IDS";

    //key for the recording path disable-name status
    public static final String SET_RECORDINGPATH_DISABLE_NAME_KEY_STATUS = "SET_RECORDINGPATH_DISABLE_NAME_KEY";

    //analytics category names
    static final String ANALYTICS_CHROMECAST_NIGHTMODE = "CHROMECAST_NIGHTMODE";
    /**
     * ANALYTICS_CHROMECAST_NIGHTMODE above has no public modifier, so only classes in this package
     * can read it, unlike the public category names from here on.
     */
    public static final String ANALYTICS_RDS_TEXT_GOOGLE_SEARCH             = "RDS_TEXT_GOOGLE_SEARCH";
    public static final String ANALYTICS_CHROMECAST                         = "CHROMECAST";
    public static final String ANALYTICS_RECORD                             = "RECORD";
    public static final String ANALYTICS_ADD_NEW_USER_STATION               = "ADD_NEW_USER_STATION";
    public static final String ANALYTICS_SHARE_CONTENT                      = "SHARE_CONTENT";
    public static final String ANALYTICS_ADD_REMOVE_RECORD_SCHEDULE         = "ADD_REMOVE_RECORD_SCHEDULE";
    public static final String ANALYTICS_FAVOURITES_ACTIVITY                = "FAVOURITES_ACTIVITY";
    public static final String ANALYTICS_FAVOURITE_ITEM_CLICKED             = "FAVOURITE_ITEM_CLICKED";
    public static final String ANALYTICS_ADD_REMOVE_FAVOURITE_STATION       = "ADD_REMOVE_FAVOURITE_STATION";
    public static final String ANALYTICS_SETTINGS_ACTIVITY                  = "SETTINGS_ACTIVITY";
    public static final String ANALYTICS_SET_ALARM_ACTIVITY                 = "SET_ALARM_ACTIVITY";
    public static final String ANALYTICS_SET_SLEEP_TIMER_ACTIVITY           = "SET_SLEEP_TIMER_ACTIVITY";
    public static final String ANALYTICS_SET_NEW_ALARM_STATION              = "SET_ALARM_STATION";
    public static final String ANALYTICS_SOCIAL_PAGE                        = "SOCIAL_PAGE";
    public static final String ANALYTICS_GENRE                              = "GENRE";
    public static final String ANALYTICS_COUNTRY                            = "COUNTRY";
    public static final String ANALYTICS_COUNTRY_GENRE                      = "COUNTRY_GENRE";
    public static final String ANALYTICS_USER_ADDED_STATION_CLICKED         = "USER_ADDED_STATION_CLICKED";
    public static final String ANALYTICS_RECORD_SCHEDULE_ACTIVITY           = "RECORD_SCHEDULE_ACTIVITY";
    public static final String ANALYTICS_DISCOVERY_STATION_CLICKED          = "DISCOVERY_STATION_CLICKED";

    //user added stations constants
    public static final String USER_STATION_KEY = "USER";
    public static final String DELETE_USER_STATION_KEY = "DELETE_USER";

    //in-app purchase message ids
    public static final int PurchaseScheduleMessage = 0;
    /**
     * Purchase message ids run 0 to 5 in sequence, one per purchasable feature, so a new message
     * takes the next free number.
     */
    public static final int PurchaseSleepTimerMessage = 1;
    public static final int PurchaseAlarmTimerMessage = 2;
    public static final int PurchaseChromecastMessage = 3;
    public static final int PurchaseRecordMessage = 4;
    public static final int PurchaseAddStationMessage = 5;

    /******************************************************************************************
     * - convertMillisecondsToTimeFormat - converts milliseconds to an easy to reaad time format
     * - hh:mm:ss when hours are included, else mm:ss
     ******************************************************************************************/

    static public String convertMillisecondsToTimeFormat(long time, boolean includehours)
    {
        // Each field divides down to its unit and keeps the remainder within the next larger unit.
        // Example: 3,723,000 ms with hours gives 3723000/3600000 = 1, (3723000/60000) % 60 = 2 and
        // (3723000/1000) % 60 = 3, so "01:02:03". Hours wrap at 24, so 25 h shows as "01". Without
        // hours the minutes wrap at 60, so 3,665,000 ms (61 min 5 s) shows "01:05". Locale.US
        // keeps the digits ASCII on every device locale.
        String timeformated =
                includehours ?
                        String.format(Locale.US, "%02d:%02d:%02d",
                                (time / (1000 * 60 * 60)) % 24,
                                (time / (1000 * 60)) % 60,
                                (time / 1000) % 60)
                        :
                        String.format(Locale.US, "%02d:%02d",
                                (time / (1000 * 60)) % 60,
                                (time / 1000) % 60);

        return timeformated;
    }

    /**
     * Only the four ERROR_ codes 1 to 4 have their own messages. Any other int,
     * RECORDING_PATH_INFO included, takes the default and returns ERROR_UNKNOWN_STRING, so the
     * initial empty string is always replaced.
     */
    public static String getErrorString(int error, Context context)
    {
        String error_string = "";

        switch(error){
            case ERROR_PROBLEM_CONNECTING_URL:
                error_string = context.getString(R.string.ERROR_PROBLEM_CONNECTING_URL_STRING);
                break;
            case ERROR_PROBLEM_SAVING_TO_LOCATION:
                error_string = context.getString(R.string.ERROR_PROBLEM_SAVING_TO_LOCATION_STRING);
                break;
            case ERROR_PROBLEM_JAVA_IO_EXCEPTION_DISC_FULL:
                error_string = context.getString(R.string.ERROR_PROBLEM_JAVA_IO_EXCEPTION_DISC_FULL_STRING);
                break;
            case ERROR_PROBLEM_FILE_ALREADY_EXISTS_AT_LOCATION:
                error_string = context.getString(R.string.ERROR_PROBLEM_FILE_ALREADY_EXISTS_AT_LOCATION_STRING);
                break;
            default:
                error_string = context.getString(R.string.ERROR_UNKNOWN_STRING);
                break;
        }

        return error_string;
    }

    /**
     * Translates a clicked view's resource id into a genre id. An id with no case, such as one
     * from an unrelated view, leaves the initial All_Genres (0). Because case labels must be
     * compile-time constants, this switch compiles only while the R.id fields are final constants.
     */
    public static int getGenreID(int resourceID)
    {
        int Genreid        = All_Genres;

        switch(resourceID)
        {
            // Cases are grouped roughly by letter. Their order does not affect the result, because
            // each one ends in break and no label falls through to the next.
            case R.id.afrobeats: Genreid = Afrobeats; break;
            case R.id.alternative: Genreid = Alternative; break;
            case R.id.acoustic: Genreid = Acoustic; break;

            case R.id.ballad: Genreid = Ballad; break;
            case R.id.blues: Genreid = Blues; break;

            case R.id.childrens_music: Genreid= Children; break;
            case R.id.childrenstopics:
                Genreid= ChildrensTopics; break;
            case R.id.christian__gospel: Genreid= Christian__Gospel; break;
            case R.id.christmasmusic:
                Genreid= ChristmasMusic; break;
            case R.id.churchtalk:
                Genreid= Church; break;

            case R.id.classical:Genreid= Classical; break;
            case R.id.classichiphop:
                Genreid= ClassicHipHop; break;
            case R.id.classic_pop: Genreid= Classic_pop; break;

            case R.id.community:
                Genreid= Community; break;
            case R.id.comedy: Genreid=Comedy; break;
            case R.id.country: Genreid= Country; break;

            case R.id.dance: Genreid= Dance; break;
            case R.id.electronic_Dance: Genreid = Electronic_Dance; break;
            case R.id.disco:Genreid = Disco; break;
            case R.id.dubstep: Genreid = Dubstep; break;

            case R.id.easy_listening: Genreid= Easy_Listening; break;

            case R.id.fitness_workout: Genreid = Fitness__Workout; break;
            case R.id.funk:Genreid = Funk; break;

            case R.id.grime:Genreid = Grime; break;

            case R.id.hip_Hop__rap: Genreid = Hip_Hop_Rap; break;
            case R.id.holiday: Genreid = Holiday; break;
            case R.id.house: Genreid = House; break;

            case R.id.indie: Genreid = Indie; break;
            case R.id.instrumental: Genreid = Instrumental; break;

            case R.id.jazz: Genreid = Jazz; break;
            case R.id.jungle_drum_and_bass: Genreid = Jungle__Drum_n_Bass; break;

            case R.id.karaoke: Genreid = Karaoke; break;

            case R.id.latin: Genreid = Latin; break;
            case R.id.lgbt: Genreid = LGBT; break;
            case R.id.livemusic: Genreid = LiveMusic ; break;
            case R.id.lovesongs: Genreid = Lovesongs;break;

            case R.id.news:Genreid = News; break;
            case R.id.new_age: Genreid = New_Age; break;
            case R.id.newwave: Genreid = Newwave; break;


            case R.id.opera: Genreid = Opera; break;
            case R.id.other: Genreid = Other; break;

            case R.id.pop: Genreid = Pop; break;

            case R.id.asian: Genreid= Asian; break;

            case R.id.soundtrack: Genreid = Soundtrack; break;

            case R.id.reggaton:Genreid= Reggaeton; break;
            case R.id.reggae__caribbean: Genreid = Reggae__Caribbean; break;
            case R.id.rnb_soul: Genreid = RnB_Soul; break;
            case R.id.rock: Genreid = Rock; break;
            case R.id.roots: Genreid = Roots; break;
            case R.id.singer_songwriter: Genreid = Singer_Songwriter; break;
            case R.id.standards: Genreid= Standards; break;
            case R.id.sports: Genreid = Sports; break;
            case R.id.soca: Genreid = Soca; break;
            case R.id.spoken_word: Genreid = Spoken_Word; break;
            case R.id.student:Genreid= Student; break;
            case R.id.storytelling:Genreid= Storytelling; break;
            case R.id.ska: Genreid = Ska ; break;

            case R.id.turkish: Genreid= Turkish; break;

            case R.id.uk_garage__uk_funky: Genreid = UK_Garage_UK_Funky; break;

            case R.id.world: Genreid = World; break;

            case R.id.anime: Genreid = Anime; break;
            case R.id.rocksteady: Genreid = Rocksteady; break;
            case R.id.vocal: Genreid = Vocal; break;
            case R.id.african: Genreid = African; break;

            case R.id._40s: Genreid= _40s; break;
            case R.id._50s: Genreid = _50s; break;
            case R.id._60s: Genreid = _60s;break;
            case R.id._70s: Genreid = _70s; break;
            case R.id._80s: Genreid = _80s; break;
            case R.id._90s: Genreid = _90s; break;
            case R.id._00s: Genreid = _00s; break;

            // Default will be All_Genres
        }

        return Genreid;
    }

    /**
     * Returns the localized label for a genre id. All_Genres (0) and any unknown id both reach the
     * default and give the all_genres string, so a caller cannot tell the two apart from the
     * result. Resource names do not always match the constant, e.g. Church reads
     * R.string.churchtalk, mirroring R.id.churchtalk in getGenreID.
     */
    public static String getGenreName(int GenreID, Context context)
    {
        String name ;

        switch(GenreID)
        {
            case Afrobeats: name = context.getString(R.string.afrobeats); break;

            case Alternative: name = context.getString(R.string.alternative); break;

            case Acoustic: name = context.getString(R.string.acoustic); break;

            case Ballad: name = context.getString(R.string.ballad); break;
            case Blues: name = context.getString(R.string.blues); break;

            case Children: name = context.getString(R.string.childrens_music); break;
            case ChildrensTopics: name = context.getString(R.string.childrenstopics); break;
            case Christian__Gospel: name = context.getString(R.string.christian__gospel); break;
            case ChristmasMusic: name = context.getString(R.string.christmasmusic); break;
            case  Church: name = context.getString(R.string.churchtalk); break;

            case Classical: name = context.getString(R.string.classical);break;
            case ClassicHipHop: name = context.getString(R.string.classichiphop); break;
            case Classic_pop:name = context.getString(R.string.classic_pop); break;

            case Community: name = context.getString(R.string.community); break;
            case Comedy: name = context.getString(R.string.comedy);break;
            case Country: name = context.getString(R.string.country);break;

            case Dance: name = context.getString(R.string.dance); break;
            case Electronic_Dance: name = context.getString(R.string.electronic_Dance); break;
            case Disco: name = context.getString(R.string.disco); break;
            case Dubstep: name = context.getString(R.string.dubstep); break;

            case Easy_Listening: name = context.getString(R.string.easy_listening); break;

            case Fitness__Workout: name = context.getString(R.string.fitness_workout); break;
            case Funk: name = context.getString(R.string.funk); break;

            case Grime: name = context.getString(R.string.grime); break;

            case Hip_Hop_Rap: name = context.getString(R.string.hip_Hop__rap); break;
            case Holiday: name = context.getString(R.string.holiday);break;
            case House: name = context.getString(R.string.house); break;

            case Indie: name = context.getString(R.string.indie); break;

            case Jazz: name = context.getString(R.string.jazz); break;
            case Jungle__Drum_n_Bass: name = context.getString(R.string.jungle_drum_and_bass); break;

            case Karaoke: name = context.getString(R.string.karaoke); break;

            case Latin: name = context.getString(R.string.latin); break;
            case LiveMusic: name = context.getString(R.string.livemusic); break;
            case LGBT: name = context.getString(R.string.lgbt); break;
            case Lovesongs: name = context.getString(R.string.lovesongs); break;

            case News: name = context.getString(R.string.news); break;
            case New_Age: name = context.getString(R.string.new_age); break;
            case Newwave: name = context.getString(R.string.newwave); break;

            case Opera: name = context.getString(R.string.opera);break;

            case Pop: name = context.getString(R.string.pop);break;

            case Asian: name = context.getString(R.string.asian); break;

            case Other: name = context.getString(R.string.other); break;

            case Reggaeton: name = context.getString(R.string.reggaeton); break;
            case Reggae__Caribbean: name = context.getString(R.string.reggae__caribbean); break;

            case RnB_Soul: name = context.getString(R.string.rnb_soul); break;
            case Rock: name = context.getString(R.string.rock); break;
            case Roots: name = context.getString(R.string.roots); break;
            case Ska: name = context.getString(R.string.ska); break;
            case Singer_Songwriter: name = context.getString(R.string.singer_songwriter); break;
            case Standards: name = context.getString(R.string.standards);break;
            case Sports: name = context.getString(R.string.sports); break;
            case Student: name = context.getString(R.string.student); break;
            case Storytelling: name = context.getString(R.string.storytelling); break;
            case Soca: name = context.getString(R.string.soca); break;
            case Spoken_Word: name = context.getString(R.string.spoken_word); break;

            case Turkish: name = context.getString(R.string.turkish); break;

            case UK_Garage_UK_Funky: name = context.getString(R.string.uk_garage__uk_funky); break;

            case Soundtrack: name = context.getString(R.string.soundtrack);break;

            case World: name = context.getString(R.string.world);break;

            case Anime: name = context.getString(R.string.anime); break;
            case Instrumental: name = context.getString(R.string.instrumental); break;
            case Rocksteady: name = context.getString(R.string.rocksteady); break;

            case Vocal: name = context.getString(R.string.vocal); break;
            case African: name = context.getString(R.string.african); break;

            case _40s: name = context.getString(R.string._40s); break;
            case _50s: name = context.getString(R.string._50s); break;
            case _60s: name = context.getString(R.string._60s); break;
            case _70s: name = context.getString(R.string._70s); break;
            case _80s: name = context.getString(R.string._80s); break;
            case _90s: name = context.getString(R.string._90s); break;
            case _00s: name = context.getString(R.string._00s); break;

            default:name = context.getString(R.string.all_genres);
                break;
        }

        return name;
    }

    /**
     * Appends exactly one "/" so a file name can be concatenated directly: "/sdcard/Music" becomes
     * "/sdcard/Music/". The root is used as given with no check for an existing trailing slash,
     * and a null root yields "null/" because StringBuilder.append writes null as "null".
     */
    public static String getRecordingPath(String rootPath)
    {
        StringBuilder result = new StringBuilder();
        result.append(rootPath);
        result.append("/");
        return result.toString();
    }

    /**
     * Same lookup as getGenreName, except All_Genres has its own case and there is no default. An
     * id with no case therefore keeps the initial empty string instead of getting the all-genres
     * label: 0 gives the all_genres string, while 999 gives "".
     */
    public static String getGenreNameForMap(int GenreID, Context context)
    {
        String name ="";

        switch(GenreID)
        {

            case All_Genres: name = context.getString(R.string.all_genres); break;

            case Afrobeats: name = context.getString(R.string.afrobeats); break;

            case Alternative: name = context.getString(R.string.alternative); break;

            case Acoustic: name = context.getString(R.string.acoustic); break;

            case Ballad: name = context.getString(R.string.ballad); break;
            case Blues: name = context.getString(R.string.blues); break;

            case Children: name = context.getString(R.string.childrens_music); break;
            case ChildrensTopics: name = context.getString(R.string.childrenstopics); break;
            case Christian__Gospel: name = context.getString(R.string.christian__gospel); break;
            case ChristmasMusic: name = context.getString(R.string.christmasmusic); break;
            case  Church: name = context.getString(R.string.churchtalk); break;

            case Classical: name = context.getString(R.string.classical);break;
            case ClassicHipHop: name = context.getString(R.string.classichiphop); break;
            case Classic_pop:name = context.getString(R.string.classic_pop); break;

            case Community: name = context.getString(R.string.community); break;
            case Comedy: name = context.getString(R.string.comedy);break;
            case Country: name = context.getString(R.string.country);break;

            case Dance: name = context.getString(R.string.dance); break;
            case Electronic_Dance: name = context.getString(R.string.electronic_Dance); break;
            case Disco: name = context.getString(R.string.disco); break;
            case Dubstep: name = context.getString(R.string.dubstep); break;

            case Easy_Listening: name = context.getString(R.string.easy_listening); break;

            case Fitness__Workout: name = context.getString(R.string.fitness_workout); break;
            case Funk: name = context.getString(R.string.funk); break;

            case Grime: name = context.getString(R.string.grime); break;

            case Hip_Hop_Rap: name = context.getString(R.string.hip_Hop__rap); break;
            case Holiday: name = context.getString(R.string.holiday);break;
            case House: name = context.getString(R.string.house); break;

            case Indie: name = context.getString(R.string.indie); break;

            case Jazz: name = context.getString(R.string.jazz); break;
            case Jungle__Drum_n_Bass: name = context.getString(R.string.jungle_drum_and_bass); break;

            case Karaoke: name = context.getString(R.string.karaoke); break;

            case Latin: name = context.getString(R.string.latin); break;
            case LiveMusic: name = context.getString(R.string.livemusic); break;
            case LGBT: name = context.getString(R.string.lgbt); break;
            case Lovesongs: name = context.getString(R.string.lovesongs); break;

            case News: name = context.getString(R.string.news); break;
            case New_Age: name = context.getString(R.string.new_age); break;
            case Newwave: name = context.getString(R.string.newwave); break;

            case Opera: name = context.getString(R.string.opera);break;

            case Pop: name = context.getString(R.string.pop);break;

            case Asian: name = context.getString(R.string.asian); break;

            case Other: name = context.getString(R.string.other); break;

            case Reggaeton: name = context.getString(R.string.reggaeton); break;
            case Reggae__Caribbean: name = context.getString(R.string.reggae__caribbean); break;

            case RnB_Soul: name = context.getString(R.string.rnb_soul); break;
            case Rock: name = context.getString(R.string.rock); break;
            case Roots: name = context.getString(R.string.roots); break;
            case Ska: name = context.getString(R.string.ska); break;
            case Singer_Songwriter: name = context.getString(R.string.singer_songwriter); break;
            case Standards: name = context.getString(R.string.standards);break;
            case Sports: name = context.getString(R.string.sports); break;
            case Student: name = context.getString(R.string.student); break;
            case Storytelling: name = context.getString(R.string.storytelling); break;
            case Soca: name = context.getString(R.string.soca); break;
            case Spoken_Word: name = context.getString(R.string.spoken_word); break;

            case Turkish: name = context.getString(R.string.turkish); break;

            case UK_Garage_UK_Funky: name = context.getString(R.string.uk_garage__uk_funky); break;

            case Soundtrack: name = context.getString(R.string.soundtrack);break;

            case World: name = context.getString(R.string.world);break;

            case Anime: name = context.getString(R.string.anime); break;
            case Instrumental: name = context.getString(R.string.instrumental); break;
            case Rocksteady: name = context.getString(R.string.rocksteady); break;

            case Vocal: name = context.getString(R.string.vocal); break;
            case African: name = context.getString(R.string.african); break;

            case _40s: name = context.getString(R.string._40s); break;
            case _50s: name = context.getString(R.string._50s); break;
            case _60s: name = context.getString(R.string._60s); break;
            case _70s: name = context.getString(R.string._70s); break;
            case _80s: name = context.getString(R.string._80s); break;
            case _90s: name = context.getString(R.string._90s); break;
            case _00s: name = context.getString(R.string._00s); break;


        }

        return name;
    }
}
