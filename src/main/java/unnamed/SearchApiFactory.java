package unnamed;

import noice.app.rest.apiinterfaces.SearchApiInterface;

/**
 * Provides the app-wide {@link SearchApiInterface}, the Retrofit service that RetrofitManager
 * builds on its own path. DaggerAppComponent keeps the one it returns (a DoubleCheck provider).
 */
public final class SearchApiFactory {
  private SearchApiFactory() {
  }

  public static SearchApiInterface provide() {
    return RetrofitManager.INSTANCE.search(SearchApiInterface.class);
  }
}
