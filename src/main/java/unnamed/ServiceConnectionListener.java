/*
 * Adapts ServiceConnection callbacks for a BoundServiceHost. Each callback logs the component name
 * through the host's logger and then posts a runnable to the host's handler, so the connect or
 * disconnect work runs as a posted message rather than inside the callback.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Logs connection changes and hands them to the owner's handler thread.
 */
public final class ServiceConnectionListener implements ServiceConnection {

    public final BoundServiceHost owner;


    public ServiceConnectionListener(BoundServiceHost owner, ServiceConnectionHelper helper) {
        this.owner = owner;
    }


    @Override public final void onServiceConnected(final ComponentName className, final IBinder service) {
        BoundServiceHost.getLogger(owner).debug("ServiceConnectionImpl.onServiceConnected(%s)", className);
        // Captures the binder in the posted runnable, together with this listener, through which
        // the owner is reachable.
        owner.getHandler().post(new ConnectedRunnable(ServiceConnectionListener.this, service));
    }


    @Override public final void onServiceDisconnected(ComponentName className) {
        BoundServiceHost.getLogger(owner).debug("ServiceConnectionImpl.onServiceDisconnected(%s)", className);
        // A disconnect carries no binder, so the runnable receives only this listener.
        owner.getHandler().post(new DisconnectedRunnable(ServiceConnectionListener.this));
    }
}
