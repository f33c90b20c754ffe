package unnamed;

import noice.app.modules.live.stream.LiveStreamManager;

/**
 * Member injection of {@link LiveRoomSheet}: DaggerAppComponent calls each static method
 * with the value its component provides, and the method assigns the matching field.
 */
public abstract class LiveRoomSheetInjector {
  public static void injectStreamManager(LiveRoomSheet instance, LiveStreamManager streamManager) {
    instance.liveStreamManager = streamManager;
  }
}
