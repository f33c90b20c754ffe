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
 * Holds every view of fragment_episode_list; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class FragmentEpisodeListBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final View audioBookDivider;

  public final View audioBookHeader;

  public final RecyclerView rvEpisode;

  public final ErrorView shimmerLayout;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public FragmentEpisodeListBinding(ConstraintLayout rootView, View audioBookDivider, View audioBookHeader, RecyclerView rvEpisode, ErrorView shimmerLayout) {
    this.rootView = rootView;
    this.audioBookDivider = audioBookDivider;
    this.audioBookHeader = audioBookHeader;
    this.rvEpisode = rvEpisode;
    this.shimmerLayout = shimmerLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentEpisodeListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static FragmentEpisodeListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_episode_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static FragmentEpisodeListBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.audioBookDivider;
      View audioBookDivider = ViewBindings.findChildViewById(rootView, id);
      if (audioBookDivider == null) {
        break missingId;
      }

      id = R.id.audioBookHeader;
      View audioBookHeader = ViewBindings.findChildViewById(rootView, id);
      if (audioBookHeader == null) {
        break missingId;
      }

      id = R.id.rvEpisode;
      RecyclerView rvEpisode = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvEpisode == null) {
        break missingId;
      }

      id = R.id.shimmerLayout;
      ErrorView shimmerLayout = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      return new FragmentEpisodeListBinding((ConstraintLayout) rootView, audioBookDivider, audioBookHeader, rvEpisode, shimmerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
