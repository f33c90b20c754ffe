package unnamed;

import noice.app.modules.live.stream.LiveStreamManager;

/**
 * Member injection of {@link GiftHistoryBottomSheet}: DaggerAppComponent calls each static method
 * with the value its component provides, and the method assigns the matching field.
 */
public abstract class GiftHistoryBottomSheetInjector {
  public static void injectStreamManager(GiftHistoryBottomSheet instance, LiveStreamManager streamManager) {
    instance.manager = streamManager;
  }

  public static void injectViewModelFactory(GiftHistoryBottomSheet instance, GiftHistoryViewModel.AssistedFactory factory) {
    instance.viewModelFactory = factory;
  }
}
