package unnamed;

import noice.app.rest.apiinterfaces.CDNConfigApiInterface;

/**
 * Provides the app-wide {@link CDNConfigApiInterface}, the Retrofit service that RetrofitManager
 * builds on its own path. DaggerAppComponent keeps the one it returns (a DoubleCheck provider).
 */
public final class CdnConfigApiFactory {
  private CdnConfigApiFactory() {
  }

  public static CDNConfigApiInterface provide() {
    return RetrofitManager.INSTANCE.cdnConfig(CDNConfigApiInterface.class);
  }
}
