package unnamed;

import noice.app.rest.apiinterfaces.AssetApiInterface;

/**
 * Provides the app-wide {@link AssetApiInterface}, the Retrofit service that RetrofitManager
 * builds on its own path. DaggerAppComponent keeps the one it returns (a DoubleCheck provider).
 */
public final class AssetApiFactory {
  private AssetApiFactory() {
  }

  public static AssetApiInterface provide() {
    return RetrofitManager.INSTANCE.asset(AssetApiInterface.class);
  }
}
