/*
 * Binds the activity_login layout to typed fields. inflate() builds the tree and passes its root
 * to bind(), which looks up the six required children by id in a fixed order. errorView and
 * facebookLoginButton are cast to their own types, while the four plain buttons are kept as View.
 * A missing child stops bind() with a NullPointerException that names that id.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.login.widget.LoginButton;

import noice.app.R;
import noice.app.views.ErrorView;

/**
 * Holds every view of activity_login; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class ActivityLoginBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * emailButton, facebookButton, googleButton and guestButton are held as plain View, so callers
   * have no subtype methods on them without a cast.
   */
  public final View emailButton;

  public final ErrorView errorView;

  public final View facebookButton;

  /**
   * facebookLoginButton is the Facebook SDK's LoginButton and is kept apart from facebookButton;
   * both ids must be present for bind() to succeed.
   */
  public final LoginButton facebookLoginButton;

  public final View googleButton;

  public final View guestButton;

  public ActivityLoginBinding(ConstraintLayout rootView, View emailButton, ErrorView errorView, View facebookButton, LoginButton facebookLoginButton, View googleButton, View guestButton) {
    this.rootView = rootView;
    this.emailButton = emailButton;
    this.errorView = errorView;
    this.facebookButton = facebookButton;
    this.facebookLoginButton = facebookLoginButton;
    this.googleButton = googleButton;
    this.guestButton = guestButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityLoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached and attaches afterwards, so the view passed to bind() is the layout's root
    // and not parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static ActivityLoginBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Lookups run in field order and stop at the first failure. For example, if both googleButton
    // and guestButton are absent, only googleButton's name appears in the message.
    missingId: {
      id = R.id.emailButton;
      View emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.facebookButton;
      View facebookButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.facebookLoginButton;
      LoginButton facebookLoginButton = (LoginButton) ViewBindings.findChildViewById(rootView, id);
      if (facebookLoginButton == null) {
        break missingId;
      }

      id = R.id.googleButton;
      View googleButton = ViewBindings.findChildViewById(rootView, id);
      if (googleButton == null) {
        break missingId;
      }

      id = R.id.guestButton;
      View guestButton = ViewBindings.findChildViewById(rootView, id);
      if (guestButton == null) {
        break missingId;
      }

      return new ActivityLoginBinding((ConstraintLayout) rootView, emailButton, errorView, facebookButton, facebookLoginButton, googleButton, guestButton);
    }
    // getResourceName itself throws Resources.NotFoundException when id has no resource name, so
    // that exception would surface instead of the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
