/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api;

public class UserId {
    private final String value;
    public UserId(String value) { this.value = value; }
    public String getValue() { return value; }
    @Override public String toString() { return value; }
}
