/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer;

import com.pubnub.api.enums.PNOperationType;
import com.pubnub.api.enums.PNStatusCategory;
import java.util.List;

public class PNStatus {
    private final PNStatusCategory category;
    private final PNOperationType operation;
    private final boolean error;
    private final int statusCode;
    private final PNErrorData errorData;
    private final String uuid;
    private final List<String> affectedChannels;
    private final Runnable retry;

    public PNStatus(PNStatusCategory category, PNOperationType operation, boolean error, int statusCode,
                    PNErrorData errorData, String uuid, List<String> affectedChannels, Runnable retry) {
        this.category = category; this.operation = operation; this.error = error; this.statusCode = statusCode;
        this.errorData = errorData; this.uuid = uuid; this.affectedChannels = affectedChannels; this.retry = retry;
    }
    public PNStatusCategory getCategory() { return category; }
    public PNOperationType getOperation() { return operation; }
    public boolean isError() { return error; }
    public int getStatusCode() { return statusCode; }
    public PNErrorData getErrorData() { return errorData; }
    public String getUuid() { return uuid; }
    public List<String> getAffectedChannels() { return affectedChannels; }
    /** Runs the same request again. */
    public void retry() { if (retry != null) retry.run(); }
    @Override public String toString() { return "PNStatus(category=" + category + ", operation=" + operation + ", error=" + error + ", statusCode=" + statusCode + ")"; }
}
