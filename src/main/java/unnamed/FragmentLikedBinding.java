/*
 * Gives typed access to the views of the fragment_liked layout: a ConstraintLayout root with an
 * empty-state view, an error view, a home button, a liked-content list and a toolbar. inflate
 * always ends in bind, which looks up each child by id in a fixed order. bind then either returns
 * a complete binding or throws on the first child it cannot find.
 */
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
 * Holds every view of fragment_liked; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class FragmentLikedBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * Typed as plain View, so bind accepts whatever widget carries this id with no cast; homeButton
   * works the same way.
   */
  public final View emptyView;

  public final ErrorView errorView;

  public final View homeButton;

  public final RecyclerView likedContentRecycler;

  public final ToolbarView toolbar;

  public FragmentLikedBinding(ConstraintLayout rootView, View emptyView, ErrorView errorView, View homeButton, RecyclerView likedContentRecycler, ToolbarView toolbar) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.homeButton = homeButton;
    this.likedContentRecycler = likedContentRecycler;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentLikedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentLikedBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so that parent only supplies layout params; the view is then added
    // by hand when attachToParent is true, which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.fragment_liked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static FragmentLikedBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Breaking out of this block skips the return, leaving id on the lookup that failed; for
    // example, if emptyView and errorView exist but homeButton does not, the thrown message names
    // the homeButton resource.
    missingId: {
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

      id = R.id.homeButton;
      View homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }

      id = R.id.likedContentRecycler;
      RecyclerView likedContentRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (likedContentRecycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentLikedBinding((ConstraintLayout) rootView, emptyView, errorView, homeButton, likedContentRecycler, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
