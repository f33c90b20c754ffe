package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import noice.app.R;

/**
 * Holds every view of exo_share; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class ExoShareBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final ImageView cardView;

  public final ImageView ivPlatform;

  public final FrameLayout shareLayout;

  public final View topLayout;

  public final TextView tvArtist;

  public final TextView tvTitle;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public ExoShareBinding(FrameLayout rootView, ImageView cardView, ImageView ivPlatform, FrameLayout shareLayout, View topLayout, TextView tvArtist, TextView tvTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.ivPlatform = ivPlatform;
    this.shareLayout = shareLayout;
    this.topLayout = topLayout;
    this.tvArtist = tvArtist;
    this.tvTitle = tvTitle;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ExoShareBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static ExoShareBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.exo_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the FrameLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static ExoShareBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.cardView;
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
      FrameLayout shareLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.topLayout;
      View topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.tvArtist;
      TextView tvArtist = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvArtist == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ExoShareBinding((FrameLayout) rootView, cardView, ivPlatform, shareLayout, topLayout, tvArtist, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
