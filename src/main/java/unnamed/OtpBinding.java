/*
 * Holds typed references to the views of the OTP entry layout: the OTP input, four TextViews, a
 * MaterialButton, and an error LinearLayout plus ErrorView. inflate() inflates otp.xml and passes
 * its root to bind(). bind() looks up the eight child ids in order, stops at the first absent one
 * and throws naming it; otherwise it builds the binding around the root. The object holds nothing
 * but these final references.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.otp.NoiceOtpView;

/**
 * View binding for otp.xml: one reference per bound child view; the root is a ConstraintLayout.
 */
public final class OtpBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * changeNumberButton and resendButton are held as TextView rather than Button, so bind() accepts
   * a TextView of any subclass under those ids.
   */
  public final TextView changeNumberButton;

  /**
   * errorLayout and errorView are separate required lookups, and bind() fails if either one is
   * absent.
   */
  public final LinearLayout errorLayout;

  public final ErrorView errorView;

  public final NoiceOtpView otpInput;

  public final TextView phoneNumberText;

  public final TextView resendButton;

  public final TextView timerText;

  public final MaterialButton verifyButton;

  public OtpBinding(ConstraintLayout rootView, TextView changeNumberButton,
      LinearLayout errorLayout, ErrorView errorView, NoiceOtpView otpInput,
      TextView phoneNumberText, TextView resendButton, TextView timerText,
      MaterialButton verifyButton) {
    this.rootView = rootView;
    this.changeNumberButton = changeNumberButton;
    this.errorLayout = errorLayout;
    this.errorView = errorView;
    this.otpInput = otpInput;
    this.phoneNumberText = phoneNumberText;
    this.resendButton = resendButton;
    this.timerText = timerText;
    this.verifyButton = verifyButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the ConstraintLayout at the top of otp.xml; a missing child view is
   * reported by its resource name.
   */
  public static OtpBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out to the throw below with id left at that lookup. For example,
    // if otpInput is absent, the first three lookups succeed and the message names otpInput.
    missingId: {
      id = R.id.changeNumberButton;
      TextView changeNumberButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (changeNumberButton == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      LinearLayout errorLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.otpInput;
      // A view under R.id.otpInput that is not a NoiceOtpView fails this cast with
      // ClassCastException instead of reaching the null check.
      NoiceOtpView otpInput = (NoiceOtpView) ViewBindings.findChildViewById(rootView, id);
      if (otpInput == null) {
        break missingId;
      }

      id = R.id.phoneNumberText;
      TextView phoneNumberText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberText == null) {
        break missingId;
      }

      id = R.id.resendButton;
      TextView resendButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (resendButton == null) {
        break missingId;
      }

      id = R.id.timerText;
      TextView timerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      id = R.id.verifyButton;
      MaterialButton verifyButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (verifyButton == null) {
        break missingId;
      }

      // Reached only after all eight lookups are non-null. The root is cast to ConstraintLayout
      // only at this point.
      return new OtpBinding((ConstraintLayout) rootView, changeNumberButton, errorLayout, errorView,
          otpInput, phoneNumberText, resendButton, timerText, verifyButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static OtpBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so that root is the layout's own root for bind(). Attaching is done by
    // hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
