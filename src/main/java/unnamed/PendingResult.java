/*
 * Abstract handle to a result that may not be ready: callers can block with a timeout, register a
 * callback or status listener, or cancel.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult {
    public abstract CompletedResult await(long time, TimeUnit unit);

    public abstract void setResultCallback(ResultListener callback);

    public abstract void cancel();

    public abstract void addStatusListener(StatusListener listener);

    public interface StatusListener {
        void onResult(Status status);
    }
}
