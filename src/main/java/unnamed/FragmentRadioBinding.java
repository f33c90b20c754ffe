package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import noice.app.R;
import noice.app.views.ErrorView;

/**
 * Holds every view of fragment_radio; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class FragmentRadioBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ErrorView errorView;

  public final RecyclerView radioRecycler;

  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public FragmentRadioBinding(ConstraintLayout rootView, ErrorView errorView, RecyclerView radioRecycler, SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.radioRecycler = radioRecycler;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentRadioBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static FragmentRadioBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static FragmentRadioBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.radioRecycler;
      RecyclerView radioRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (radioRecycler == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new FragmentRadioBinding((ConstraintLayout) rootView, errorView, radioRecycler, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
