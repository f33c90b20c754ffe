/*
 * Binds the playlist menu layout to typed view references under a ConstraintLayout root. inflate()
 * builds the layout and passes the root to bind(). bind() resolves fourteen child views by id, in
 * the order the fields are declared, and returns them in one object. The first view not found ends
 * the search with an exception naming its id.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.ToolbarView;

public final class PlaylistMenuBinding implements ViewBinding {
  public final TextView addPlayListQueue;

  public final ImageView coverImage;

  public final CardView coverLayout;

  public final TextView creator;

  public final TextView delete;

  public final TextView download;

  public final TextView edit;

  public final ErrorView errorView;

  public final TextView followers;

  public final TextView playListName;

  public final TextView privacy;

  /**
   * This is the inflated root itself and is never looked up; getRoot() returns it.
   */
  public final ConstraintLayout rootView;

  public final TextView share;

  public final TextView stats;

  public final ToolbarView toolbar;

  public PlaylistMenuBinding(ConstraintLayout rootView,
      TextView addPlayListQueue, ImageView coverImage,
      CardView coverLayout, TextView creator, TextView delete,
      TextView download, TextView edit, ErrorView errorView,
      TextView followers, TextView playListName, TextView privacy,
      TextView share, TextView stats, ToolbarView toolbar) {
    this.rootView = rootView;
    this.addPlayListQueue = addPlayListQueue;
    this.coverImage = coverImage;
    this.coverLayout = coverLayout;
    this.creator = creator;
    this.delete = delete;
    this.download = download;
    this.edit = edit;
    this.errorView = errorView;
    this.followers = followers;
    this.playListName = playListName;
    this.privacy = privacy;
    this.share = share;
    this.stats = stats;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflation never attaches the view directly, so bind() always receives the inflated root. The
   * view is added to parent only when attachToParent is true, which means a null parent works only
   * with attachToParent false.
   */
  public static PlaylistMenuBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_noice_playlist_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is reassigned just before every lookup, so breaking out of the labelled block leaves it
   * naming the view that was not found. For example, a layout without R.id.share exits right after
   * the privacy lookup succeeds, and the message names share. A root that is not a
   * ConstraintLayout fails the cast in the return statement.
   */
  public static PlaylistMenuBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.addPlayListQueue;
      TextView addPlayListQueue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addPlayListQueue == null) {
        break missingId;
      }

      id = R.id.coverImage;
      ImageView coverImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.coverLayout;
      CardView coverLayout = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (coverLayout == null) {
        break missingId;
      }

      id = R.id.creator;
      TextView creator = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (creator == null) {
        break missingId;
      }

      id = R.id.delete;
      TextView delete = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.download;
      TextView download = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.edit;
      TextView edit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.followers;
      TextView followers = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (followers == null) {
        break missingId;
      }

      id = R.id.playListName;
      TextView playListName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (playListName == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.share;
      TextView share = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.stats;
      TextView stats = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stats == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded, so a missing view is reported before
      // a wrong root type.
      return new PlaylistMenuBinding((ConstraintLayout) rootView, addPlayListQueue, coverImage,
          coverLayout, creator, delete, download, edit, errorView, followers, playListName, privacy,
          share, stats, toolbar);
    }
    // The message uses the readable resource name, not the raw int id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
