package com.zalrovik.radiotune.utilities;

import android.content.Context;
import android.os.Bundle;

import com.zalrovik.radiotune.R;
import com.zalrovik.radiotune.firebase.Analytics;

public final class AnalyticsLogger
{

    public static void log_add_remove_record_schedule(Context context)
    {
        String COMAPIPALM = "ADD_REMOVE_RECORD_SCHEDULE";
        Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM,
                context.getResources().getString(R.string.analytics_recordschedule_item_clicked));
    }

    public static void log_analytics_RDSText_GoogleSearch(Context context)
    {
        String COMAPIPALM = "RDS_TEXT_GOOGLE_SEARCH";
        Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM,
                context.getResources().getString(R.string.analytics_rdstext_googlesearch));
    }

    public static void log_analytics_addnewstation(Context context)
    {
        String COMAPIPALM = "ADD_NEW_USER_STATION";
        Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM,
                context.getResources().getString(R.string.analytics_addnewstation));
    }

    public static void log_analytics_chromecast(Context context)
    {
        String COMAPIPALM = "CHROMECAST";
        Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM,
                context.getResources().getString(R.string.analytics_chromecast));
    }

    public static void log_analytics_chromecast_nightmode(Context context, boolean isOn)
    {
        String COMAPIPALM = "CHROMECAST_NIGHTMODE";
        if (isOn)
        {
            Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM,
                    context.getResources().getString(R.string.analytics_nightmode_on));

        }
        else
        {
            Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM,
                    context.getResources().getString(R.string.analytics_nightmode_off));
        }
    }

    public static void log_analytics_country(Context context, String countryname)
    {
        String COMAPIPALM = "COUNTRY";
        Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM, countryname);
    }

    public static void log_analytics_country_genre(Context context, String countryname)
    {
        String COMAPIPALM = "COUNTRY_GENRE";
        Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM, countryname);
    }

    public static void log_analytics_discoverclicked(Context context)
    {
        String COMAPIPALM = "DISCOVERY_STATION_CLICKED";
        Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM,
                context.getResources().getString(R.string.analytics_discoverclicked));
    }

    public static void log_analytics_favourite_activity(Context context)
    {
        String COMAPIPALM = "FAVOURITES_ACTIVITY";
        Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM,
                context.getResources().getString(R.string.analytics_favourite_activity));
    }

    public static void log_analytics_favourite_add_remove(Context context)
    {
        String COMAPIPALM = "ADD_REMOVE_FAVOURITE_STATION";
        Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM,
                context.getResources().getString(R.string.analytics_favourite));
    }

    public static void log_analytics_favourite_item_clicked(Context context)
    {
        String COMAPIPALM = "FAVOURITE_ITEM_CLICKED";
        Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM,
                context.getResources().getString(R.string.analytics_favourite_item_clicked));
    }

    public static void log_analytics_genre(Context context, String genre)
    {
        String COMAPIPALM = "GENRE";
        Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM, genre);
    }

    public static void log_analytics_setalarm(Context context)
    {
        Bundle params = new Bundle();
        String COMAPIPALM = "SET_ALARM_ACTIVITY";
        Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM,
                context.getResources().getString(R.string.analytics_setalarm));
    }

    public static void log_analytics_setnewalarmstation(Context context)
    {
        String COMAPIPALM = "SET_ALARM_STATION";
        Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM,
                context.getResources().getString(R.string.analytics_setnewalarmstation));
    }

    public static void log_analytics_setsleeptimer(Context context)
    {
        String COMAPIPALM = "SET_SLEEP_TIMER_ACTIVITY";
        Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM,
                context.getResources().getString(R.string.analytics_setsleeptimer));
    }

    public static void log_analytics_settings(Context context)
    {
        String COMAPIPALM = "SETTINGS_ACTIVITY";
        Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM,
                context.getResources().getString(R.string.analytics_settings));
    }

    public static void log_analytics_social(Context context)
    {
        String COMAPIPALM = "SOCIAL_PAGE";
        Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM,
                context.getResources().getString(R.string.analytics_social));
    }

    public static void log_analytics_useraddedstation(Context context)
    {
        String COMAPIPALM = "USER_ADDED_STATION_CLICKED";
        Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM,
                context.getResources().getString(R.string.analytics_useraddedstation));
    }

    public static void log_record_(Context context)
    {
        String COMAPIPALM = "RECORD";
        Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM,
                context.getResources().getString(R.string.analytics_record));
    }

    public static void log_record_schedule(Context context)
    {
        String COMAPIPALM = "RECORD_SCHEDULE_ACTIVITY";
        Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM,
                context.getResources().getString(R.string.analytics_recordschedule));
    }

    public static void log_share_content(Context context)
    {
        String COMAPIPALM = "SHARE_CONTENT";
        Analytics.getFirebaseAnalytics().logEvent(COMAPIPALM,
                context.getResources().getString(R.string.analytics_sharecontent));
    }
}
