/*
 * Bundles the views of the fullscreen_player layout: a ConstraintLayout root with a
 * StyledPlayerView, a purchase area made of a banner, button, container and title, and a preview
 * text. inflate always routes through bind. bind resolves each child by id in a fixed order and
 * returns a complete binding, or it throws naming the first missing id.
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

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.button.MaterialButton;

import noice.app.R;

/**
 * Holds every view of fullscreen_player; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class FullscreenPlayerBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final StyledPlayerView playerView;

  public final ImageView purchaseBanner;

  public final MaterialButton purchaseButton;

  /**
   * Kept as plain View, so any widget type with this id is accepted without a cast.
   */
  public final View purchaseLayout;

  public final TextView purchaseTitle;

  public final TextView txtPreview;

  public FullscreenPlayerBinding(ConstraintLayout rootView, StyledPlayerView playerView, ImageView purchaseBanner, MaterialButton purchaseButton, View purchaseLayout, TextView purchaseTitle, TextView txtPreview) {
    this.rootView = rootView;
    this.playerView = playerView;
    this.purchaseBanner = purchaseBanner;
    this.purchaseButton = purchaseButton;
    this.purchaseLayout = purchaseLayout;
    this.purchaseTitle = purchaseTitle;
    this.txtPreview = txtPreview;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FullscreenPlayerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FullscreenPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false, so parent only supplies layout params; the manual addView
    // below then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fullscreen_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static FullscreenPlayerBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // A break here skips the return with id still on the failed lookup; for example, if everything
    // up to purchaseTitle is found but txtPreview is not, the message names the txtPreview
    // resource.
    missingId: {
      id = R.id.playerView;
      StyledPlayerView playerView = (StyledPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.purchaseBanner;
      ImageView purchaseBanner = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (purchaseBanner == null) {
        break missingId;
      }

      id = R.id.purchaseButton;
      MaterialButton purchaseButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (purchaseButton == null) {
        break missingId;
      }

      id = R.id.purchaseLayout;
      View purchaseLayout = ViewBindings.findChildViewById(rootView, id);
      if (purchaseLayout == null) {
        break missingId;
      }

      id = R.id.purchaseTitle;
      TextView purchaseTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (purchaseTitle == null) {
        break missingId;
      }

      id = R.id.txtPreview;
      TextView txtPreview = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtPreview == null) {
        break missingId;
      }

      return new FullscreenPlayerBinding((ConstraintLayout) rootView, playerView, purchaseBanner, purchaseButton, purchaseLayout, purchaseTitle, txtPreview);
    }
    // Because lookups stop at the first gap, when several ids are absent only the earliest in the
    // order playerView through txtPreview is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
