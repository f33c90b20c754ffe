package noice.app.modules.onboarding.fragments;

import noice.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.navigation.NavDirections;
import androidx.navigation.ActionOnlyNavDirections;

public abstract class MobileNumberFragmentDirections {

  /**
   * One shared instance; the marker argument is ignored, so null is enough.
   */
  public static final NavigationActions actions = new NavigationActions(null);

  public static final class NavigationActions {

    public NavigationActions() {}

    public final NavDirections toMobileNumber() {
      return new ActionOnlyNavDirections(R.id.navigateToMobileNumber);
    }

    public NavigationActions(DefaultConstructorMarker marker) {
      this();
    }
  }
}
