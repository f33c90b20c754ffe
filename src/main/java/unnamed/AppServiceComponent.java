package unnamed;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;
import noice.app.modules.live.stream.core.LiveStreamService;
import noice.app.services.NoiceFirebaseMessagingService;

/**
 * The service component of DaggerAppComponent: ServiceComponentManager builds it for each
 * service (BaseService, Hilt_NoiceFirebaseMessagingService) and ComponentInjector calls the
 * inject method that names the service's class.
 */
public abstract class AppServiceComponent implements ServiceComponent, GeneratedComponent {

  public abstract void injectLiveStreamService(LiveStreamService service);

  public abstract void injectNoiceFirebaseMessagingService(NoiceFirebaseMessagingService service);
}
