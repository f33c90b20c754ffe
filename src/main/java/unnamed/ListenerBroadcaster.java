/*
 * Fans refresh calls out to every listener in the wrapped set.
 */
package unnamed;

import java.util.Set;

public final class ListenerBroadcaster extends ListenerSet implements Refreshable {
    public ListenerBroadcaster(Set set) {
        super(set);
    }

    @Override
    public final void refresh() {
        // Each listener is cast to Refreshable, so a listener of another type fails with
        // ClassCastException.
        forEachListener(listener -> ((Refreshable) listener).refresh());
    }
}
