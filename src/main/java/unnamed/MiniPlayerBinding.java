/*
 * Builds and holds the references to the mini player's ten child views. inflate creates
 * mini_player.xml without attaching it, adds it to parent itself when asked, and calls bind. bind
 * looks the children up one after another and either returns a binding with all ten set or throws
 * for the first one missing. All fields are final and set only in the constructor.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import noice.app.R;
import noice.app.exoplayer.CompanionAdView;

/**
 * View binding for mini_player.xml: one reference per bound child view; the root is a
 * ConstraintLayout.
 */
public final class MiniPlayerBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView expandButton;

  public final CardView imageCard;

  public final ProgressBar loader;

  public final ImageView mediaImage;

  public final CompanionAdView miniCompanionAdSlot;

  public final ImageView playPauseButton;

  public final ProgressBar progressBar;

  public final ImageView secondaryButton;

  public final TextView subtitle;

  public final TextView titleText;

  public MiniPlayerBinding(ConstraintLayout rootView, ImageView expandButton, CardView imageCard,
      ProgressBar loader, ImageView mediaImage, CompanionAdView miniCompanionAdSlot,
      ImageView playPauseButton, ProgressBar progressBar, ImageView secondaryButton,
      TextView subtitle, TextView titleText) {
    this.rootView = rootView;
    this.expandButton = expandButton;
    this.imageCard = imageCard;
    this.loader = loader;
    this.mediaImage = mediaImage;
    this.miniCompanionAdSlot = miniCompanionAdSlot;
    this.playPauseButton = playPauseButton;
    this.progressBar = progressBar;
    this.secondaryButton = secondaryButton;
    this.subtitle = subtitle;
    this.titleText = titleText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the ConstraintLayout at the top of mini_player.xml; a missing child view
   * is reported by its resource name.
   */
  public static MiniPlayerBinding bind(View rootView) {
    // Each step assigns id before its lookup, so when a break leaves the block, id still holds the
    // id of the view that was not found.
    int id;
    missingId: {
      // Lookups run in the order written here, so only the first missing view is reported: with
      // both loader and subtitle absent, the message names loader.
      id = R.id.expandButton;
      ImageView expandButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.imageCard;
      CardView imageCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (imageCard == null) {
        break missingId;
      }

      id = R.id.loader;
      ProgressBar loader = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.mediaImage;
      ImageView mediaImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mediaImage == null) {
        break missingId;
      }

      id = R.id.miniCompanionAdSlot;
      // This child must be declared in the layout as a CompanionAdView or a subclass; any other
      // view type under this id makes the cast throw ClassCastException.
      CompanionAdView miniCompanionAdSlot = (CompanionAdView) ViewBindings.findChildViewById(rootView, id);
      if (miniCompanionAdSlot == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      ImageView playPauseButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      ImageView secondaryButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all ten lookups found their views; the root cast throws
      // ClassCastException unless rootView is a ConstraintLayout.
      return new MiniPlayerBinding((ConstraintLayout) rootView, expandButton, imageCard, loader,
          mediaImage, miniCompanionAdSlot, playPauseButton, progressBar, secondaryButton, subtitle,
          titleText);
    }
    // getResourceName returns the full package:type/entry name, so the message ends in something
    // like :id/subtitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static MiniPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root rather than parent, which bind
    // needs; parent still lends its layout params, and it must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.mini_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
