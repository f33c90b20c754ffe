package unnamed;

import noice.app.rest.apiinterfaces.AccountingApiInterface;

/**
 * Provides the app-wide {@link AccountingApiInterface}, the Retrofit service that RetrofitManager
 * builds on its own path. DaggerAppComponent keeps the one it returns (a DoubleCheck provider).
 */
public final class AccountingApiFactory {
  private AccountingApiFactory() {
  }

  public static AccountingApiInterface provide() {
    return RetrofitManager.INSTANCE.accounting(AccountingApiInterface.class);
  }
}
