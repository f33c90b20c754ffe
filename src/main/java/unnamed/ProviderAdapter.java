/*
 * Each get() call runs a not-null check on ThreadPools.defaultPool, then wraps it in a new
 * ExecutorWrapper.
 */
package unnamed;

public final class ProviderAdapter implements ObjectProvider {

    public final Supplier2 provider;

    public ProviderAdapter(Supplier2 provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        TaskRunner taskExecutor = ThreadPools.defaultPool;
        NullChecks.checkNotNull(taskExecutor);
        return new ExecutorWrapper(taskExecutor);
    }
}
