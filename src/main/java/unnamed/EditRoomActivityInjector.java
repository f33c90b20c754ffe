package unnamed;

import noice.app.modules.live.activity.EditRoomActivity;
import noice.app.modules.live.stream.LiveStreamManager;

/**
 * Member injection of {@link EditRoomActivity}: DaggerAppComponent calls each static method
 * with the value its component provides, and the method assigns the matching field.
 */
public abstract class EditRoomActivityInjector {
  public static void injectStreamManager(EditRoomActivity instance, LiveStreamManager streamManager) {
    instance.liveStreamManager = streamManager;
  }
}
