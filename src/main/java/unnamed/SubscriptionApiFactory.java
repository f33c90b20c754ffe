package unnamed;

import noice.app.rest.apiinterfaces.SubscriptionApiInterface;

/**
 * Provides the app-wide {@link SubscriptionApiInterface}, the Retrofit service that RetrofitManager
 * builds on its own path. DaggerAppComponent keeps the one it returns (a DoubleCheck provider).
 */
public final class SubscriptionApiFactory {
  private SubscriptionApiFactory() {
  }

  public static SubscriptionApiInterface provide() {
    return RetrofitManager.INSTANCE.subscription(SubscriptionApiInterface.class);
  }
}
