/*
 * Holds typed references to search_fragment.xml's views. inflate creates the layout, optionally
 * adds it to the parent, and passes the root to bind. bind looks up each required child by id and
 * builds the binding, stopping at the first child it cannot find.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import noice.app.R;
import noice.app.views.ErrorView;

/**
 * View binding for search_fragment.xml: one reference per bound child view; the root is a
 * ConstraintLayout.
 */
public final class SearchFragmentBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ErrorView errorView;

  public final RecyclerView recyclerSearch;

  public final ImageView searchIcon;

  public final SwipeRefreshLayout swipeRefresh;

  public SearchFragmentBinding(ConstraintLayout rootView, ErrorView errorView,
      RecyclerView recyclerSearch, ImageView searchIcon, SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.recyclerSearch = recyclerSearch;
    this.searchIcon = searchIcon;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the ConstraintLayout at the top of search_fragment.xml; a missing child
   * view is reported by its resource name.
   */
  public static SearchFragmentBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of the labelled block to the shared error path, with id still
    // holding the failing id. Reaching the return means all four children were found.
    missingId: {
      // Lookups run in the order errorView, recyclerSearch, searchIcon, swipeRefresh, so with two
      // children absent the error names the first of them.
      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.recyclerSearch;
      RecyclerView recyclerSearch = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerSearch == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      ImageView searchIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // This cast throws ClassCastException if rootView is not a ConstraintLayout.
      return new SearchFragmentBinding((ConstraintLayout) rootView, errorView, recyclerSearch,
          searchIcon, swipeRefresh);
    }
    // The int id is turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SearchFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false gives the view the parent's layout params. The
    // inflated root itself is still returned, so bind receives it rather than the parent.
    View root = inflater.inflate(R.layout.search_fragment, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
