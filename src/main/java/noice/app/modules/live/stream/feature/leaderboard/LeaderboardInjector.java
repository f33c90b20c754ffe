/*
 * Static setters that write the live-stream manager and the view-model factory straight into a
 * LeaderboardFragment's fields, replacing previous values.
 */
package noice.app.modules.live.stream.feature.leaderboard;

import noice.app.modules.live.stream.LiveStreamManager;

public abstract class LeaderboardInjector {

  public static void injectStreamManager(LeaderboardFragment fragment, LiveStreamManager manager) {
    fragment.manager = manager;
  }

  public static void injectViewModelFactory(LeaderboardFragment fragment, LeaderboardViewModel.AssistedFactory factory) {
    fragment.viewModelFactory = factory;
  }
}
