/*
 * Binds fragment_player without data binding: bind looks up sixteen child views by id in a fixed
 * order, casts each to its declared type, and builds the binding only if all are present. A
 * missing view breaks out of the labelled block with id still holding the id that failed, and that
 * id's resource name becomes the exception message. The inflate methods inflate unattached,
 * optionally add the root to parent, and then go through bind, so every instance they return has
 * non-null fields.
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

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import noice.app.R;

/**
 * Holds every view of fragment_player; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class FragmentPlayerBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; the other fields are views found by id inside it.
   */
  public final ConstraintLayout rootView;

  public final View audioArtLayout;

  public final ImageView audioBookBackground;

  public final ImageView audioBookImage;

  public final View audioBookLayout;

  public final ImageView badgeImage;

  /**
   * Typed as the Material FloatingActionButton, so the view with castButton's id must be one, or
   * bind throws ClassCastException.
   */
  public final FloatingActionButton castButton;

  public final View castView;

  public final TextView followButton;

  public final TextView followerCount;

  public final FrameLayout frameAdView;

  public final TextView nowPlayingText;

  public final TextView subtitleText;

  public final ImageView thumbnailImage;

  public final TextView titleText;

  public final View videoErrorLayout;

  /**
   * Held as found; nothing in this class attaches a player to it.
   */
  public final StyledPlayerView videoPlayerView;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public FragmentPlayerBinding(ConstraintLayout rootView, View audioArtLayout, ImageView audioBookBackground, ImageView audioBookImage, View audioBookLayout, ImageView badgeImage, FloatingActionButton castButton, View castView, TextView followButton, TextView followerCount, FrameLayout frameAdView, TextView nowPlayingText, TextView subtitleText, ImageView thumbnailImage, TextView titleText, View videoErrorLayout, StyledPlayerView videoPlayerView) {
    this.rootView = rootView;
    this.audioArtLayout = audioArtLayout;
    this.audioBookBackground = audioBookBackground;
    this.audioBookImage = audioBookImage;
    this.audioBookLayout = audioBookLayout;
    this.badgeImage = badgeImage;
    this.castButton = castButton;
    this.castView = castView;
    this.followButton = followButton;
    this.followerCount = followerCount;
    this.frameAdView = frameAdView;
    this.nowPlayingText = nowPlayingText;
    this.subtitleText = subtitleText;
    this.thumbnailImage = thumbnailImage;
    this.titleText = titleText;
    this.videoErrorLayout = videoErrorLayout;
    this.videoPlayerView = videoPlayerView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentPlayerBinding inflate(LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static FragmentPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than parent, which is what
    // bind needs.
    View root = inflater.inflate(R.layout.fragment_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static FragmentPlayerBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Each step sets id before its lookup, so a break leaves id at the view that was not found.
    // For example, if only audioBookImage is missing, the first two lookups succeed and the
    // message names audioBookImage.
    missingId: {
      id = R.id.audioArtLayout;
      // View-typed fields such as this one need no cast, so any view with the id is accepted.
      View audioArtLayout = ViewBindings.findChildViewById(rootView, id);
      if (audioArtLayout == null) {
        break missingId;
      }

      id = R.id.audioBookBackground;
      ImageView audioBookBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (audioBookBackground == null) {
        break missingId;
      }

      id = R.id.audioBookImage;
      ImageView audioBookImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (audioBookImage == null) {
        break missingId;
      }

      id = R.id.audioBookLayout;
      View audioBookLayout = ViewBindings.findChildViewById(rootView, id);
      if (audioBookLayout == null) {
        break missingId;
      }

      id = R.id.badgeImage;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.castButton;
      // A view with this id but of another type makes the cast throw ClassCastException rather
      // than reach the missing-view path.
      FloatingActionButton castButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (castButton == null) {
        break missingId;
      }

      id = R.id.castView;
      View castView = ViewBindings.findChildViewById(rootView, id);
      if (castView == null) {
        break missingId;
      }

      id = R.id.followButton;
      TextView followButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.followerCount;
      TextView followerCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (followerCount == null) {
        break missingId;
      }

      id = R.id.frameAdView;
      FrameLayout frameAdView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameAdView == null) {
        break missingId;
      }

      id = R.id.nowPlayingText;
      TextView nowPlayingText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.thumbnailImage;
      ImageView thumbnailImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.videoErrorLayout;
      View videoErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoErrorLayout == null) {
        break missingId;
      }

      id = R.id.videoPlayerView;
      StyledPlayerView videoPlayerView = (StyledPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerView == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null; the root cast is the last check.
      return new FragmentPlayerBinding((ConstraintLayout) rootView, audioArtLayout, audioBookBackground, audioBookImage, audioBookLayout, badgeImage, castButton, castView, followButton, followerCount, frameAdView, nowPlayingText, subtitleText, thumbnailImage, titleText, videoErrorLayout, videoPlayerView);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown for any missing view, so callers see the same exception
    // type whichever view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
