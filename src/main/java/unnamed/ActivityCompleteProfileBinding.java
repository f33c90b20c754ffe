package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.ToolbarView;

/**
 * Holds every view of activity_complete_profile; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class ActivityCompleteProfileBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ErrorView errorView;

  public final ProgressBar progress;

  public final ToolbarView toolbar;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public ActivityCompleteProfileBinding(ConstraintLayout rootView, ErrorView errorView, ProgressBar progress, ToolbarView toolbar) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.progress = progress;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityCompleteProfileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static ActivityCompleteProfileBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_complete_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static ActivityCompleteProfileBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityCompleteProfileBinding((ConstraintLayout) rootView, errorView, progress, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
