/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer.history;

import java.util.List;

public class PNHistoryResult {
    private final List<PNHistoryItemResult> messages;
    private final Long startTimetoken, endTimetoken;
    public PNHistoryResult(List<PNHistoryItemResult> messages, Long startTimetoken, Long endTimetoken) {
        this.messages = messages; this.startTimetoken = startTimetoken; this.endTimetoken = endTimetoken;
    }
    public List<PNHistoryItemResult> getMessages() { return messages; }
    public Long getStartTimetoken() { return startTimetoken; }
    public Long getEndTimetoken() { return endTimetoken; }
}
