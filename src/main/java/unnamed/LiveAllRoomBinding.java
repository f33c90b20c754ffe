/*
 * Wraps the live_all_room layout's CoordinatorLayout root and eleven child views in one object.
 * inflate always inflates unattached and then calls bind. bind looks each child up by id in a
 * fixed order and either builds the binding or throws NullPointerException naming the first
 * missing id.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.ToolbarView;

/**
 * Holds every view of live_all_room; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class LiveAllRoomBinding implements ViewBinding {
  /**
   * Returned by getRoot; every other field is a descendant found beneath it.
   */
  public final CoordinatorLayout rootView;

  public final AppBarLayout appBar;

  public final ExtendedFloatingActionButton createRoomButton;

  public final TextView emptyAction;

  /**
   * Typed as plain View, like emptyView, so only View methods are available on it without a cast.
   */
  public final View emptyStateLayout;

  public final TextView emptyTitle;

  public final View emptyView;

  public final ErrorView errorView;

  public final RecyclerView podcastRecycler;

  public final TextView startLiveButton;

  public final SwipeRefreshLayout swipeRefresh;

  public final ToolbarView toolbar;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public LiveAllRoomBinding(CoordinatorLayout rootView, AppBarLayout appBar, ExtendedFloatingActionButton createRoomButton, TextView emptyAction, View emptyStateLayout, TextView emptyTitle, View emptyView, ErrorView errorView, RecyclerView podcastRecycler, TextView startLiveButton, SwipeRefreshLayout swipeRefresh, ToolbarView toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.createRoomButton = createRoomButton;
    this.emptyAction = emptyAction;
    this.emptyStateLayout = emptyStateLayout;
    this.emptyTitle = emptyTitle;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.podcastRecycler = podcastRecycler;
    this.startLiveButton = startLiveButton;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout params of the XML root are not applied until the view is added
   * somewhere.
   */
  public static LiveAllRoomBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static LiveAllRoomBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Giving the parent with attachToParent false lets the inflater build layout params from it,
    // while the adding is left to the next step.
    View root = inflater.inflate(R.layout.live_all_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the CoordinatorLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static LiveAllRoomBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // A labeled block: each failed lookup breaks out with id still holding the id that failed, and
    // the code after the block turns that id into the message.
    missingId: {
      id = R.id.appBar;
      // Searches the descendants of rootView; a view with the right id but another class throws
      // ClassCastException here instead of NullPointerException.
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.createRoomButton;
      ExtendedFloatingActionButton createRoomButton = (ExtendedFloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (createRoomButton == null) {
        break missingId;
      }

      id = R.id.emptyAction;
      TextView emptyAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyAction == null) {
        break missingId;
      }

      id = R.id.emptyStateLayout;
      View emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.emptyTitle;
      TextView emptyTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.podcastRecycler;
      RecyclerView podcastRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (podcastRecycler == null) {
        break missingId;
      }

      id = R.id.startLiveButton;
      TextView startLiveButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (startLiveButton == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded.
      return new LiveAllRoomBinding((CoordinatorLayout) rootView, appBar, createRoomButton, emptyAction, emptyStateLayout, emptyTitle, emptyView, errorView, podcastRecycler, startLiveButton, swipeRefresh, toolbar);
    }
    // getResourceName yields the id's full name in the form package:id/entry, so the message names
    // the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of inflate and bind are not forced to handle it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
