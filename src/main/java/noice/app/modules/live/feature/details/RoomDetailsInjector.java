/*
 * Static setters that each store one supplied dependency (stream assistant, stream manager,
 * view-model factory) directly into a field of a RoomDetailsFragment, overwriting whatever it
 * held.
 */
package noice.app.modules.live.feature.details;

import noice.app.modules.live.assistant.LiveStreamAssistant;
import noice.app.modules.live.stream.LiveStreamManager;

public abstract class RoomDetailsInjector {

  /**
   * No null check is made, so a null argument is stored as it is.
   */
  public static void injectAssistant(RoomDetailsFragment roomDetailsFragment, LiveStreamAssistant assistant) {
    roomDetailsFragment.streamAssistant = assistant;
  }

  public static void injectStreamManager(RoomDetailsFragment roomDetailsFragment, LiveStreamManager manager) {
    roomDetailsFragment.liveStreamManager = manager;
  }

  public static void injectViewModelFactory(RoomDetailsFragment roomDetailsFragment, RoomDetailsViewModel.Factory factory) {
    roomDetailsFragment.viewModelFactory = factory;
  }
}
