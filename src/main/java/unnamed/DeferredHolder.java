/*
 * Wraps one kotlinx Deferred as an Awaitable, holding it in a final field.
 */
package unnamed;

import kotlinx.coroutines.Deferred;

public final class DeferredHolder implements Awaitable {
    public final Deferred deferred;

    public DeferredHolder(Deferred deferred) {
        this.deferred = deferred;
    }

}
