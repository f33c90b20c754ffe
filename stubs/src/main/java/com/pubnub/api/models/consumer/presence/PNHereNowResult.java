/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer.presence;

import java.util.Map;

public class PNHereNowResult {
    private final int totalChannels, totalOccupancy; private final Map<String, PNHereNowChannelData> channels;
    public PNHereNowResult(int totalChannels, int totalOccupancy, Map<String, PNHereNowChannelData> channels) {
        this.totalChannels = totalChannels; this.totalOccupancy = totalOccupancy; this.channels = channels;
    }
    public int getTotalChannels() { return totalChannels; }
    public int getTotalOccupancy() { return totalOccupancy; }
    public Map<String, PNHereNowChannelData> getChannels() { return channels; }
}
