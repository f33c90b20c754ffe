package unnamed;

import noice.app.modules.live.stream.core.LiveStreamService;

/**
 * Member injection of {@link LiveStreamService}: DaggerAppComponent calls each static method
 * with the value its component provides, and the method assigns the matching field.
 */
public abstract class LiveStreamServiceInjector {
  public static void injectDelegate(LiveStreamService instance, LiveStreamServiceDelegate delegate) {
    instance.repository = delegate;
  }
}
