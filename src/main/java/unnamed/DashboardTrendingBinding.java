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

/**
 * Holds every view of dashboard_trending; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class DashboardTrendingBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ErrorView errorView;

  public final RecyclerView recyclerTrending;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public DashboardTrendingBinding(ConstraintLayout rootView, ErrorView errorView, RecyclerView recyclerTrending) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.recyclerTrending = recyclerTrending;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DashboardTrendingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static DashboardTrendingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dashboard_trending, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static DashboardTrendingBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.recyclerTrending;
      RecyclerView recyclerTrending = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerTrending == null) {
        break missingId;
      }

      return new DashboardTrendingBinding((ConstraintLayout) rootView, errorView, recyclerTrending);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
