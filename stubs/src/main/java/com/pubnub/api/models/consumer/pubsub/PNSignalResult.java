/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer.pubsub;

public class PNSignalResult extends PNMessageResult {
    public PNSignalResult(BasePubSubResult base, Object message) { super(base, message); }
}
