/*
 * Turns the fragment_collection layout into a typed holder of its views so callers skip repeated
 * id lookups. The one-argument inflate passes to the three-argument inflate, which builds the view
 * tree, may attach it to a parent, and hands the root to bind. bind finds each child by id in a
 * fixed order, then calls the constructor once every lookup has succeeded. All fields are final
 * and are set only in the constructor, so a binding never changes after it is built.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.RootTitleRecycler;

/**
 * Holds every view of fragment_collection; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class FragmentCollectionBinding implements ViewBinding {
  public final CoordinatorLayout rootView;

  /**
   * Several buttons are typed only as View, so callers get View methods unless they cast.
   */
  public final View audioSeriesButton;

  public final View audiobookButton;

  public final View contentLayout;

  public final RootTitleRecycler continueListeningSection;

  public final ExtendedFloatingActionButton createPlaylistFab;

  public final ErrorView errorView;

  public final View historyButton;

  public final View likedButton;

  public final RecyclerView playlistGrid;

  public final View podcastButton;

  public final View premiumButton;

  public final View radioButton;

  public final NestedScrollView scrollView;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public FragmentCollectionBinding(CoordinatorLayout rootView, View audioSeriesButton, View audiobookButton, View contentLayout, RootTitleRecycler continueListeningSection, ExtendedFloatingActionButton createPlaylistFab, ErrorView errorView, View historyButton, View likedButton, RecyclerView playlistGrid, View podcastButton, View premiumButton, View radioButton, NestedScrollView scrollView) {
    this.rootView = rootView;
    this.audioSeriesButton = audioSeriesButton;
    this.audiobookButton = audiobookButton;
    this.contentLayout = contentLayout;
    this.continueListeningSection = continueListeningSection;
    this.createPlaylistFab = createPlaylistFab;
    this.errorView = errorView;
    this.historyButton = historyButton;
    this.likedButton = likedButton;
    this.playlistGrid = playlistGrid;
    this.podcastButton = podcastButton;
    this.premiumButton = premiumButton;
    this.radioButton = radioButton;
    this.scrollView = scrollView;
  }

  /**
   * The return type narrows ViewBinding's View to CoordinatorLayout, so callers need no cast to
   * use the root.
   */
  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static FragmentCollectionBinding inflate(LayoutInflater inflater) {
    // With a null parent, LayoutInflater makes no LayoutParams for the root from its layout_
    // attributes; they are set once the root is added to a container.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static FragmentCollectionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent lets the root's layout attributes resolve against it, while false makes
    // inflate return the new root itself rather than parent, which bind needs.
    View root = inflater.inflate(R.layout.fragment_collection, parent, false);
    if (attachToParent) {
      // Attaching here rather than through inflate keeps root as the value passed to bind below.
      parent.addView(root);
    }
    // bind runs after attaching, so a missing child throws while root is already inside parent.
    return bind(root);
  }

  /**
   * rootView must be the CoordinatorLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static FragmentCollectionBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks to the single error path after this block, with id still holding
    // that lookup's id. The order of lookups decides which id is reported: if likedButton and
    // radioButton are both missing, likedButton is named.
    missingId: {
      id = R.id.audioSeriesButton;
      View audioSeriesButton = ViewBindings.findChildViewById(rootView, id);
      if (audioSeriesButton == null) {
        break missingId;
      }

      id = R.id.audiobookButton;
      View audiobookButton = ViewBindings.findChildViewById(rootView, id);
      if (audiobookButton == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      View contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.continueListeningSection;
      // Casting null is legal in Java, so a missing view still reaches the null check; a view of
      // another class throws ClassCastException here instead.
      RootTitleRecycler continueListeningSection = (RootTitleRecycler) ViewBindings.findChildViewById(rootView, id);
      if (continueListeningSection == null) {
        break missingId;
      }

      id = R.id.createPlaylistFab;
      ExtendedFloatingActionButton createPlaylistFab = (ExtendedFloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (createPlaylistFab == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.historyButton;
      View historyButton = ViewBindings.findChildViewById(rootView, id);
      if (historyButton == null) {
        break missingId;
      }

      id = R.id.likedButton;
      View likedButton = ViewBindings.findChildViewById(rootView, id);
      if (likedButton == null) {
        break missingId;
      }

      id = R.id.playlistGrid;
      RecyclerView playlistGrid = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (playlistGrid == null) {
        break missingId;
      }

      id = R.id.podcastButton;
      View podcastButton = ViewBindings.findChildViewById(rootView, id);
      if (podcastButton == null) {
        break missingId;
      }

      id = R.id.premiumButton;
      View premiumButton = ViewBindings.findChildViewById(rootView, id);
      if (premiumButton == null) {
        break missingId;
      }

      id = R.id.radioButton;
      View radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only after every lookup returned non-null; the root cast comes last, so missing
      // children are reported before a wrong root type.
      return new FragmentCollectionBinding((CoordinatorLayout) rootView, audioSeriesButton, audiobookButton, contentLayout, continueListeningSection, createPlaylistFab, errorView, historyButton, likedButton, playlistGrid, podcastButton, premiumButton, radioButton, scrollView);
    }
    // getResourceName gives the full "package:type/entry" name, and throws
    // Resources.NotFoundException if the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
