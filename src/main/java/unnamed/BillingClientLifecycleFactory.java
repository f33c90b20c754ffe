package unnamed;

import android.content.Context;

import noice.app.modules.coins.client.BillingClientLifecycle;
import noice.app.modules.coins.repository.CoinsRepository;

/**
 * Provides the app-wide {@link BillingClientLifecycle} over the application context and its own
 * CoinsRepository. DaggerAppComponent keeps the one it returns (a DoubleCheck provider).
 */
public final class BillingClientLifecycleFactory {
  private BillingClientLifecycleFactory() {
  }

  public static BillingClientLifecycle provide(Context context, CoinsRepository coinsRepository) {
    return BillingClientLifecycle.Companion.create(context, coinsRepository);
  }
}
