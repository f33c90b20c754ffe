/*
 * Holds typed references to the views of the subscription_success layout. Callers either inflate
 * the layout or hand an inflated root to bind, and both paths end in bind. bind builds the binding
 * only when closeButton, doneButton and messageText all exist. The fields are set once, so they
 * stay tied to that one inflated tree.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import noice.app.R;

/**
 * View binding for subscription_success.xml: one reference per bound child view; the root is a
 * LinearLayout.
 */
public final class SubscriptionSuccessBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageView closeButton;

  public final MaterialButton doneButton;

  public final TextView messageText;

  public SubscriptionSuccessBinding(LinearLayout rootView, ImageView closeButton,
      MaterialButton doneButton, TextView messageText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.doneButton = doneButton;
    this.messageText = messageText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of subscription_success.xml; a missing child
   * view is reported by its resource name.
   */
  public static SubscriptionSuccessBinding bind(View rootView) {
    int id;
    // Each lookup stores its id before searching. When a break leaves this block, id still names
    // the first missing view, in the order close, done, message, and the later views are not
    // searched.
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.doneButton;
      MaterialButton doneButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // This is reached only when all three lookups succeeded. The cast throws ClassCastException
      // if the given root is not a LinearLayout.
      return new SubscriptionSuccessBinding((LinearLayout) rootView, closeButton, doneButton,
          messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SubscriptionSuccessBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SubscriptionSuccessBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach, so the parent, if any, only supplies layout
    // params. Attaching is done afterwards by addView, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.subscription_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
