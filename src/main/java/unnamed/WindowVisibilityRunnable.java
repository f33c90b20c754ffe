/*
 * Holds an owner and a flag. run calls SurfaceCallbacks.dispatch with the event
 * windowVisibilityChanged and the pair isVisible plus the flag as text, such as "true".
 */
package unnamed;

public final class WindowVisibilityRunnable implements Runnable {
    public final SurfaceCallbacks owner;
    public final boolean visible;

    public WindowVisibilityRunnable(SurfaceCallbacks owner, boolean visible) {
        this.owner = owner;
        this.visible = visible;
    }

    @Override
    public final void run() {
        String[] jsonArr = {"isVisible", String.valueOf(this.visible)};
        SurfaceCallbacks.dispatch(owner, "windowVisibilityChanged", jsonArr);
    }
}
