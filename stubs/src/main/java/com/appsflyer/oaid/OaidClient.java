/*
 * Stand-in for AppsFlyer's OAID module (the Open Anonymous Device Identifier of Chinese phone makers), which is not
 * served. No OAID provider exists on this machine, so fetch finds no identifier, as on a phone without one.
 */
package com.appsflyer.oaid;

import android.content.Context;

public final class OaidClient {

    public OaidClient(Context context) {
    }

    public void setLogging(boolean enabled) {
    }

    /** The identifier and its limit-ad-tracking flag; null when the device has no OAID provider. */
    public Info fetch() {
        return null;
    }

    public static final class Info {
        private final String id;
        private final Boolean lat;

        public Info(String id, Boolean lat) {
            this.id = id;
            this.lat = lat;
        }

        public String getId() {
            return id;
        }

        public Boolean getLat() {
            return lat;
        }
    }
}
