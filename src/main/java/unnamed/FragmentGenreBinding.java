/*
 * Bundles the views of the fragment_genre layout into one object with typed final fields. The
 * layout has a CoordinatorLayout root holding a collapsing toolbar, header image, error view,
 * search button, toolbar and podcast list. Both inflate overloads end in bind, and callers may
 * also pass an already inflated root straight to bind. bind looks up each child by id in a fixed
 * order, then either builds the whole object or throws, so no caller ever holds a partly filled
 * binding.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import noice.app.R;
import noice.app.views.ErrorView;

/**
 * Holds every view of fragment_genre; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class FragmentGenreBinding implements ViewBinding {
  public final CoordinatorLayout rootView;

  public final CollapsingToolbarLayout collapsingToolbar;

  public final ErrorView errorView;

  public final ImageView headerImage;

  public final RecyclerView podCastRecycler;

  public final View searchButton;

  public final Toolbar toolbar;

  /**
   * Stores the references as given, with no null checks; the non-null promise in the class comment
   * holds only for objects made through bind.
   */
  public FragmentGenreBinding(CoordinatorLayout rootView, CollapsingToolbarLayout collapsingToolbar, ErrorView errorView, ImageView headerImage, RecyclerView podCastRecycler, View searchButton, Toolbar toolbar) {
    this.rootView = rootView;
    this.collapsingToolbar = collapsingToolbar;
    this.errorView = errorView;
    this.headerImage = headerImage;
    this.podCastRecycler = podCastRecycler;
    this.searchButton = searchButton;
    this.toolbar = toolbar;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static FragmentGenreBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentGenreBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, so the inflater still uses parent to build layout params,
    // and the view is added by hand below; attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_genre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the CoordinatorLayout at the top of this layout, or the cast at the end
   * throws ClassCastException.
   */
  public static FragmentGenreBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // A break from this labeled block skips the return and falls to the throw, with id still
    // holding the failed lookup; if collapsingToolbar is found but errorView is not, id is
    // R.id.errorView and the message ends in package:id/errorView form.
    missingId: {
      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.headerImage;
      ImageView headerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.podCastRecycler;
      RecyclerView podCastRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (podCastRecycler == null) {
        break missingId;
      }

      id = R.id.searchButton;
      View searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentGenreBinding((CoordinatorLayout) rootView, collapsingToolbar, errorView, headerImage, podCastRecycler, searchButton, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
