/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer.history;

import com.google.gson.JsonElement;

public class PNHistoryItemResult {
    private final JsonElement entry;
    private final Long timetoken;
    private final JsonElement meta;
    public PNHistoryItemResult(JsonElement entry, Long timetoken, JsonElement meta) { this.entry = entry; this.timetoken = timetoken; this.meta = meta; }
    public JsonElement getEntry() { return entry; }
    public Long getTimetoken() { return timetoken; }
    public JsonElement getMeta() { return meta; }
}
