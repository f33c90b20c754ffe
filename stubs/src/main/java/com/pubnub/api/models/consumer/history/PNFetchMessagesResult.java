/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer.history;

import java.util.List;
import java.util.Map;

public class PNFetchMessagesResult {
    private final Map<String, List<PNFetchMessageItem>> channels;
    private final Object page;
    public PNFetchMessagesResult(Map<String, List<PNFetchMessageItem>> channels, Object page) { this.channels = channels; this.page = page; }
    public Map<String, List<PNFetchMessageItem>> getChannels() { return channels; }
    /** Next page marker; null when there is no further page. */
    public Object getPage() { return page; }
}
