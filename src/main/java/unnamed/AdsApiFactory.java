package unnamed;

import noice.app.rest.apiinterfaces.AdsApiInterface;

/**
 * Provides the app-wide {@link AdsApiInterface}, the Retrofit service that RetrofitManager
 * builds on its own path. DaggerAppComponent keeps the one it returns (a DoubleCheck provider).
 */
public final class AdsApiFactory {
  private AdsApiFactory() {
  }

  public static AdsApiInterface provide() {
    return RetrofitManager.INSTANCE.ads(AdsApiInterface.class);
  }
}
