/*
 * Wraps the views of the fragment_search layout in typed final fields. inflate creates the view
 * tree and passes its root to bind. bind finds the ten child views by ID in a fixed order, casts
 * each one, and passes them with the root to the constructor. A view missing from the layout stops
 * construction with an exception that names its ID.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import noice.app.R;
import noice.app.views.RootTitleRecycler;

/**
 * Holds every view of fragment_search; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class FragmentSearchBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final View backButton;

  public final View clearButton;

  public final TextView emptyMessage;

  public final RecyclerView genreRecyclerView;

  public final View homeContainer;

  /**
   * Held as the ViewStub itself. Once inflated, a stub removes itself from the hierarchy and this
   * field points at the detached stub, so the inflated content must be reached through the view
   * that its inflate call returns.
   */
  public final ViewStub loadingView;

  public final View noResultsView;

  public final RootTitleRecycler resultsSection;

  /**
   * An EditText, so text reading and change listeners are available without a cast.
   */
  public final EditText searchEditText;

  public final RecyclerView suggestionsRecyclerView;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public FragmentSearchBinding(ConstraintLayout rootView, View backButton, View clearButton, TextView emptyMessage, RecyclerView genreRecyclerView, View homeContainer, ViewStub loadingView, View noResultsView, RootTitleRecycler resultsSection, EditText searchEditText, RecyclerView suggestionsRecyclerView) {
    // Parameter order matches bind's lookup order. Swapping the two RecyclerView arguments would
    // compile but swap the genre and suggestion lists.
    this.rootView = rootView;
    this.backButton = backButton;
    this.clearButton = clearButton;
    this.emptyMessage = emptyMessage;
    this.genreRecyclerView = genreRecyclerView;
    this.homeContainer = homeContainer;
    this.loadingView = loadingView;
    this.noResultsView = noResultsView;
    this.resultsSection = resultsSection;
    this.searchEditText = searchEditText;
    this.suggestionsRecyclerView = suggestionsRecyclerView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentSearchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static FragmentSearchBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching keeps the layout root as the return value. The parent only
    // supplies LayoutParams, and addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static FragmentSearchBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks to the error lines after this block. id then holds the failed
    // lookup's ID, because it is set right before each search.
    missingId: {
      id = R.id.backButton;
      View backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.clearButton;
      View clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.emptyMessage;
      TextView emptyMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      id = R.id.genreRecyclerView;
      RecyclerView genreRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (genreRecyclerView == null) {
        break missingId;
      }

      id = R.id.homeContainer;
      View homeContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeContainer == null) {
        break missingId;
      }

      id = R.id.loadingView;
      // This lookup succeeds only while the stub is still in the tree. Calling bind on a tree
      // whose stub was already inflated finds loadingView only if some other view then carries
      // that ID.
      ViewStub loadingView = (ViewStub) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.noResultsView;
      View noResultsView = ViewBindings.findChildViewById(rootView, id);
      if (noResultsView == null) {
        break missingId;
      }

      id = R.id.resultsSection;
      RootTitleRecycler resultsSection = (RootTitleRecycler) ViewBindings.findChildViewById(rootView, id);
      if (resultsSection == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditText searchEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.suggestionsRecyclerView;
      RecyclerView suggestionsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (suggestionsRecyclerView == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout runs last, after all ten children were found; a root of
      // another type throws ClassCastException here.
      return new FragmentSearchBinding((ConstraintLayout) rootView, backButton, clearButton, emptyMessage, genreRecyclerView, homeContainer, loadingView, noResultsView, resultsSection, searchEditText, suggestionsRecyclerView);
    }
    // Converts the failed ID to its package:id/entry resource name, for example one ending in
    // id/backButton if that first lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
