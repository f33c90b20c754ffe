package unnamed;

import noice.app.rest.apiinterfaces.AggregatedInterface;

/**
 * Provides the app-wide {@link AggregatedInterface}, the Retrofit service that RetrofitManager
 * builds on its own path. DaggerAppComponent keeps the one it returns (a DoubleCheck provider).
 */
public final class AggregatedApiFactory {
  private AggregatedApiFactory() {
  }

  public static AggregatedInterface provide() {
    return RetrofitManager.INSTANCE.aggregated(AggregatedInterface.class);
  }
}
