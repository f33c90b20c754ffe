package unnamed;

import noice.app.rest.apiinterfaces.CatalogApiInterface;

/**
 * Provides the app-wide {@link CatalogApiInterface}, the Retrofit service that RetrofitManager
 * builds on its own path. DaggerAppComponent keeps the one it returns (a DoubleCheck provider).
 */
public final class CatalogApiFactory {
  private CatalogApiFactory() {
  }

  public static CatalogApiInterface provide() {
    return RetrofitManager.INSTANCE.catalog(CatalogApiInterface.class);
  }
}
