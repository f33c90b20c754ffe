package unnamed;

import noice.app.rest.apiinterfaces.PlayListApiInterface;

/**
 * Provides the app-wide {@link PlayListApiInterface}, the Retrofit service that RetrofitManager
 * builds on its own path. DaggerAppComponent keeps the one it returns (a DoubleCheck provider).
 */
public final class PlayListApiFactory {
  private PlayListApiFactory() {
  }

  public static PlayListApiInterface provide() {
    return RetrofitManager.INSTANCE.playList(PlayListApiInterface.class);
  }
}
