/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer.history;

import com.google.gson.JsonElement;
import java.util.List;
import java.util.Map;

public class PNFetchMessageItem {
    /** One action of a message: who added it and when. */
    public static class Action {
        private final String uuid; private final Long actionTimetoken;
        public Action(String uuid, Long actionTimetoken) { this.uuid = uuid; this.actionTimetoken = actionTimetoken; }
        public String getUuid() { return uuid; }
        public Long getActionTimetoken() { return actionTimetoken; }
    }
    private final String uuid;
    private final JsonElement message;
    private final JsonElement meta;
    private final Long timetoken;
    /** type -> value -> actions */
    private final Map<String, Map<String, List<Action>>> actions;

    public PNFetchMessageItem(String uuid, JsonElement message, JsonElement meta, Long timetoken, Map<String, Map<String, List<Action>>> actions) {
        this.uuid = uuid; this.message = message; this.meta = meta; this.timetoken = timetoken; this.actions = actions;
    }
    public String getUuid() { return uuid; }
    public JsonElement getMessage() { return message; }
    public JsonElement getMeta() { return meta; }
    public Long getTimetoken() { return timetoken; }
    public Map<String, Map<String, List<Action>>> getActions() { return actions; }
}
