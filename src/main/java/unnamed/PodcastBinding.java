/*
 * Binds podcast.xml, a CoordinatorLayout screen with an app bar, toolbar, pull-to-refresh and a
 * list with an error view. inflate builds the tree and delegates to bind. bind fetches five
 * children by ID, in alphabetical field order, and stops at the first one missing. Because id
 * tracks the current lookup, the exception message names the failing view by its resource name.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import noice.app.R;
import noice.app.views.ErrorView;

/**
 * View binding for podcast.xml: one reference per bound child view; the root is a
 * CoordinatorLayout.
 */
public final class PodcastBinding implements ViewBinding {
  /**
   * Returned by getRoot; callers attach or measure this view, not the child fields.
   */
  public final CoordinatorLayout rootView;

  public final AppBarLayout appBar;

  public final ErrorView errorView;

  public final RecyclerView podcastRecycler;

  public final SwipeRefreshLayout swipeRefresh;

  public final Toolbar toolbar;

  public PodcastBinding(CoordinatorLayout rootView, AppBarLayout appBar, ErrorView errorView,
      RecyclerView podcastRecycler, SwipeRefreshLayout swipeRefresh, Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.errorView = errorView;
    this.podcastRecycler = podcastRecycler;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the CoordinatorLayout at the top of podcast.xml; a missing child view is
   * reported by its resource name.
   */
  public static PodcastBinding bind(View rootView) {
    // The ID of the lookup currently running; after a break it identifies the missing view.
    int id;
    // The labelled block gives every failed check one exit, so the error path is written once.
    missingId: {
      id = R.id.appBar;
      // findChildViewById looks only below rootView. A null here means no descendant has this ID.
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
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

      id = R.id.swipeRefresh;
      // The refresh layout is fetched by its own ID like the other children. Its place in the
      // hierarchy relative to podcastRecycler does not affect the lookup.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only once all five lookups return non-null. If the root is not a
      // CoordinatorLayout, the cast throws ClassCastException.
      return new PodcastBinding((CoordinatorLayout) rootView, appBar, errorView, podcastRecycler,
          swipeRefresh, toolbar);
    }
    // Example: a layout without a toolbar passes the first four checks, then breaks with id equal
    // to R.id.toolbar, and the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static PodcastBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only. The root is added manually below, so bind receives
    // the inflated root itself and not the parent.
    View root = inflater.inflate(R.layout.podcast, parent, false);
    // addView on a null parent throws, so a true flag requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
