/*
 * Inflates or wraps the complete_user_name layout and exposes its views as public final fields,
 * from the name input and terms check box to the submit button and progress indicator. Both
 * inflate overloads finish in bind. bind finds each id under the root in a fixed order, casts the
 * hit to the field's type, and then builds the binding or throws naming the first id it could not
 * find.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.ToolbarView;

/**
 * Holds every view of complete_user_name; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class CompleteUserNameBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView availabilityText;

  public final ErrorView errorView;

  /**
   * The field name follows the id R.id.header; the view itself is a ToolbarView.
   */
  public final ToolbarView header;

  public final TextView privacyPolicyText;

  public final ProgressBar progressBar;

  public final ImageView statusIcon;

  public final MaterialButton submitButton;

  public final CheckBox tncCheckBox;

  public final EditText userNameEditText;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public CompleteUserNameBinding(ConstraintLayout rootView, TextView availabilityText, ErrorView errorView, ToolbarView header, TextView privacyPolicyText, ProgressBar progressBar, ImageView statusIcon, MaterialButton submitButton, CheckBox tncCheckBox, EditText userNameEditText) {
    // availabilityText and privacyPolicyText are both TextView and sit in different parameter
    // slots, so a reordered call still compiles and swaps them.
    this.rootView = rootView;
    this.availabilityText = availabilityText;
    this.errorView = errorView;
    this.header = header;
    this.privacyPolicyText = privacyPolicyText;
    this.progressBar = progressBar;
    this.statusIcon = statusIcon;
    this.submitButton = submitButton;
    this.tncCheckBox = tncCheckBox;
    this.userNameEditText = userNameEditText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CompleteUserNameBinding inflate(LayoutInflater inflater) {
    // Same as passing a null parent: the root's layout_* attributes have no parent to be resolved
    // against and are dropped.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static CompleteUserNameBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches here, so root is the layout's top view and is what bind
    // receives.
    View root = inflater.inflate(R.layout.complete_user_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static CompleteUserNameBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out with id set to that lookup's id; the success path returns
    // inside the block.
    missingId: {
      id = R.id.availabilityText;
      TextView availabilityText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (availabilityText == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.header;
      ToolbarView header = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.privacyPolicyText;
      TextView privacyPolicyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.statusIcon;
      ImageView statusIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.submitButton;
      // MaterialButton is a subclass of Button, so a plain Button under this id passes the lookup
      // but throws ClassCastException at this cast.
      MaterialButton submitButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.tncCheckBox;
      CheckBox tncCheckBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (tncCheckBox == null) {
        break missingId;
      }

      id = R.id.userNameEditText;
      EditText userNameEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      // This is the last lookup; after it only the root cast at the return can still fail.
      if (userNameEditText == null) {
        break missingId;
      }

      return new CompleteUserNameBinding((ConstraintLayout) rootView, availabilityText, errorView, header, privacyPolicyText, progressBar, statusIcon, submitButton, tncCheckBox, userNameEditText);
    }
    // With userNameEditText absent, for example, this yields a name ending in id/userNameEditText,
    // and the NullPointerException carries it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
