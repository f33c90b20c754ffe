/*
 * Binds the home_for_you layout to typed fields. The inflate methods build the layout, optionally
 * add it to a parent, and pass the root to bind. Bind finds the error view, the list, the
 * notification badge and button, and the swipe-refresh container by id, then wraps them with the
 * root.
 */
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
 * Holds every view of home_for_you; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class HomeForYouBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ErrorView errorView;

  public final RecyclerView forYouRecycler;

  /**
   * Held as a plain View, so the layout may use any view type for the badge and no cast can fail
   * on it.
   */
  public final View notificationBadge;

  public final View notificationButton;

  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Takes the views as given; a caller other than bind gets no null checks.
   */
  public HomeForYouBinding(ConstraintLayout rootView, ErrorView errorView, RecyclerView forYouRecycler, View notificationBadge, View notificationButton, SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.forYouRecycler = forYouRecycler;
    this.notificationBadge = notificationBadge;
    this.notificationButton = notificationButton;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static HomeForYouBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static HomeForYouBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_for_you, parent, false);
    // With attachToParent true, parent must be non-null. The view is added before bind runs, so it
    // stays in the parent if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static HomeForYouBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Lookups run in field order, and each failure breaks to the throw with id holding the failed
    // lookup's id. If swipeRefreshLayout is the only missing view, all four earlier lookups pass
    // and its name is reported.
    missingId: {
      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.forYouRecycler;
      RecyclerView forYouRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (forYouRecycler == null) {
        break missingId;
      }

      id = R.id.notificationBadge;
      View notificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (notificationBadge == null) {
        break missingId;
      }

      id = R.id.notificationButton;
      View notificationButton = ViewBindings.findChildViewById(rootView, id);
      if (notificationButton == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new HomeForYouBinding((ConstraintLayout) rootView, errorView, forYouRecycler, notificationBadge, notificationButton, swipeRefreshLayout);
    }
    // getResourceName returns the full package:type/entry name and throws
    // Resources.NotFoundException if id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so bind and both inflate methods declare no throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
