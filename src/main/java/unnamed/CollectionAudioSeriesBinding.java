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
 * Holds every view of collection_audio_series; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class CollectionAudioSeriesBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final RecyclerView audioSeriesRecycler;

  public final ErrorView errorView;

  public final View loader;

  public final ToolbarView toolbar;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public CollectionAudioSeriesBinding(ConstraintLayout rootView, RecyclerView audioSeriesRecycler, ErrorView errorView, View loader, ToolbarView toolbar) {
    this.rootView = rootView;
    this.audioSeriesRecycler = audioSeriesRecycler;
    this.errorView = errorView;
    this.loader = loader;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CollectionAudioSeriesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static CollectionAudioSeriesBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.collection_audio_series, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static CollectionAudioSeriesBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.audioSeriesRecycler;
      RecyclerView audioSeriesRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (audioSeriesRecycler == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.loader;
      View loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new CollectionAudioSeriesBinding((ConstraintLayout) rootView, audioSeriesRecycler, errorView, loader, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
