/*
 * Holds typed references to the action button and close button of a sheet whose root is a
 * LinearLayout. bind looks up the action button first and then the close button, stops at the
 * first one that is absent and throws with its resource name. inflate creates the layout and goes
 * through bind.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import noice.app.R;

/**
 * View binding for sheet2.xml: one reference per bound child view; the root is a LinearLayout.
 */
public final class Sheet2Binding implements ViewBinding {
  public final LinearLayout rootView;

  public final MaterialButton actionButton;

  public final ImageView closeButton;

  public Sheet2Binding(LinearLayout rootView, MaterialButton actionButton, ImageView closeButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.closeButton = closeButton;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of sheet2.xml; a missing child view is
   * reported by its resource name.
   */
  public static Sheet2Binding bind(View rootView) {
    int id;
    // Only falling through the block with both views found returns a binding; any break jumps to
    // the error path below, with id still naming the missing view.
    missingId: {
      id = R.id.actionButton;
      MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      return new Sheet2Binding((LinearLayout) rootView, actionButton, closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static Sheet2Binding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done by hand below rather than by the inflater, so the root passed to bind is
    // the sheet's own LinearLayout, never parent.
    View root = inflater.inflate(R.layout.sheet2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
