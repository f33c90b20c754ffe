package unnamed;

import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The view-with-fragment component of DaggerAppComponent (a view inside a fragment); it
 * injects nothing.
 */
public abstract class AppViewWithFragmentComponent implements ViewWithFragmentComponent,
    GeneratedComponent {
}
