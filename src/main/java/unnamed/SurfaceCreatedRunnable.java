/*
 * Packages a surfaceCreated notification as a Runnable, so it can be posted; the event is sent
 * with an empty argument array.
 */
package unnamed;

public final class SurfaceCreatedRunnable implements Runnable {

    public final SurfaceCallbacks host;

    public SurfaceCreatedRunnable(SurfaceCallbacks host) {
        this.host = host;
    }

    @Override final public void run() {
        SurfaceCallbacks.notifyEvent(host, "surfaceCreated", new String[0]);
    }
}
