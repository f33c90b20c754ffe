/*
 * Typed references to the views of the edit profile layout: name, user name, bio, birth date and
 * gender fields; a location field with its button, progress bar and results list; photo views; and
 * the submit button, toolbar and error view. inflate creates the layout and passes its root to
 * bind. bind looks up each child by id in a fixed order, then either builds the binding or throws
 * for the first id it cannot find. Callers read the public final fields; nothing here sets
 * listeners, text or adapters.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.ToolbarView;

/**
 * Holds every view of edit_profile; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class EditProfileBinding implements ViewBinding {
  /**
   * The layout's top view, which getRoot also returns.
   */
  public final ConstraintLayout rootView;

  public final EditText bioEditText;

  public final EditText dobEditText;

  /**
   * ErrorView is one of the app's own view classes. The cast in bind requires this exact class
   * under the errorView id.
   */
  public final ErrorView errorView;

  public final RadioButton femaleRadioButton;

  public final EditText fullNameEditText;

  public final RadioGroup genderRadioGroup;

  /**
   * Typed as a plain View, so only View methods such as setOnClickListener can be called without a
   * cast.
   */
  public final View locationButton;

  public final EditText locationEditText;

  public final ProgressBar locationProgress;

  public final RecyclerView locationRecycler;

  /**
   * Also a plain View, so this binding does not fix its concrete class.
   */
  public final View locationResults;

  public final RadioButton maleRadioButton;

  public final TextView nameDisclaimerText;

  /**
   * A plain View like locationButton; the image it sits with is held separately in photoImage.
   */
  public final View photoButton;

  public final ImageView photoImage;

  public final TextView privacyPolicyText;

  /**
   * A Material Components button, so its styling methods can be called directly without a cast.
   */
  public final MaterialButton submitButton;

  public final ToolbarView toolbar;

  public final EditText userNameEditText;

  /**
   * Looked up by its own id, separately from userNameEditText, so both must exist in the layout.
   */
  public final TextInputLayout userNameInputLayout;

  public final ImageView usernameCheckIcon;

  public final ProgressBar usernameProgress;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public EditProfileBinding(ConstraintLayout rootView, EditText bioEditText, EditText dobEditText, ErrorView errorView, RadioButton femaleRadioButton, EditText fullNameEditText, RadioGroup genderRadioGroup, View locationButton, EditText locationEditText, ProgressBar locationProgress, RecyclerView locationRecycler, View locationResults, RadioButton maleRadioButton, TextView nameDisclaimerText, View photoButton, ImageView photoImage, TextView privacyPolicyText, MaterialButton submitButton, ToolbarView toolbar, EditText userNameEditText, TextInputLayout userNameInputLayout, ImageView usernameCheckIcon, ProgressBar usernameProgress) {
    // Fields are assigned in parameter order, and bind calls this constructor in the same order.
    // Swapping two parameters of the same type, such as two of the five EditTexts, would still
    // compile but would bind the wrong views.
    this.rootView = rootView;
    this.bioEditText = bioEditText;
    this.dobEditText = dobEditText;
    this.errorView = errorView;
    this.femaleRadioButton = femaleRadioButton;
    this.fullNameEditText = fullNameEditText;
    this.genderRadioGroup = genderRadioGroup;
    this.locationButton = locationButton;
    this.locationEditText = locationEditText;
    this.locationProgress = locationProgress;
    this.locationRecycler = locationRecycler;
    this.locationResults = locationResults;
    this.maleRadioButton = maleRadioButton;
    this.nameDisclaimerText = nameDisclaimerText;
    this.photoButton = photoButton;
    this.photoImage = photoImage;
    this.privacyPolicyText = privacyPolicyText;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
    this.userNameEditText = userNameEditText;
    this.userNameInputLayout = userNameInputLayout;
    this.usernameCheckIcon = usernameCheckIcon;
    this.usernameProgress = usernameProgress;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static EditProfileBinding inflate(LayoutInflater inflater) {
    // With no parent, LayoutInflater cannot turn the root's layout_ attributes from XML into
    // layout params.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static EditProfileBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false makes inflate return the new root rather than the parent, so bind receives the
    // layout's own top view.
    View root = inflater.inflate(R.layout.edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static EditProfileBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // A labeled block. Each failed lookup breaks out with id still holding the missing view's id,
    // and the code after the block reports that id.
    missingId: {
      id = R.id.bioEditText;
      // findChildViewById searches below rootView. A view of another class under this id makes the
      // cast throw ClassCastException before the null check runs.
      EditText bioEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (bioEditText == null) {
        break missingId;
      }

      id = R.id.dobEditText;
      EditText dobEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (dobEditText == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.femaleRadioButton;
      RadioButton femaleRadioButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (femaleRadioButton == null) {
        break missingId;
      }

      id = R.id.fullNameEditText;
      EditText fullNameEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (fullNameEditText == null) {
        break missingId;
      }

      id = R.id.genderRadioGroup;
      // femaleRadioButton and maleRadioButton are found by their own ids, not through this group.
      RadioGroup genderRadioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (genderRadioGroup == null) {
        break missingId;
      }

      id = R.id.locationButton;
      // There is no cast here, so any view class under this id passes the lookup.
      View locationButton = ViewBindings.findChildViewById(rootView, id);
      if (locationButton == null) {
        break missingId;
      }

      id = R.id.locationEditText;
      EditText locationEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (locationEditText == null) {
        break missingId;
      }

      id = R.id.locationProgress;
      ProgressBar locationProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (locationProgress == null) {
        break missingId;
      }

      id = R.id.locationRecycler;
      // Only the view is found; no adapter is attached to it here.
      RecyclerView locationRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (locationRecycler == null) {
        break missingId;
      }

      id = R.id.locationResults;
      View locationResults = ViewBindings.findChildViewById(rootView, id);
      if (locationResults == null) {
        break missingId;
      }

      id = R.id.maleRadioButton;
      RadioButton maleRadioButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (maleRadioButton == null) {
        break missingId;
      }

      id = R.id.nameDisclaimerText;
      TextView nameDisclaimerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameDisclaimerText == null) {
        break missingId;
      }

      id = R.id.photoButton;
      View photoButton = ViewBindings.findChildViewById(rootView, id);
      if (photoButton == null) {
        break missingId;
      }

      id = R.id.photoImage;
      ImageView photoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      id = R.id.privacyPolicyText;
      TextView privacyPolicyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyText == null) {
        break missingId;
      }

      id = R.id.submitButton;
      MaterialButton submitButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The view under this id must be the app's ToolbarView, or the cast throws.
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.userNameEditText;
      EditText userNameEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (userNameEditText == null) {
        break missingId;
      }

      id = R.id.userNameInputLayout;
      TextInputLayout userNameInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (userNameInputLayout == null) {
        break missingId;
      }

      id = R.id.usernameCheckIcon;
      ImageView usernameCheckIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (usernameCheckIcon == null) {
        break missingId;
      }

      id = R.id.usernameProgress;
      ProgressBar usernameProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (usernameProgress == null) {
        // This is the last required id. Past this check every local is non-null, which the
        // constructor call below relies on.
        break missingId;
      }

      // rootView is cast to ConstraintLayout only here, after every lookup has succeeded. A root
      // of another class throws at this point instead.
      return new EditProfileBinding((ConstraintLayout) rootView, bioEditText, dobEditText, errorView, femaleRadioButton, fullNameEditText, genderRadioGroup, locationButton, locationEditText, locationProgress, locationRecycler, locationResults, maleRadioButton, nameDisclaimerText, photoButton, photoImage, privacyPolicyText, submitButton, toolbar, userNameEditText, userNameInputLayout, usernameCheckIcon, usernameProgress);
    }
    // Reached only through a break. getResourceName turns the id into a "package:id/name" string;
    // for example, a layout without dobEditText is reported as ".../dobEditText".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception propagates out of bind, so callers of inflate receive it too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
