package unnamed;

import noice.app.modules.live.stream.LiveStreamManager;

/**
 * Member injection of {@link AllSpeakersFragment}: DaggerAppComponent calls each static method
 * with the value its component provides, and the method assigns the matching field.
 */
public abstract class AllSpeakersFragmentInjector {
  public static void injectStreamManager(AllSpeakersFragment instance, LiveStreamManager streamManager) {
    instance.liveStreamManager = streamManager;
  }
}
