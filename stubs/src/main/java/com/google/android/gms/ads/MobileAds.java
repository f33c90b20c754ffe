/*
 * Stand-in for Google Mobile Ads' entry point (play-services-ads is not served): initialize() only
 * records that the SDK was started. No ad is requested or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private static volatile boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
