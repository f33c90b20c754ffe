package unnamed;

import noice.app.modules.browser.InAppBrowserActivity;
import noice.app.modules.coins.client.BillingClientLifecycle;

/**
 * Member injection of {@link InAppBrowserActivity}: DaggerAppComponent calls each static method
 * with the value its component provides, and the method assigns the matching field.
 */
public abstract class InAppBrowserActivityInjector {
  public static void injectBillingClient(InAppBrowserActivity instance, BillingClientLifecycle billingClient) {
    instance.billingClientLifecycle = billingClient;
  }
}
