/*
 * Holds the views of the fragment_username layout: a ConstraintLayout root with a continue button,
 * a progress bar, a terms checkbox, a text input and a TextInputLayout. inflate builds the tree,
 * adds it to a parent only on request, and then hands it to bind. bind resolves all five children
 * by id in declaration order and throws at the first absent one, so a returned binding is always
 * complete.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import noice.app.R;

/**
 * Holds every view of fragment_username; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class FragmentUsernameBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final MaterialButton continueButton;

  public final ProgressBar progressBar;

  public final CheckBox termsCheckbox;

  public final TextInputEditText username;

  public final TextInputLayout usernameLayout;

  public FragmentUsernameBinding(ConstraintLayout rootView, MaterialButton continueButton, ProgressBar progressBar, CheckBox termsCheckbox, TextInputEditText username, TextInputLayout usernameLayout) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.progressBar = progressBar;
    this.termsCheckbox = termsCheckbox;
    this.username = username;
    this.usernameLayout = usernameLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentUsernameBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentUsernameBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the view itself; attachToParent true makes the following addView
    // do it, and with a null parent that call throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_username, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static FragmentUsernameBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block with id left on that lookup; for example, if
    // continueButton and progressBar are found but termsCheckbox is not, the thrown message
    // carries the termsCheckbox resource name.
    missingId: {
      id = R.id.continueButton;
      MaterialButton continueButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.termsCheckbox;
      CheckBox termsCheckbox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (termsCheckbox == null) {
        break missingId;
      }

      id = R.id.username;
      // A view with this id that is not a TextInputEditText makes this cast throw
      // ClassCastException instead of the missing-view error.
      TextInputEditText username = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.usernameLayout;
      TextInputLayout usernameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (usernameLayout == null) {
        break missingId;
      }

      return new FragmentUsernameBinding((ConstraintLayout) rootView, continueButton, progressBar, termsCheckbox, username, usernameLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
