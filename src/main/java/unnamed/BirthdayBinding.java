/*
 * View binding for the birthday layout. inflate builds the view tree from R.layout.birthday and
 * hands its root to bind. bind finds each child by id and returns a binding, or stops at the first
 * id it can't find. The fields are set once in the constructor and refer to views inside rootView.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import noice.app.R;

/**
 * Holds every view of birthday; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class BirthdayBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView clearIcon;

  public final View continueButton;

  public final EditText dateText;

  public final TextView errorText;

  public final TextView hintText;

  public final View inputBackground;

  public final View pickerButton;

  public BirthdayBinding(ConstraintLayout rootView, ImageView clearIcon, View continueButton, EditText dateText, TextView errorText, TextView hintText, View inputBackground, View pickerButton) {
    this.rootView = rootView;
    this.clearIcon = clearIcon;
    this.continueButton = continueButton;
    this.dateText = dateText;
    this.errorText = errorText;
    this.hintText = hintText;
    this.inputBackground = inputBackground;
    this.pickerButton = pickerButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static BirthdayBinding inflate(LayoutInflater inflater) {
    // With no parent, the layout's root attributes get no LayoutParams from a parent, and the view
    // is left detached for the caller to add.
    return inflate(inflater, null, false);
  }

  public static BirthdayBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is always inflated detached and added by hand, so root is the layout's own root and
    // not the parent that an attaching inflate returns. attachToParent true with a null parent
    // throws NullPointerException here.
    View root = inflater.inflate(R.layout.birthday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static BirthdayBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the missing view's
    // id, so the return is skipped and the throw below runs.
    missingId: {
      id = R.id.clearIcon;
      ImageView clearIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = R.id.continueButton;
      // No cast is made here, so any kind of view with this id is accepted; inputBackground and
      // pickerButton work the same way.
      View continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.dateText;
      EditText dateText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.hintText;
      TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.inputBackground;
      View inputBackground = ViewBindings.findChildViewById(rootView, id);
      if (inputBackground == null) {
        break missingId;
      }

      id = R.id.pickerButton;
      View pickerButton = ViewBindings.findChildViewById(rootView, id);
      if (pickerButton == null) {
        break missingId;
      }

      return new BirthdayBinding((ConstraintLayout) rootView, clearIcon, continueButton, dateText, errorText, hintText, inputBackground, pickerButton);
    }
    // Gives the id's full resource name, so a missing dateText shows up in the message under its
    // name rather than as a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
