package unnamed;

import noice.app.modules.dashboard.activity.HomeActivity;
import noice.app.modules.live.stream.LiveStreamManager;

/**
 * Injection of {@link HomeActivity}. The activity component implements it (its
 * injectHomeActivity is what HomeActivityBase reaches through {@link #injectHome}); the static
 * method sets the member that the component provides.
 */
public interface HomeActivityInjector {

  void injectHomeActivity(HomeActivity activity);

  default void injectHome(HomeActivity activity) {
    injectHomeActivity(activity);
  }

  static void injectStreamManager(HomeActivity instance, LiveStreamManager streamManager) {
    instance.liveStreamManager = streamManager;
  }
}
