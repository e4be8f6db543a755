/*
 * Stand-in for the Chromecast companion library's cast configuration (stubs/: the library is not
 * served here). It keeps the receiver app id that its builder a_2 was given; the builder's feature
 * switches g() f() b() c() d() e() are taken and have no device to act on.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

public class b_2 {

    public final String appId;

    b_2(String appId) {
        this.appId = appId;
    }

    public static class a_2 {

        private final String appId;

        public a_2(String appId) {
            this.appId = appId;
        }

        public a_2 b() { return this; }
        public a_2 c() { return this; }
        public a_2 d() { return this; }
        public a_2 e() { return this; }
        public a_2 f() { return this; }
        public a_2 g() { return this; }

        public b_2 a() {
            return new b_2(appId);
        }
    }
}
