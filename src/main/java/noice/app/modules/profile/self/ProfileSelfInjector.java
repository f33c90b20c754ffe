/*
 * Static setters that write the live-stream manager and the view-model factory into a
 * ProfileSelfFragment's fields, replacing previous values.
 */
package noice.app.modules.profile.self;

import noice.app.modules.live.stream.LiveStreamManager;

public abstract class ProfileSelfInjector {

  public static void injectStreamManager(ProfileSelfFragment fragment, LiveStreamManager manager) {
    fragment.streamManager = manager;
  }

  public static void injectViewModelFactory(ProfileSelfFragment fragment, ProfileSelfViewModel.AssistedFactory factory) {
    fragment.viewModelFactory = factory;
  }
}
