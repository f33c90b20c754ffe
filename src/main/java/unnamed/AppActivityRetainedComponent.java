package unnamed;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The activity-retained component of DaggerAppComponent: one per activity across configuration
 * changes (ActivityRetainedComponentManager keeps it), giving ActivityComponentManager the
 * activity component builder and the manager the retained lifecycle it clears.
 */
public abstract class AppActivityRetainedComponent implements ActivityRetainedComponent,
    GeneratedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

  public abstract ActivityRetainedLifecycle retainedLifecycle();

  @Override
  public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
    return retainedLifecycle();
  }
}
