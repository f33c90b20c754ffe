/*
 * Stand-in for Xiaomi's GetApps install-referrer client, which is not served; AppsFlyer's SDK asks it for the
 * install referrer when it starts. There is no GetApps store on this machine: a connection always finishes with
 * "service unavailable", as on a phone without the store.
 */
package com.miui.referrer.api;

import android.content.Context;

public final class GetAppsReferrerClient {

    /** The setup result a phone without the GetApps store reports. */
    public static final int SERVICE_UNAVAILABLE = 1;

    public static final Companion Companion = new Companion();

    private GetAppsReferrerClient() {
    }

    public void startConnection(GetAppsReferrerStateListener listener) {
        listener.onGetAppsReferrerSetupFinished(SERVICE_UNAVAILABLE);
    }

    public boolean isReady() {
        return false;
    }

    public GetAppsReferrerDetails getInstallReferrer() {
        throw new IllegalStateException("Not connected: no GetApps store on this device");
    }

    public void endConnection() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Builder newBuilder(Context context) {
            return new Builder();
        }
    }

    public static final class Builder {
        public GetAppsReferrerClient build() {
            return new GetAppsReferrerClient();
        }
    }
}
