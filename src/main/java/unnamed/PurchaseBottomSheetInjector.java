package unnamed;

import noice.app.modules.coins.client.BillingClientLifecycle;

/**
 * Member injection of {@link PurchaseBottomSheet}: DaggerAppComponent calls each static method
 * with the value its component provides, and the method assigns the matching field.
 */
public abstract class PurchaseBottomSheetInjector {
  public static void injectBillingClient(PurchaseBottomSheet instance, BillingClientLifecycle billingClient) {
    instance.billingClientLifecycle = billingClient;
  }
}
