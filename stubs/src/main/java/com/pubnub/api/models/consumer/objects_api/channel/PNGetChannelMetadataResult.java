/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer.objects_api.channel;

public class PNGetChannelMetadataResult {
    private final int status; private final PNChannelMetadata data;
    public PNGetChannelMetadataResult(int status, PNChannelMetadata data) { this.status = status; this.data = data; }
    public int getStatus() { return status; }
    public PNChannelMetadata getData() { return data; }
}
