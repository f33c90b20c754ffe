package unnamed;

import noice.app.rest.apiinterfaces.UserApiInterface;

/**
 * Provides the app-wide {@link UserApiInterface}, the Retrofit service that RetrofitManager
 * builds on its own path. DaggerAppComponent keeps the one it returns (a DoubleCheck provider).
 */
public final class UserApiFactory {
  private UserApiFactory() {
  }

  public static UserApiInterface provide() {
    return RetrofitManager.INSTANCE.user(UserApiInterface.class);
  }
}
