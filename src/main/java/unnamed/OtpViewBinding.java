/*
 * Holds typed references to a LinearLayout containing four EditText fields and an error TextView.
 * bind() looks up editText1 through editText4 and then errorText, in that order, and throws with
 * the name of the first missing id. inflate() inflates otp_view.xml and feeds its root to bind().
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import noice.app.R;

/**
 * View binding for otp_view.xml, the four digit fields and error line inside NoiceOtpView; the
 * root is a LinearLayout.
 */
public final class OtpViewBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final EditText editText1;

  public final EditText editText2;

  public final EditText editText3;

  public final EditText editText4;

  public final TextView errorText;

  public OtpViewBinding(LinearLayout rootView, EditText editText1, EditText editText2,
      EditText editText3, EditText editText4, TextView errorText) {
    this.rootView = rootView;
    this.editText1 = editText1;
    this.editText2 = editText2;
    this.editText3 = editText3;
    this.editText4 = editText4;
    this.errorText = errorText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of otp_view.xml; a missing child view is
   * reported by its resource name.
   */
  public static OtpViewBinding bind(View rootView) {
    int id;
    // A break leaves id at the failing lookup. With editText3 absent, the first two lookups pass,
    // the message names editText3, and the later views are never searched.
    missingId: {
      id = R.id.editText1;
      EditText editText1 = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editText1 == null) {
        break missingId;
      }

      id = R.id.editText2;
      EditText editText2 = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editText2 == null) {
        break missingId;
      }

      id = R.id.editText3;
      EditText editText3 = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editText3 == null) {
        break missingId;
      }

      id = R.id.editText4;
      EditText editText4 = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editText4 == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      // Built only when all five children were found. The root's cast to LinearLayout happens
      // here, after the lookups.
      return new OtpViewBinding((LinearLayout) rootView, editText1, editText2, editText3, editText4,
          errorText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static OtpViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.otp_view, parent, false);
    if (attachToParent) {
      // With attachToParent true, the root becomes parent's last child before bind() runs, so a
      // bind failure leaves it attached.
      parent.addView(root);
    }
    return bind(root);
  }
}
