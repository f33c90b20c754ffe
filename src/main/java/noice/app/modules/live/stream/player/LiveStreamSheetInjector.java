/*
 * Static setters that fill a LiveStreamSheet's fields one dependency at a time: the stream
 * manager, chat scroller, gift overlay, stream assistant and view-model factory. Each call
 * overwrites the field's earlier value, and none checks for null.
 */
package noice.app.modules.live.stream.player;

import noice.app.modules.live.assistant.LiveStreamAssistant;
import noice.app.modules.live.stream.LiveStreamManager;

import unnamed.GiftSlideOverlay;
import unnamed.LiveChatScroller;

public abstract class LiveStreamSheetInjector {

  public static void injectStreamManager(LiveStreamSheet playerSheet, LiveStreamManager manager) {
    playerSheet.manager = manager;
  }

  /**
   * The chat scroller is stored in a field named playerChats, and the gift overlay (next method)
   * in playerGifts.
   */
  public static void injectChatScroller(LiveStreamSheet playerSheet, LiveChatScroller playerChats) {
    playerSheet.playerChats = playerChats;
  }

  public static void injectGiftOverlay(LiveStreamSheet playerSheet, GiftSlideOverlay playerGifts) {
    playerSheet.playerGifts = playerGifts;
  }

  public static void injectAssistant(LiveStreamSheet playerSheet, LiveStreamAssistant assistant) {
    playerSheet.streamAssistant = assistant;
  }

  public static void injectViewModelFactory(LiveStreamSheet playerSheet, LiveStreamViewModel.AssistedFactory factory) {
    playerSheet.viewModelFactory = factory;
  }
}
