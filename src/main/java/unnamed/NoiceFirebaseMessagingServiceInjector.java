package unnamed;

import noice.app.rest.apiinterfaces.UserApiInterface;
import noice.app.services.NoiceFirebaseMessagingService;

/**
 * Member injection of {@link NoiceFirebaseMessagingService}: DaggerAppComponent calls each static method
 * with the value its component provides, and the method assigns the matching field.
 */
public abstract class NoiceFirebaseMessagingServiceInjector {
  public static void injectUserApi(NoiceFirebaseMessagingService instance, UserApiInterface userApi) {
    instance.userApiInterface = userApi;
  }
}
