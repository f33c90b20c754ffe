package unnamed;

import noice.app.modules.live.stream.LiveStreamManager;

/**
 * Member injection of {@link LiveChatScroller}: DaggerAppComponent calls each static method
 * with the value its component provides, and the method assigns the matching field.
 */
public abstract class LiveStreamControllerInjector {
  public static void injectStreamManager(LiveChatScroller instance, LiveStreamManager streamManager) {
    instance.streamManager = streamManager;
  }
}
