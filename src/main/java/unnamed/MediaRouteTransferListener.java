/*
 * Passes a cast route's prepare-transfer request to a TransferDelegate on the main thread.
 * prepareTransfer logs both routes and returns a future whose completer is posted, with the
 * routes, to a handler on the main looper. The delegate's onPrepareTransfer decides when and how
 * that future completes.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.ListenableFuture;

public final class MediaRouteTransferListener implements CastRoute.PrepareTransferListener {

    public static final CastLogger logger =
            new CastLogger("MediaRouterOPTListener");

    public final TransferDelegate delegate;
    public final Handler mainHandler;

    public MediaRouteTransferListener(TransferDelegate delegate) {
        this.delegate = (TransferDelegate) Checks.checkNotNull(delegate);
        // The handler is bound to the main looper regardless of which thread builds this listener.
        mainHandler = new LooperHandler(Looper.getMainLooper());
    }

    @Override
    public final ListenableFuture prepareTransfer(final CastRoute.CastDevice2 fromRoute, final CastRoute.CastDevice2 toRoute) {
        logger.debug("Prepare transfer from Route(%s) to Route(%s)", fromRoute, toRoute);
        // The post happens inside the future's callback, so the delegate runs on the main thread
        // whatever thread calls prepareTransfer.
        return FutureAdapter.getFuture(completer ->
                mainHandler.post(
                        () ->
                                delegate.onPrepareTransfer(fromRoute, toRoute, completer)));
    }
}
