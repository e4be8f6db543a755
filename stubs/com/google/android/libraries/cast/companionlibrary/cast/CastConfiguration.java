/*
 * Stand-in for the Chromecast companion library's cast configuration (stubs/: the library is not
 * served here). It keeps the receiver app id that its Builder was given; the Builder's feature
 * switches are taken and have no device to act on.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

public class CastConfiguration {

    public final String appId;

    CastConfiguration(String appId) {
        this.appId = appId;
    }

    public static class Builder {

        private final String appId;

        public Builder(String appId) {
            this.appId = appId;
        }

        public Builder enableDebug() { return this; }
        public Builder enableLockScreen() { return this; }
        public Builder enableNotification() { return this; }
        public Builder enableWifiReconnection() { return this; }
        public Builder enableCaptionManagement() { return this; }
        public Builder enableAutoReconnect() { return this; }

        public CastConfiguration build() {
            return new CastConfiguration(appId);
        }
    }
}
