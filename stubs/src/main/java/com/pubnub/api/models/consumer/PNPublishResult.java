/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer;

public class PNPublishResult {
    private final Long timetoken;
    public PNPublishResult(Long timetoken) { this.timetoken = timetoken; }
    public Long getTimetoken() { return timetoken; }
}
