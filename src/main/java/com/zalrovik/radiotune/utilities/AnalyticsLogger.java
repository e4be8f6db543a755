/*
 * Reports user actions to analytics. Every method gets the shared analytics object from
 * Analytics.getFirebaseAnalytics() and calls logEvent with two values: an event-name constant from
 * RadioTuneUtilities and a text value. For most events the text is a fixed string resource read
 * through the given Context, so that Context must be non-null. The country, country-genre and
 * genre methods log the caller's string instead. The class keeps no state, so its methods can be
 * called in any order.
 */
package com.zalrovik.radiotune.utilities;

import android.content.Context;

import com.zalrovik.radiotune.R;
import com.zalrovik.radiotune.firebase.Analytics;

/**
 * Final, with only static methods, so callers use it without creating an instance.
 */
public final class AnalyticsLogger
{

    /**
     * The resource text is looked up on each call, not cached, so a changed resources
     * configuration is reflected in the next event.
     */
    public static void log_add_remove_record_schedule(Context context)
    {
        Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_ADD_REMOVE_RECORD_SCHEDULE,
                context.getResources().getString(R.string.analytics_recordschedule_item_clicked));
    }

    public static void log_analytics_RDSText_GoogleSearch(Context context)
    {
        Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_RDS_TEXT_GOOGLE_SEARCH,
                context.getResources().getString(R.string.analytics_rdstext_googlesearch));
    }

    public static void log_analytics_addnewstation(Context context)
    {
        Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_ADD_NEW_USER_STATION,
                context.getResources().getString(R.string.analytics_addnewstation));
    }

    public static void log_analytics_chromecast(Context context)
    {
        Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_CHROMECAST,
                context.getResources().getString(R.string.analytics_chromecast));
    }

    /**
     * Both branches log under the same night-mode event name and differ only in the text (the on
     * or off resource), so the two states are told apart by value, not by event.
     */
    public static void log_analytics_chromecast_nightmode(Context context, boolean isOn)
    {
        if (isOn)
        {
            Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_CHROMECAST_NIGHTMODE,
                    context.getResources().getString(R.string.analytics_nightmode_on));

        }
        else
        {
            Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_CHROMECAST_NIGHTMODE,
                    context.getResources().getString(R.string.analytics_nightmode_off));
        }
    }

    /**
     * Logs countryname exactly as given, with no resource lookup. The Context is not read, and a
     * null or empty name is passed through unchanged.
     */
    public static void log_analytics_country(Context context, String countryname)
    {
        Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_COUNTRY, countryname);
    }

    /**
     * Takes the same kind of country name as log_analytics_country but files it under the
     * country-genre event, so one name can be recorded under two different events.
     */
    public static void log_analytics_country_genre(Context context, String countryname)
    {
        Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_COUNTRY_GENRE, countryname);
    }

    public static void log_analytics_discoverclicked(Context context)
    {
        Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_DISCOVERY_STATION_CLICKED,
                context.getResources().getString(R.string.analytics_discoverclicked));
    }

    public static void log_analytics_favourite_activity(Context context)
    {
        Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_FAVOURITES_ACTIVITY,
                context.getResources().getString(R.string.analytics_favourite_activity));
    }

    public static void log_analytics_favourite_add_remove(Context context)
    {
        Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_ADD_REMOVE_FAVOURITE_STATION,
                context.getResources().getString(R.string.analytics_favourite));
    }

    public static void log_analytics_favourite_item_clicked(Context context)
    {
        Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_FAVOURITE_ITEM_CLICKED,
                context.getResources().getString(R.string.analytics_favourite_item_clicked));
    }

    /**
     * Like the country methods, logs the caller's genre text directly rather than a resource
     * string.
     */
    public static void log_analytics_genre(Context context, String genre)
    {
        Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_GENRE, genre);
    }

    public static void log_analytics_setalarm(Context context)
    {
        Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_SET_ALARM_ACTIVITY,
                context.getResources().getString(R.string.analytics_setalarm));
    }

    public static void log_analytics_setnewalarmstation(Context context)
    {
        Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_SET_NEW_ALARM_STATION,
                context.getResources().getString(R.string.analytics_setnewalarmstation));
    }

    public static void log_analytics_setsleeptimer(Context context)
    {
        Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_SET_SLEEP_TIMER_ACTIVITY,
                context.getResources().getString(R.string.analytics_setsleeptimer));
    }

    public static void log_analytics_settings(Context context)
    {
        Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_SETTINGS_ACTIVITY,
                context.getResources().getString(R.string.analytics_settings));
    }

    public static void log_analytics_social(Context context)
    {
        Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_SOCIAL_PAGE,
                context.getResources().getString(R.string.analytics_social));
    }

    public static void log_analytics_useraddedstation(Context context)
    {
        Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_USER_ADDED_STATION_CLICKED,
                context.getResources().getString(R.string.analytics_useraddedstation));
    }

    /**
     * Logs the plain recording event. log_record_schedule below uses a separate event constant and
     * resource for the record-schedule activity.
     */
    public static void log_record_(Context context)
    {
        Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_RECORD,
                context.getResources().getString(R.string.analytics_record));
    }

    public static void log_record_schedule(Context context)
    {
        Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_RECORD_SCHEDULE_ACTIVITY,
                context.getResources().getString(R.string.analytics_recordschedule));
    }

    public static void log_share_content(Context context)
    {
        Analytics.getFirebaseAnalytics().logEvent(RadioTuneUtilities.ANALYTICS_SHARE_CONTENT,
                context.getResources().getString(R.string.analytics_sharecontent));
    }
}
