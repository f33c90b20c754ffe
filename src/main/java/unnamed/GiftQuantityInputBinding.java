package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import noice.app.R;

/**
 * Holds every view of gift_quantity_input; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class GiftQuantityInputBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /** The input panel itself: the root of gift_quantity_input. */
  public final ConstraintLayout consQuantityInput;

  public final MaterialButton btnInputOkay;

  public final View cancelButton;

  public final TextInputLayout quantityTextInput;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public GiftQuantityInputBinding(ConstraintLayout rootView, MaterialButton btnInputOkay, View cancelButton, TextInputLayout quantityTextInput) {
    this.rootView = rootView;
    this.consQuantityInput = rootView;
    this.btnInputOkay = btnInputOkay;
    this.cancelButton = cancelButton;
    this.quantityTextInput = quantityTextInput;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static GiftQuantityInputBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static GiftQuantityInputBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.gift_quantity_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static GiftQuantityInputBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btnInputOkay;
      MaterialButton btnInputOkay = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnInputOkay == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      View cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.quantityTextInput;
      TextInputLayout quantityTextInput = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (quantityTextInput == null) {
        break missingId;
      }

      return new GiftQuantityInputBinding((ConstraintLayout) rootView, btnInputOkay, cancelButton, quantityTextInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
