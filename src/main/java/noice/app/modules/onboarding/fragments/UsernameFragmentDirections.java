/*
 * Exposes one shared NavigationActions instance whose toUsername() builds an argument-free
 * NavDirections for the navigateToUsername action, ready to hand to a NavController.
 */
package noice.app.modules.onboarding.fragments;

import noice.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.navigation.NavDirections;
import androidx.navigation.ActionOnlyNavDirections;

public abstract class UsernameFragmentDirections {

  /**
   * The NavigationActions constructor ignores its argument, so null here only selects that
   * overload.
   */
  public static final NavigationActions actions = new NavigationActions(null);

  public static final class NavigationActions {

    public NavigationActions() {}

    public final NavDirections toUsername() {
      // A new object is built on each call, and it carries only the action id with no arguments.
      return new ActionOnlyNavDirections(R.id.navigateToUsername);
    }

    public NavigationActions(DefaultConstructorMarker marker) {
      this();
    }
  }
}
