package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import noice.app.R;

/**
 * View binding for top_up_snackbar.xml: one reference per bound child view; the root is a
 * ConstraintLayout.
 */
public final class TopUpSnackbarBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView actionButton;

  public TopUpSnackbarBinding(ConstraintLayout rootView, TextView actionButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the ConstraintLayout at the top of top_up_snackbar.xml; a missing child
   * view is reported by its resource name.
   */
  public static TopUpSnackbarBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.actionButton;
      TextView actionButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      return new TopUpSnackbarBinding((ConstraintLayout) rootView, actionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static TopUpSnackbarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TopUpSnackbarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.top_up_snackbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
