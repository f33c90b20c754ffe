package unnamed;

import noice.app.modules.live.viewmodel.LiveChatOptionViewModel;

/**
 * Member injection of {@link LiveChatOptionSheet}: DaggerAppComponent calls each static method
 * with the value its component provides, and the method assigns the matching field.
 */
public abstract class LiveChatOptionSheetInjector {
  public static void injectViewModelFactory(LiveChatOptionSheet instance, LiveChatOptionViewModel.AssistedFactory factory) {
    instance.viewModelFactory = factory;
  }
}
