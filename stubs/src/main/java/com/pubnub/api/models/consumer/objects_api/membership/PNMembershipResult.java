/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer.objects_api.membership;

public class PNMembershipResult {
    private final String event; private final Object data;
    public PNMembershipResult(String event, Object data) { this.event = event; this.data = data; }
    public String getEvent() { return event; }
    public Object getData() { return data; }
}
