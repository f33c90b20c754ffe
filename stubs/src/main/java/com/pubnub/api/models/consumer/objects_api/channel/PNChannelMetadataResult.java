/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer.objects_api.channel;

public class PNChannelMetadataResult {
    private final String event; private final PNChannelMetadata data;
    public PNChannelMetadataResult(String event, PNChannelMetadata data) { this.event = event; this.data = data; }
    /** "set" or "delete" */
    public String getEvent() { return event; }
    public PNChannelMetadata getData() { return data; }
}
