/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer;

public class PNErrorData {
    private final String information;
    private final Exception throwable;
    public PNErrorData(String information, Exception throwable) { this.information = information; this.throwable = throwable; }
    public String getInformation() { return information; }
    public Exception getThrowable() { return throwable; }
}
