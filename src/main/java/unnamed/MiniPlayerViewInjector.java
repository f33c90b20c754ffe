package unnamed;

import noice.app.modules.live.stream.LiveStreamManager;
import noice.app.views.MiniPlayerView;

/**
 * Member injection of {@link MiniPlayerView}: DaggerAppComponent calls each static method
 * with the value its component provides, and the method assigns the matching field.
 */
public abstract class MiniPlayerViewInjector {
  public static void injectStreamManager(MiniPlayerView instance, LiveStreamManager streamManager) {
    instance.liveStreamManager = streamManager;
  }
}
