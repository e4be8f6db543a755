/*
 * Initializes the cast library once, when the application process starts, by passing this
 * Application and a configuration built from the chromecast_app_id string resource to
 * VideoCastManager.initialize. The builder calls run in the order shown and end with build(), whose
 * result is the configuration object handed to initialize.
 */
package com.zalrovik.radiotune.activities.ChromeCast;

import android.app.Application;

import com.google.android.libraries.cast.companionlibrary.cast.CastConfiguration;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.zalrovik.radiotune.R;

/**
 * A base {@link Application} that is used for all the common initialization required
 * to be performed across the application.
 */
public class CastApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the cast manager with the configuration built from the app id
        VideoCastManager.initialize(this, new CastConfiguration.Builder(getString(R.string.chromecast_app_id))
                                .enableAutoReconnect()
                                .enableCaptionManagement()
                                .enableDebug()
                                .enableLockScreen()
                                .enableNotification()
                                .enableWifiReconnection()
                                .build());
    }
}
