/*
 * Provider that builds a ClientBuilder from a settings supplier and an executor supplier.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class SupplierPair implements Provider {

    public final Supplier2 settingsProvider;

    public final Supplier2 executorProvider;

    public SupplierPair(Supplier2 supplier, Supplier2 supplier2) {
        this.settingsProvider = supplier;
        this.executorProvider = supplier2;
    }

    /**
     * Both suppliers are queried on every call, settings first, and a new ClientBuilder is
     * returned each time; a supplier yielding another type fails the cast.
     */
    @Override
    public final Object get() {
        SettingsHolder settings = (SettingsHolder) this.settingsProvider.get();
        Executor executor = (Executor) this.executorProvider.get();
        return new ClientBuilder(settings, executor);
    }
}
