package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.ToolbarView;

/**
 * Holds every view of activity_edit_genre; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class ActivityEditGenreBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final View continueButton;

  public final ErrorView errorView;

  public final RecyclerView recyclerView;

  public final ToolbarView toolbar;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public ActivityEditGenreBinding(ConstraintLayout rootView, View continueButton, ErrorView errorView, RecyclerView recyclerView, ToolbarView toolbar) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.errorView = errorView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityEditGenreBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static ActivityEditGenreBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_genre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static ActivityEditGenreBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.continueButton;
      View continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityEditGenreBinding((ConstraintLayout) rootView, continueButton, errorView, recyclerView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
