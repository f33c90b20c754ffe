package unnamed;

import noice.app.modules.live.activity.RoomSettingsActivity;
import noice.app.modules.live.stream.LiveStreamManager;

/**
 * Injection of {@link RoomSettingsActivity}. The activity component implements it (its
 * injectRoomSettingsActivity is what RoomSettingsActivityBase reaches through
 * {@link #injectRoomSettings}); the static methods set the members that the component provides.
 */
public interface RoomSettingsActivityInjector {

  void injectRoomSettingsActivity(RoomSettingsActivity activity);

  default void injectRoomSettings(RoomSettingsActivity activity) {
    injectRoomSettingsActivity(activity);
  }

  static void injectViewModelFactory(RoomSettingsActivity instance, LiveSettingViewModel.ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  static void injectStreamManager(RoomSettingsActivity instance, LiveStreamManager streamManager) {
    instance.liveStreamManager = streamManager;
  }
}
