/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.callbacks;

import com.pubnub.api.models.consumer.PNStatus;

public interface PNCallback<T> {
    void onResponse(T result, PNStatus status);
}
