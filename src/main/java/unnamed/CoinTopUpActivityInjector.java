package unnamed;

import noice.app.modules.coins.activity.CoinTopUpActivity;
import noice.app.modules.coins.client.BillingClientLifecycle;

/**
 * Member injection of {@link CoinTopUpActivity}: DaggerAppComponent calls each static method
 * with the value its component provides, and the method assigns the matching field.
 */
public abstract class CoinTopUpActivityInjector {
  public static void injectBillingClient(CoinTopUpActivity instance, BillingClientLifecycle billingClient) {
    instance.billingClientLifecycle = billingClient;
  }
}
