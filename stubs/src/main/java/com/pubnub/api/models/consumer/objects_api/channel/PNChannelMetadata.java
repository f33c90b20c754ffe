/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer.objects_api.channel;

import java.util.Map;

public class PNChannelMetadata {
    private final String id, name, description, updated;
    private final Map<String, Object> custom;
    public PNChannelMetadata(String id, String name, String description, Map<String, Object> custom, String updated) {
        this.id = id; this.name = name; this.description = description; this.custom = custom; this.updated = updated;
    }
    public String getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public Map<String, Object> getCustom() { return custom; }
    public String getUpdated() { return updated; }
}
