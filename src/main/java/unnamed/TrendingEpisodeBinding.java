/*
 * A view binding for the trending episode screen. It holds its LinearLayout root, an ErrorView, a
 * ToolbarView header and the RecyclerView as final fields. bind looks up each child in turn and
 * throws for the first one that is missing; inflate creates the layout and sends it through bind.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.ToolbarView;

/**
 * View binding for trending_episode.xml: one reference per bound child view; the root is a
 * LinearLayout.
 */
public final class TrendingEpisodeBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ErrorView errorView;

  public final ToolbarView header;

  public final RecyclerView recyclerTrending;

  public TrendingEpisodeBinding(LinearLayout rootView, ErrorView errorView, ToolbarView header,
      RecyclerView recyclerTrending) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.header = header;
    this.recyclerTrending = recyclerTrending;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of trending_episode.xml; a missing child view
   * is reported by its resource name.
   */
  public static TrendingEpisodeBinding bind(View rootView) {
    // id keeps the last id tried, so the code after the block can name the view that failed.
    int id;
    // A break leaves the labelled block and skips the return, reaching the throw. If errorView and
    // header are found but recyclerTrending is not, id is R.id.recyclerTrending there.
    missingId: {
      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.header;
      ToolbarView header = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.recyclerTrending;
      RecyclerView recyclerTrending = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerTrending == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even when all three
      // children were found.
      return new TrendingEpisodeBinding((LinearLayout) rootView, errorView, header,
          recyclerTrending);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static TrendingEpisodeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // If attachToParent is true, parent must not be null, because parent.addView is called on it.
    View root = inflater.inflate(R.layout.trending_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
