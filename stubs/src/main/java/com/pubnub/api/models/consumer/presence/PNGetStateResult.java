/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer.presence;

import com.google.gson.JsonElement;
import java.util.Map;

public class PNGetStateResult {
    private final Map<String, JsonElement> stateByUUID;
    public PNGetStateResult(Map<String, JsonElement> stateByUUID) { this.stateByUUID = stateByUUID; }
    /** channel -> state of the asked uuid on that channel */
    public Map<String, JsonElement> getStateByUUID() { return stateByUUID; }
}
