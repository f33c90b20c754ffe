/*
 * Stand-in for AppsFlyer's LVL module (its Google Play licence verification), which is not served. The AppsFlyer SDK
 * calls checkLicense when it starts; no licence server is reachable here, so the check always refuses.
 */
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {

    private AppsFlyerLVL() {
    }

    /** The SDK's callback for a licence check. */
    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("No licence server is available: the licence check is refused"));
    }
}
