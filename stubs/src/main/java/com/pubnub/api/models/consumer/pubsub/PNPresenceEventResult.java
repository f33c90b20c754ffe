/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer.pubsub;

import com.google.gson.JsonElement;
import java.util.List;

public class PNPresenceEventResult {
    private final String event, uuid, channel, subscription;
    private final Long timestamp, timetoken;
    private final Integer occupancy;
    private final JsonElement state;
    private final List<String> join, leave, timeout;

    public PNPresenceEventResult(String event, String uuid, Long timestamp, Integer occupancy, JsonElement state,
                                 String channel, String subscription, Long timetoken,
                                 List<String> join, List<String> leave, List<String> timeout) {
        this.event = event; this.uuid = uuid; this.timestamp = timestamp; this.occupancy = occupancy; this.state = state;
        this.channel = channel; this.subscription = subscription; this.timetoken = timetoken;
        this.join = join; this.leave = leave; this.timeout = timeout;
    }
    /** "join", "leave", "timeout", "state-change" or "interval" */
    public String getEvent() { return event; }
    public String getUuid() { return uuid; }
    public Long getTimestamp() { return timestamp; }
    public Integer getOccupancy() { return occupancy; }
    public JsonElement getState() { return state; }
    public String getChannel() { return channel; }
    public String getSubscription() { return subscription; }
    public Long getTimetoken() { return timetoken; }
    public List<String> getJoin() { return join; }
    public List<String> getLeave() { return leave; }
    public List<String> getTimeout() { return timeout; }
    public Boolean getHereNowRefresh() { return false; }
}
