/*
 * Stand-in for MoEngage's push helper (the MoEngage SDK is not served). It only tells whether a
 * push payload was sent by MoEngage: MoEngage marks its pushes with "push_from" = "moengage".
 */
package com.moengage.pushbase;

import java.util.Map;

public final class MoEPushHelper {

    private static final MoEPushHelper INSTANCE = new MoEPushHelper();

    private MoEPushHelper() {
    }

    public static MoEPushHelper getInstance() {
        return INSTANCE;
    }

    public boolean isFromMoEngagePlatform(Map<String, String> payload) {
        return payload != null && "moengage".equals(payload.get("push_from"));
    }
}
