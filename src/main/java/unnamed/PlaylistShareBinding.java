/*
 * Inflates playlist_share and binds its eight children by ID, each one checked in the order the
 * fields are declared. bind keeps the ID of the current lookup in id, and the first child it
 * cannot find ends the block and is reported by its resource name. The one-argument inflate
 * delegates with no parent and no attaching, so the root gets no parent-derived layout params. The
 * other inflate overload lets the caller supply a parent for those params and choose whether to
 * add the root to it.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import noice.app.R;

/**
 * View binding for playlist_share.xml: one reference per bound child view; the root is a
 * FrameLayout.
 */
public final class PlaylistShareBinding implements ViewBinding {
  /**
   * Root of the layout; getRoot returns it, and bind takes it as the view to search.
   */
  public final FrameLayout rootView;

  public final ImageView cardView;

  public final ImageView ivPlatform;

  public final FrameLayout shareLayout;

  public final ConstraintLayout topLayout;

  public final TextView tvFollowers;

  public final TextView tvPlaylistBy;

  public final TextView tvSubTitle;

  public final TextView tvTitle;

  public PlaylistShareBinding(FrameLayout rootView, ImageView cardView, ImageView ivPlatform,
      FrameLayout shareLayout, ConstraintLayout topLayout, TextView tvFollowers,
      TextView tvPlaylistBy, TextView tvSubTitle, TextView tvTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.ivPlatform = ivPlatform;
    this.shareLayout = shareLayout;
    this.topLayout = topLayout;
    this.tvFollowers = tvFollowers;
    this.tvPlaylistBy = tvPlaylistBy;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the FrameLayout at the top of playlist_share.xml; a missing child view is
   * reported by its resource name.
   */
  public static PlaylistShareBinding bind(View rootView) {
    // Holds the ID being looked up, so that the throw below can name the view that was not found.
    int id;
    // A break from any of the eight checks skips the constructor call, so a binding with a null
    // field is never returned.
    missingId: {
      id = R.id.cardView;
      // Only descendants of rootView are searched. A view with this ID but of another class throws
      // ClassCastException instead of breaking.
      ImageView cardView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.ivPlatform;
      ImageView ivPlatform = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPlatform == null) {
        break missingId;
      }

      id = R.id.shareLayout;
      // This and topLayout are layout containers found by ID like any leaf view, so the children
      // inside them stay reachable through the other fields.
      FrameLayout shareLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.topLayout;
      ConstraintLayout topLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.tvFollowers;
      TextView tvFollowers = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFollowers == null) {
        break missingId;
      }

      id = R.id.tvPlaylistBy;
      TextView tvPlaylistBy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPlaylistBy == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The unchecked cast requires the root to be a
      // FrameLayout.
      return new PlaylistShareBinding((FrameLayout) rootView, cardView, ivPlatform, shareLayout,
          topLayout, tvFollowers, tvPlaylistBy, tvSubTitle, tvTitle);
    }
    // Example: with tvSubTitle missing, id equals R.id.tvSubTitle, so the exception message names
    // that view rather than the first or last field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static PlaylistShareBinding inflate(LayoutInflater inflater) {
    // With a null parent and false, the root gets no parent-derived layout params and is never
    // attached.
    return inflate(inflater, null, false);
  }

  public static PlaylistShareBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached even when attachToParent is true. It is added below, after
    // its layout params have been taken from parent.
    View root = inflater.inflate(R.layout.playlist_share, parent, false);
    if (attachToParent) {
      // A true flag with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }
}
