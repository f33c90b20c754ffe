package unnamed;

import noice.app.modules.live.stream.LiveStreamManager;
import noice.app.modules.live.stream.player.components.sub.PlayerChatViewItem;

/**
 * Member injection of {@link PlayerChatViewItem}: DaggerAppComponent calls each static method
 * with the value its component provides, and the method assigns the matching field.
 */
public abstract class PlayerChatViewItemInjector {
  public static void injectStreamManager(PlayerChatViewItem instance, LiveStreamManager streamManager) {
    instance.liveStreamManager = streamManager;
  }
}
