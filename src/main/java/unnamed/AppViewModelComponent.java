package unnamed;

import androidx.lifecycle.ViewModel;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.LazyClassKeyMap;
import java.util.Map;
import javax.inject.Provider;

/**
 * The view-model component of DaggerAppComponent: Hilt's view-model factory builds one for each
 * view model it creates and takes the view model's provider from it by class.
 */
public abstract class AppViewModelComponent implements ViewModelComponent,
    GeneratedComponent,
    HiltViewModelFactory.ViewModelFactoriesEntryPoint {

  /** The view models' providers, keyed by the view model's class name. */
  public abstract Map<String, Provider<ViewModel>> getHiltViewModelKeys();

  @Override
  public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
    return LazyClassKeyMap.of(getHiltViewModelKeys());
  }
}
