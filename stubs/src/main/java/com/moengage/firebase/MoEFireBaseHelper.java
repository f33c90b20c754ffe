/*
 * Stand-in for MoEngage's Firebase bridge (the MoEngage SDK is not served). It keeps the last push
 * token and payload it was given for this process and sends and shows nothing.
 */
package com.moengage.firebase;

import android.content.Context;

import java.util.Map;

public final class MoEFireBaseHelper {

    private static final MoEFireBaseHelper INSTANCE = new MoEFireBaseHelper();

    private volatile String pushToken;
    private volatile Map<String, String> lastPayload;

    private MoEFireBaseHelper() {
    }

    public static MoEFireBaseHelper getInstance() {
        return INSTANCE;
    }

    public void passPushToken(Context context, String token) {
        pushToken = token;
    }

    public void passPushPayload(Context context, Map<String, String> payload) {
        lastPayload = payload;
    }

    /** The token last given to {@link #passPushToken}, or null. */
    public String getPushToken() {
        return pushToken;
    }

    /** The payload last given to {@link #passPushPayload}, or null. */
    public Map<String, String> getLastPayload() {
        return lastPayload;
    }
}
