/*
 * Stand-in for the Chromecast companion library's cast manager (stubs/: the library is not served
 * here, and no cast device is rebuilt). Its static initialize(Context, CastConfiguration) is the
 * manager's one-time set-up: the stand-in keeps the application context and the configuration it
 * was given.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;

public class VideoCastManager {

    public static Context context;
    public static CastConfiguration config;

    public static void initialize(Context context, CastConfiguration config) {
        VideoCastManager.context = context;
        VideoCastManager.config = config;
    }
}
