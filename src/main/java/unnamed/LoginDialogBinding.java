/*
 * Builds a holder for the login_dialog layout's views. inflate() inflates the layout unattached,
 * optionally adds it to the parent, and hands the root to bind(). bind() looks up each child by id
 * in a fixed order and passes them to the constructor, which stores them in public final fields.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.login.widget.LoginButton;

import noice.app.R;
import noice.app.views.ErrorView;

/**
 * Holds every view of login_dialog; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class LoginDialogBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final View closeButton;

  public final ErrorView errorView;

  public final View facebookButton;

  /**
   * Typed as the Facebook SDK's LoginButton, unlike facebookButton, which is a plain View, so SDK
   * methods can be called on it directly.
   */
  public final LoginButton facebookLoginButton;

  public final View googleButton;

  public final ImageView headerImage;

  public final View mobileLoginButton;

  public final TextView termsText;

  public final TextView title;

  /**
   * Stores the views as given, with no null checks; only bind() guarantees non-null arguments.
   */
  public LoginDialogBinding(ConstraintLayout rootView, View closeButton, ErrorView errorView, View facebookButton, LoginButton facebookLoginButton, View googleButton, ImageView headerImage, View mobileLoginButton, TextView termsText, TextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.errorView = errorView;
    this.facebookButton = facebookButton;
    this.facebookLoginButton = facebookLoginButton;
    this.googleButton = googleButton;
    this.headerImage = headerImage;
    this.mobileLoginButton = mobileLoginButton;
    this.termsText = termsText;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_* attributes have nothing to resolve against, so the layout
   * params from the XML are not applied.
   */
  public static LoginDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LoginDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflates unattached, so the call returns the layout root rather than the parent;
    // bind() then receives the ConstraintLayout that its cast expects.
    View root = inflater.inflate(R.layout.login_dialog, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this line throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static LoginDialogBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the missing view's
    // id, so the single throw after the block serves all nine lookups.
    missingId: {
      id = R.id.closeButton;
      // Typed as a plain View, so any view with this id passes without a cast.
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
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

      id = R.id.headerImage;
      ImageView headerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.mobileLoginButton;
      View mobileLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (mobileLoginButton == null) {
        break missingId;
      }

      id = R.id.termsText;
      TextView termsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned a view.
      return new LoginDialogBinding((ConstraintLayout) rootView, closeButton, errorView, facebookButton, facebookLoginButton, googleButton, headerImage, mobileLoginButton, termsText, title);
    }
    // getResourceName returns the "package:type/entry" form, so the exception message names the
    // missing id in full.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
