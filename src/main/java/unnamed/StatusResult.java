/*
 * Result that only carries a Status; the constructor drops the source argument, so getStatus
 * returns exactly the status passed in.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class StatusResult implements ApiResults.Result {
    public final Status status;

    public StatusResult(ResultSource source, Status status) {
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return status;
    }
}
