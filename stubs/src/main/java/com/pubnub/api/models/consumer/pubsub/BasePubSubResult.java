/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer.pubsub;

import com.google.gson.JsonElement;

public class BasePubSubResult {
    private final String subscribedChannel, actualChannel, channel, subscription, publisher;
    private final Long timetoken;
    private final JsonElement userMetadata;

    public BasePubSubResult(String subscribedChannel, String actualChannel, String channel, String subscription,
                            Long timetoken, JsonElement userMetadata, String publisher) {
        this.subscribedChannel = subscribedChannel; this.actualChannel = actualChannel; this.channel = channel;
        this.subscription = subscription; this.timetoken = timetoken; this.userMetadata = userMetadata; this.publisher = publisher;
    }
    protected BasePubSubResult(BasePubSubResult other) {
        this(other.subscribedChannel, other.actualChannel, other.channel, other.subscription, other.timetoken, other.userMetadata, other.publisher);
    }
    public String getSubscribedChannel() { return subscribedChannel; }
    public String getActualChannel() { return actualChannel; }
    public String getChannel() { return channel; }
    public String getSubscription() { return subscription; }
    public Long getTimetoken() { return timetoken; }
    public JsonElement getUserMetadata() { return userMetadata; }
    public String getPublisher() { return publisher; }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private String subscribedChannel, actualChannel, channel, subscription, publisher;
        private Long timetoken;
        private JsonElement userMetadata;
        public Builder subscribedChannel(String v) { subscribedChannel = v; return this; }
        public Builder actualChannel(String v) { actualChannel = v; return this; }
        public Builder channel(String v) { channel = v; return this; }
        public Builder subscription(String v) { subscription = v; return this; }
        public Builder timetoken(Long v) { timetoken = v; return this; }
        public Builder userMetadata(JsonElement v) { userMetadata = v; return this; }
        public Builder publisher(String v) { publisher = v; return this; }
        public BasePubSubResult build() {
            return new BasePubSubResult(subscribedChannel, actualChannel, channel, subscription, timetoken, userMetadata, publisher);
        }
    }
}
