/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer.pubsub.files;

public class PNFileEventResult {
    private final String channel; private final Long timetoken; private final String publisher;
    public PNFileEventResult(String channel, Long timetoken, String publisher) { this.channel = channel; this.timetoken = timetoken; this.publisher = publisher; }
    public String getChannel() { return channel; }
    public Long getTimetoken() { return timetoken; }
    public String getPublisher() { return publisher; }
}
