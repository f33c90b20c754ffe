/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api;

import com.pubnub.api.enums.PNLogVerbosity;

public class PNConfiguration {
    private UserId userId;
    private String subscribeKey, publishKey;
    private boolean secure = true;
    private PNLogVerbosity logVerbosity = PNLogVerbosity.NONE;
    private int presenceTimeout = 300;

    public PNConfiguration(UserId userId) { this.userId = userId; }
    public PNConfiguration setSubscribeKey(String key) { subscribeKey = key; return this; }
    public PNConfiguration setPublishKey(String key) { publishKey = key; return this; }
    public PNConfiguration setSecure(boolean secure) { this.secure = secure; return this; }
    public PNConfiguration setLogVerbosity(PNLogVerbosity v) { logVerbosity = v; return this; }
    public PNConfiguration setUserId(UserId userId) { this.userId = userId; return this; }
    public PNConfiguration setPresenceTimeout(int seconds) { presenceTimeout = seconds; return this; }
    public UserId getUserId() { return userId; }
    public String getSubscribeKey() { return subscribeKey; }
    public String getPublishKey() { return publishKey; }
    public int getPresenceTimeout() { return presenceTimeout; }
}
