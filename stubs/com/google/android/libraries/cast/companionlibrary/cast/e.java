/*
 * Stand-in for the Chromecast companion library's cast manager (stubs/: the library is not served
 * here, and no cast device is rebuilt). Its static a(Context, b_2) is the manager's one-time
 * initialisation: the stand-in keeps the application context and the configuration it was given.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;

public class e {

    public static Context context;
    public static b_2 config;

    public static void a(Context context, b_2 config) {
        e.context = context;
        e.config = config;
    }
}
