/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer.presence;

import com.google.gson.JsonElement;

public class PNSetStateResult {
    private final JsonElement state;
    public PNSetStateResult(JsonElement state) { this.state = state; }
    public JsonElement getState() { return state; }
    @Override public String toString() { return "PNSetStateResult(state=" + state + ")"; }
}
