package unnamed;

import noice.app.rest.apiinterfaces.CommunityApiInterface;

/**
 * Provides the app-wide {@link CommunityApiInterface}, the Retrofit service that RetrofitManager
 * builds on its own path. DaggerAppComponent keeps the one it returns (a DoubleCheck provider).
 */
public final class CommunityApiFactory {
  private CommunityApiFactory() {
  }

  public static CommunityApiInterface provide() {
    return RetrofitManager.INSTANCE.community(CommunityApiInterface.class);
  }
}
