/*
 * Gives typed access to the two buttons of the rating prompt. inflate builds the view tree and
 * hands its root to bind, which finds laterButton and then rateButton and fails on the first one
 * missing.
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
 * View binding for rating.xml: one reference per bound child view; the root is a LinearLayout.
 */
public final class RatingBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final MaterialButton laterButton;

  public final MaterialButton rateButton;

  public RatingBinding(LinearLayout rootView, MaterialButton laterButton,
      MaterialButton rateButton) {
    this.rootView = rootView;
    this.laterButton = laterButton;
    this.rateButton = rateButton;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of rating.xml; a missing child view is
   * reported by its resource name.
   */
  public static RatingBinding bind(View rootView) {
    int id;
    // Breaking out leaves id set to the lookup that returned null, so the message after the block
    // names exactly that view. For example, it names R.id.rateButton when only laterButton was
    // found.
    missingId: {
      id = R.id.laterButton;
      MaterialButton laterButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (laterButton == null) {
        break missingId;
      }

      id = R.id.rateButton;
      MaterialButton rateButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (rateButton == null) {
        break missingId;
      }

      return new RatingBinding((LinearLayout) rootView, laterButton, rateButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static RatingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is added to parent only after inflation, and only when attachToParent is true, so
    // bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
