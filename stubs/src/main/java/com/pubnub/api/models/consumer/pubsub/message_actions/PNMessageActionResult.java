/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer.pubsub.message_actions;

import com.pubnub.api.models.consumer.message_actions.PNMessageAction;
import com.pubnub.api.models.consumer.pubsub.BasePubSubResult;

public class PNMessageActionResult extends BasePubSubResult {
    private final String event; private final PNMessageAction data;
    public PNMessageActionResult(BasePubSubResult base, String event, PNMessageAction data) { super(base); this.event = event; this.data = data; }
    /** "added" or "removed" */
    public String getEvent() { return event; }
    public PNMessageAction getData() { return data; }
    public PNMessageAction getMessageAction() { return data; }
}
