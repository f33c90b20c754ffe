package unnamed;

import noice.app.modules.live.stream.LiveStreamManager;
import noice.app.modules.live.stream.feature.gift.pager.GiftPagerFragment;

/**
 * Member injection of {@link GiftPagerFragment}: DaggerAppComponent calls each static method
 * with the value its component provides, and the method assigns the matching field.
 */
public abstract class GiftPagerFragmentInjector {
  public static void injectStreamManager(GiftPagerFragment instance, LiveStreamManager streamManager) {
    instance.manager = streamManager;
  }
}
