/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer.pubsub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class PNMessageResult extends BasePubSubResult {
    private final JsonElement message;
    /** The payload is kept as JSON; any other object is turned into its JSON tree. */
    public PNMessageResult(BasePubSubResult base, Object message) {
        super(base);
        this.message = message == null ? null : message instanceof JsonElement ? (JsonElement) message : new Gson().toJsonTree(message);
    }
    public JsonElement getMessage() { return message; }
    @Override public String toString() { return "PNMessageResult(channel=" + getChannel() + ", timetoken=" + getTimetoken() + ", message=" + message + ")"; }
}
