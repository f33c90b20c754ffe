/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer.presence;

import com.google.gson.JsonElement;

public class PNHereNowOccupantData {
    private final String uuid; private final JsonElement state;
    public PNHereNowOccupantData(String uuid, JsonElement state) { this.uuid = uuid; this.state = state; }
    public String getUuid() { return uuid; }
    public JsonElement getState() { return state; }
}
