/*
 * Static setters that write the live-stream manager and the view-model factory straight into a
 * GiftBottomSheet's fields, replacing previous values.
 */
package noice.app.modules.live.stream.feature.gift;

import noice.app.modules.live.stream.LiveStreamManager;

public abstract class GiftInjector {

  public static void injectStreamManager(GiftBottomSheet giftBottomSheet, LiveStreamManager manager) {
    giftBottomSheet.manager = manager;
  }

  public static void injectViewModelFactory(GiftBottomSheet giftBottomSheet, GiftViewModel.AssistedFactory factory) {
    giftBottomSheet.viewModelFactory = factory;
  }
}
