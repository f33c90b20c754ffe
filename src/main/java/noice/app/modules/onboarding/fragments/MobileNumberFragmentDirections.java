package noice.app.modules.onboarding.fragments;

import noice.app.R;

import unnamed.Q20;
import unnamed.lt1;
import unnamed.z2;

public abstract class MobileNumberFragmentDirections {

  /**
   * One shared instance; the marker argument is ignored, so null is enough.
   */
  public static final NavigationActions actions = new NavigationActions(null);

  public static final class NavigationActions {

    public NavigationActions() {}

    public final lt1 toMobileNumber() {
      return new z2(R.id.navigateToMobileNumber);
    }

    public NavigationActions(Q20 marker) {
      this();
    }
  }
}
