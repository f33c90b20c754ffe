/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer.presence;

import java.util.List;

public class PNHereNowChannelData {
    private final String channelName; private final int occupancy; private final List<PNHereNowOccupantData> occupants;
    public PNHereNowChannelData(String channelName, int occupancy, List<PNHereNowOccupantData> occupants) {
        this.channelName = channelName; this.occupancy = occupancy; this.occupants = occupants;
    }
    public String getChannelName() { return channelName; }
    public int getOccupancy() { return occupancy; }
    public List<PNHereNowOccupantData> getOccupants() { return occupants; }
}
