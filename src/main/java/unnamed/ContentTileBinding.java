/*
 * Binds the content_tile layout to typed fields. The inflate overloads build the view tree and
 * pass its root to bind, which looks up eight child views by id in a fixed order. The first id not
 * found ends the lookup, and its resource name goes into the thrown NullPointerException, so no
 * binding with a gap is ever returned. getRoot hands back the root ConstraintLayout.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import noice.app.R;

/**
 * Holds every view of content_tile; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class ContentTileBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView audiobookBackground;

  public final ImageView audiobookCover;

  /**
   * Typed as a plain View, so the layout may use any view class for this id without a cast
   * failing.
   */
  public final View audiobookLayout;

  public final ImageView cueIcon;

  public final ImageView equalizer;

  /**
   * Also a plain View, so bind takes it without a cast.
   */
  public final View playingIndicator;

  public final ImageView thumbnail;

  public final TextView title;

  /**
   * Stores the references as given, with no null checks; only bind guarantees every field is
   * present.
   */
  public ContentTileBinding(ConstraintLayout rootView, ImageView audiobookBackground, ImageView audiobookCover, View audiobookLayout, ImageView cueIcon, ImageView equalizer, View playingIndicator, ImageView thumbnail, TextView title) {
    this.rootView = rootView;
    this.audiobookBackground = audiobookBackground;
    this.audiobookCover = audiobookCover;
    this.audiobookLayout = audiobookLayout;
    this.cueIcon = cueIcon;
    this.equalizer = equalizer;
    this.playingIndicator = playingIndicator;
    this.thumbnail = thumbnail;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's XML layout attributes are not resolved against any container.
   */
  public static ContentTileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ContentTileBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent applies its layout params, but false returns the tile root itself
    // rather than the parent, which is what bind needs. parent must be non-null when
    // attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.content_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static ContentTileBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // A break jumps past the return to the throw below, with id still holding the lookup that
    // failed.
    missingId: {
      id = R.id.audiobookBackground;
      ImageView audiobookBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (audiobookBackground == null) {
        break missingId;
      }

      id = R.id.audiobookCover;
      ImageView audiobookCover = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (audiobookCover == null) {
        break missingId;
      }

      id = R.id.audiobookLayout;
      View audiobookLayout = ViewBindings.findChildViewById(rootView, id);
      if (audiobookLayout == null) {
        break missingId;
      }

      id = R.id.cueIcon;
      ImageView cueIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cueIcon == null) {
        break missingId;
      }

      id = R.id.equalizer;
      ImageView equalizer = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (equalizer == null) {
        break missingId;
      }

      id = R.id.playingIndicator;
      View playingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (playingIndicator == null) {
        break missingId;
      }

      // Example: if only thumbnail is absent, the six lookups before it succeed, id is left as
      // R.id.thumbnail, and the message names that id.
      id = R.id.thumbnail;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only here, after every child is found, so a missing child is reported
      // before a wrong root type.
      return new ContentTileBinding((ConstraintLayout) rootView, audiobookBackground, audiobookCover, audiobookLayout, cueIcon, equalizer, playingIndicator, thumbnail, title);
    }
    // getResourceName gives the "package:type/entry" form, so the message names the id rather than
    // its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
