package unnamed;

/**
 * Creates the chat scroller of a live stream sheet; DaggerAppComponent gives it its stream manager
 * (LiveStreamControllerInjector) before the sheet receives it.
 */
public final class LiveStreamControllerFactory {
  private LiveStreamControllerFactory() {
  }

  public static LiveChatScroller create() {
    return new LiveChatScroller();
  }
}
