/*
 * Runs a single call for the cached app instance id on the client's measurement service and passes
 * the receiver along. The superclass is constructed with true, and a failed run hands the receiver
 * a null result.
 */
package unnamed;

import android.os.RemoteException;

public final class CachedAppInstanceIdCall extends MeasurementTask {
    public final MeasurementClient client;
    public final BundleReceiver receiver;

    public CachedAppInstanceIdCall(MeasurementClient client, BundleReceiver receiver) {
        super(client, true);
        this.client = client;
        this.receiver = receiver;
    }

    @Override
    public final void execute() throws RemoteException {
        ((MeasurementService) Checks.checkNotNull(MeasurementClient.getService(this.client))).getCachedAppInstanceId(this.receiver);
    }

    @Override
    public final void onFailure() {
        // A null result tells the receiver that the service call could not be made.
        this.receiver.onResult(null);
    }
}
