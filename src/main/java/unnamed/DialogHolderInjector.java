package unnamed;

import noice.app.modules.live.stream.LiveStreamManager;

/**
 * Member injection of {@link DialogHolder}: DaggerAppComponent calls each static method
 * with the value its component provides, and the method assigns the matching field.
 */
public abstract class DialogHolderInjector {
  public static void injectStreamManager(DialogHolder instance, LiveStreamManager streamManager) {
    instance.liveStreamManager = streamManager;
  }
}
