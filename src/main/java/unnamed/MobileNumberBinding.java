/*
 * Builds and holds the references to the continue button and the country input of
 * mobile_number.xml. inflate creates the layout detached, attaches it on request and calls bind,
 * which finds both children in turn and throws for the first one missing.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import noice.app.R;

/**
 * View binding for mobile_number.xml: one reference per bound child view; the root is a
 * LinearLayout.
 */
public final class MobileNumberBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final MaterialButton continueButton;

  public final CountryEditText countryEditText;

  public MobileNumberBinding(LinearLayout rootView, MaterialButton continueButton,
      CountryEditText countryEditText) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.countryEditText = countryEditText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of mobile_number.xml; a missing child view is
   * reported by its resource name.
   */
  public static MobileNumberBinding bind(View rootView) {
    // id keeps the last id tried, which is the missing one when the block is left by break.
    int id;
    missingId: {
      id = R.id.continueButton;
      MaterialButton continueButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.countryEditText;
      // The layout must declare this child as a CountryEditText, or the cast throws
      // ClassCastException.
      CountryEditText countryEditText = (CountryEditText) ViewBindings.findChildViewById(rootView, id);
      if (countryEditText == null) {
        break missingId;
      }

      return new MobileNumberBinding((LinearLayout) rootView, continueButton, countryEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static MobileNumberBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With false the inflater returns the layout's root, not parent, so bind receives the right
    // view; attaching is done by hand below.
    View root = inflater.inflate(R.layout.mobile_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
