/*
 * Wraps the views of the fragment_playlist layout in typed final fields, so callers reach them
 * without doing their own lookups. Either inflate overload inflates the layout and passes its root
 * to bind. bind finds the 24 child views by ID in a fixed order, casts each one to its declared
 * type, and hands them all, with the root, to the constructor. The binding holds references only,
 * so a view later removed from the tree stays in its field as a detached view.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.PlayerMediaButton;

/**
 * Holds every view of fragment_playlist; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class FragmentPlaylistBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout because bind casts the passed root to it, and getRoot hands back
   * this same object.
   */
  public final CoordinatorLayout rootView;

  /**
   * Typed only as View, so callers get general View methods such as click listeners and
   * visibility; anything more specific needs their own cast.
   */
  public final View addContentButton;

  public final TextView contentDuration;

  public final RecyclerView contentRecycler;

  /**
   * A TextView rather than a plain View, so its text can be set directly; bind throws
   * ClassCastException if the view with this ID is not a TextView.
   */
  public final TextView downloadButton;

  public final ImageView downloadIcon;

  public final View editButton;

  public final TextView emptyMessage;

  public final View emptyView;

  public final ErrorView errorView;

  public final View followButton;

  public final View followContainer;

  public final TextView followLabel;

  public final TextView followerCount;

  public final View menuButton;

  public final View ownerOptions;

  /**
   * bind casts to PlayerMediaButton, so the view with this ID in the layout must be that class or
   * a subclass of it.
   */
  public final PlayerMediaButton playButton;

  public final TextView playlistCreator;

  public final ImageView playlistImage;

  public final TextView playlistTitle;

  public final View publicIndicator;

  public final View searchBar;

  public final View shareButton;

  public final View shareIcon;

  public final Toolbar toolbar;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public FragmentPlaylistBinding(CoordinatorLayout rootView, View addContentButton, TextView contentDuration, RecyclerView contentRecycler, TextView downloadButton, ImageView downloadIcon, View editButton, TextView emptyMessage, View emptyView, ErrorView errorView, View followButton, View followContainer, TextView followLabel, TextView followerCount, View menuButton, View ownerOptions, PlayerMediaButton playButton, TextView playlistCreator, ImageView playlistImage, TextView playlistTitle, View publicIndicator, View searchBar, View shareButton, View shareIcon, Toolbar toolbar) {
    // bind fills the parameters in the same order as its lookups. Swapping two arguments of the
    // same type, such as two TextViews, would still compile but would bind the wrong views.
    this.rootView = rootView;
    this.addContentButton = addContentButton;
    this.contentDuration = contentDuration;
    this.contentRecycler = contentRecycler;
    this.downloadButton = downloadButton;
    this.downloadIcon = downloadIcon;
    this.editButton = editButton;
    this.emptyMessage = emptyMessage;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.followButton = followButton;
    this.followContainer = followContainer;
    this.followLabel = followLabel;
    this.followerCount = followerCount;
    this.menuButton = menuButton;
    this.ownerOptions = ownerOptions;
    this.playButton = playButton;
    this.playlistCreator = playlistCreator;
    this.playlistImage = playlistImage;
    this.playlistTitle = playlistTitle;
    this.publicIndicator = publicIndicator;
    this.searchBar = searchBar;
    this.shareButton = shareButton;
    this.shareIcon = shareIcon;
    this.toolbar = toolbar;
  }

  @Override
  public CoordinatorLayout getRoot() {
    // Narrows the View return type of ViewBinding.getRoot to CoordinatorLayout, so callers need no
    // cast.
    return rootView;
  }

  public static FragmentPlaylistBinding inflate(LayoutInflater inflater) {
    // With a null parent the inflater builds no LayoutParams from the root's layout_ attributes.
    // Callers that add the view to a container should use the three-argument form instead.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static FragmentPlaylistBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false even when attaching, because inflate would then return the parent
    // instead of the layout root that bind needs. The parent is still passed so the inflater
    // builds the root's LayoutParams for that parent.
    View root = inflater.inflate(R.layout.fragment_playlist, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so if bind throws for a missing view, the root stays
      // in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the CoordinatorLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static FragmentPlaylistBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out to the error path below and skips the return. id always names
    // the failed lookup, because it is assigned just before each search.
    missingId: {
      // Lookups run in the fixed order below, so when several views are absent the message names
      // the earliest. With addContentButton and toolbar both missing, id stays
      // R.id.addContentButton and the exception names that view.
      id = R.id.addContentButton;
      // The search covers the views under rootView, not rootView itself. A rootView that is not a
      // ViewGroup yields null here, so that case is reported as a missing addContentButton.
      View addContentButton = ViewBindings.findChildViewById(rootView, id);
      if (addContentButton == null) {
        break missingId;
      }

      id = R.id.contentDuration;
      // The cast runs before the null check. A null result casts without error, but a found view
      // of another class throws ClassCastException here instead of the missing-view exception.
      TextView contentDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentDuration == null) {
        break missingId;
      }

      id = R.id.contentRecycler;
      RecyclerView contentRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (contentRecycler == null) {
        break missingId;
      }

      id = R.id.downloadButton;
      TextView downloadButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.downloadIcon;
      ImageView downloadIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (downloadIcon == null) {
        break missingId;
      }

      id = R.id.editButton;
      View editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.emptyMessage;
      TextView emptyMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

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

      id = R.id.followButton;
      View followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.followContainer;
      View followContainer = ViewBindings.findChildViewById(rootView, id);
      if (followContainer == null) {
        break missingId;
      }

      id = R.id.followLabel;
      TextView followLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (followLabel == null) {
        break missingId;
      }

      id = R.id.followerCount;
      TextView followerCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (followerCount == null) {
        break missingId;
      }

      id = R.id.menuButton;
      View menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.ownerOptions;
      View ownerOptions = ViewBindings.findChildViewById(rootView, id);
      if (ownerOptions == null) {
        break missingId;
      }

      id = R.id.playButton;
      PlayerMediaButton playButton = (PlayerMediaButton) ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playlistCreator;
      TextView playlistCreator = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (playlistCreator == null) {
        break missingId;
      }

      id = R.id.playlistImage;
      ImageView playlistImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playlistImage == null) {
        break missingId;
      }

      id = R.id.playlistTitle;
      TextView playlistTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (playlistTitle == null) {
        break missingId;
      }

      id = R.id.publicIndicator;
      View publicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (publicIndicator == null) {
        break missingId;
      }

      id = R.id.searchBar;
      View searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.shareButton;
      View shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.shareIcon;
      View shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all 24 lookups succeed. Because the root cast comes last, a root of the
      // wrong type is reported by the missing-view exception if any child is absent, and by
      // ClassCastException only when every child is found.
      return new FragmentPlaylistBinding((CoordinatorLayout) rootView, addContentButton, contentDuration, contentRecycler, downloadButton, downloadIcon, editButton, emptyMessage, emptyView, errorView, followButton, followContainer, followLabel, followerCount, menuButton, ownerOptions, playButton, playlistCreator, playlistImage, playlistTitle, publicIndicator, searchBar, shareButton, shareIcon, toolbar);
    }
    // getResourceName turns the integer ID into a name of the form package:id/entry, for example
    // one ending in id/contentDuration when that lookup failed, so the message names the view
    // instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning a partly filled binding keeps every field of a returned
    // binding non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
