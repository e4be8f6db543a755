/*
 * Initializes the cast library once, when the application process starts, by passing this
 * Application and a configuration built from the chromecast_app_id string resource to e.a. The
 * builder calls run in the order shown and end with a(), whose result is the configuration object
 * handed to e.a.
 */
package com.zalrovik.radiotune.activities.ChromeCast;

import android.app.Application;

import com.google.android.libraries.cast.companionlibrary.cast.b_2;
import com.google.android.libraries.cast.companionlibrary.cast.e;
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
        e.a(this, new b_2.a_2(getString(R.string.chromecast_app_id))
                                .g()
                                .f()
                                .b()
                                .c()
                                .d()
                                .e()
                                .a());
    }
}
