package unnamed;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import java.util.Set;

import noice.app.BaseApplication;

/**
 * The app-wide (singleton) component that DaggerAppComponent builds for ApplicationBase: it injects
 * the application, serves ServiceLocator to EntryPoints.get, and gives hilt-android's managers the
 * builders of the activity-retained and service components.
 */
public abstract class AppSingletonComponent implements SingletonComponent, GeneratedComponent,
    ServiceLocator,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    ServiceComponentManager.ServiceComponentBuilderEntryPoint,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint {

  public abstract void injectApplication(BaseApplication application);

  /** Flags that turn off hilt-android's fragment getContext fix; empty keeps it on. */
  public abstract Set<Boolean> getDependencyKeys();

  @Override
  public Set<Boolean> getDisableFragmentGetContextFix() {
    return getDependencyKeys();
  }
}
