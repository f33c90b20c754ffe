package unnamed;

/**
 * Provides the app-wide {@link LiveRoomAnalytics}, which the live repositories, the stream manager
 * and the live view models share. DaggerAppComponent keeps the one it returns (a DoubleCheck
 * provider).
 */
public final class LiveRoomAnalyticsFactory {
  private LiveRoomAnalyticsFactory() {
  }

  public static LiveRoomAnalytics provide() {
    return new LiveRoomAnalytics();
  }
}
