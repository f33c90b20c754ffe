/*
 * Creates a new ExecutorContextComponent on every get call. It combines the fixed
 * TaskExecutors.DEFAULT executor, the context read from contextProvider and the set returned by
 * setProvider. contextProvider must be a ContextProvider, because get casts it.
 */
package unnamed;

import android.content.Context;

import java.util.Set;

public final class ProviderFactory implements Provider {

  public final Supplier2 moduleProvider;

  public final Supplier2 contextProvider;

  public final Supplier2 setProvider;

  public ProviderFactory(Supplier2 moduleProvider, Supplier2 contextProvider, Supplier2 setProvider) {
    this.moduleProvider = moduleProvider;
    this.contextProvider = contextProvider;
    this.setProvider = setProvider;
  }

  @Override
  public final Object get() {
    TaskExecutor executor = TaskExecutors.DEFAULT;
    // The executor is passed to ProvisionChecks.checkProvided before the component is built.
    ProvisionChecks.checkProvided(executor);
    Context context = ((ContextProvider) contextProvider).getContext();
    Set healthMonitors = ((Set) setProvider.get());
    return new ExecutorContextComponent(executor, context, healthMonitors);
  }
}
