/*
 * Binds podcast_fragment.xml, which holds the list, its pull-to-refresh wrapper and an error view,
 * but unlike podcast.xml no app bar or toolbar. inflate creates the root and passes it to bind.
 * bind fetches the three children in order, and the first one not found makes it throw, naming
 * that ID.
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
 * View binding for podcast_fragment.xml: one reference per bound child view; the root is a
 * ConstraintLayout.
 */
public final class PodcastFragmentBinding implements ViewBinding {
  /**
   * getRoot returns this; the three fields below are its descendants.
   */
  public final ConstraintLayout rootView;

  public final ErrorView errorView;

  public final RecyclerView podcastRecycler;

  public final SwipeRefreshLayout swipeRefresh;

  public PodcastFragmentBinding(ConstraintLayout rootView, ErrorView errorView,
      RecyclerView podcastRecycler, SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.podcastRecycler = podcastRecycler;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the ConstraintLayout at the top of podcast_fragment.xml; a missing child
   * view is reported by its resource name.
   */
  public static PodcastFragmentBinding bind(View rootView) {
    // Kept outside the block so that the throw can read the ID of the failed lookup.
    int id;
    missingId: {
      id = R.id.errorView;
      // Only descendants of rootView are searched, and the cast throws if the found view is not an
      // ErrorView.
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
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Reached only when all three views are found. A root that is not a ConstraintLayout fails
      // the cast.
      return new PodcastFragmentBinding((ConstraintLayout) rootView, errorView, podcastRecycler,
          swipeRefresh);
    }
    // Example: with podcastRecycler missing, the message names R.id.podcastRecycler, and
    // swipeRefresh is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static PodcastFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so that the parent only supplies layout params; the flag below decides
    // whether to add the root.
    View root = inflater.inflate(R.layout.podcast_fragment, parent, false);
    // A true flag with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
