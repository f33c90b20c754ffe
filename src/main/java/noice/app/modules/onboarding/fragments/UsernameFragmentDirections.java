package noice.app.modules.onboarding.fragments;

import noice.app.R;

import unnamed.Q20;
import unnamed.lt1;
import unnamed.z2;

public abstract class UsernameFragmentDirections {

  /**
   * The Q20 constructor ignores its argument, so null here only selects that overload.
   */
  public static final NavigationActions actions = new NavigationActions(null);

  public static final class NavigationActions {

    public NavigationActions() {}

    public final lt1 toUsername() {
      // Returns a new action object on every call.
      return new z2(R.id.navigateToUsername);
    }

    public NavigationActions(Q20 marker) {
      this();
    }
  }
}
