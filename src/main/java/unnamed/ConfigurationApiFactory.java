package unnamed;

import noice.app.rest.apiinterfaces.ConfigurationApiInterface;

/**
 * Provides the app-wide {@link ConfigurationApiInterface}, the Retrofit service that RetrofitManager
 * builds on its own path. DaggerAppComponent keeps the one it returns (a DoubleCheck provider).
 */
public final class ConfigurationApiFactory {
  private ConfigurationApiFactory() {
  }

  public static ConfigurationApiInterface provide() {
    return RetrofitManager.INSTANCE.configuration(ConfigurationApiInterface.class);
  }
}
