/*
 * Holds typed references to the views of the spotlight layout so callers need no findViewById of
 * their own. inflate creates the layout without attaching it, adds it to the parent only on
 * request, and passes the root to bind. bind looks up each child by id in a fixed order and builds
 * the binding only when all of them are found; otherwise it throws, naming the first id that is
 * missing. The constructor only stores what bind found, and getRoot hands back the
 * ConstraintLayout root.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import me.relex.circleindicator.CircleIndicator2;

import noice.app.R;

/**
 * View binding for spotlight.xml: one reference per bound child view; the root is a
 * ConstraintLayout.
 */
public final class SpotlightBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final CircleIndicator2 indicator;

  public final ImageView infoButton;

  public final LinearLayout likeButton;

  public final LinearLayout playButton;

  public final ImageView playIcon;

  public final TextView playLabel;

  public final ProgressBar playingIndicator;

  public final RecyclerView recyclerView;

  public final ImageView saveIcon;

  public final TextView saveLabel;

  /**
   * No lookups happen here; callers normally get an instance through bind or inflate.
   */
  public SpotlightBinding(ConstraintLayout rootView, CircleIndicator2 indicator,
      ImageView infoButton, LinearLayout likeButton, LinearLayout playButton, ImageView playIcon,
      TextView playLabel, ProgressBar playingIndicator, RecyclerView recyclerView,
      ImageView saveIcon, TextView saveLabel) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.infoButton = infoButton;
    this.likeButton = likeButton;
    this.playButton = playButton;
    this.playIcon = playIcon;
    this.playLabel = playLabel;
    this.playingIndicator = playingIndicator;
    this.recyclerView = recyclerView;
    this.saveIcon = saveIcon;
    this.saveLabel = saveLabel;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the ConstraintLayout at the top of spotlight.xml; a missing child view is
   * reported by its resource name.
   */
  public static SpotlightBinding bind(View rootView) {
    // id always holds the last id tried, so after the block is left early it names the view that
    // was not found.
    int id;
    // Each break jumps past the return to the error code below, so the return is reached only when
    // every lookup succeeded.
    missingId: {
      id = R.id.indicator;
      // findChildViewById searches the descendants of rootView. If the id belongs to a view of
      // another type, this cast throws ClassCastException instead of reporting a missing view.
      CircleIndicator2 indicator = (CircleIndicator2) ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.infoButton;
      ImageView infoButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.likeButton;
      LinearLayout likeButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.playButton;
      LinearLayout playButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playIcon;
      ImageView playIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.playLabel;
      TextView playLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (playLabel == null) {
        break missingId;
      }

      id = R.id.playingIndicator;
      ProgressBar playingIndicator = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (playingIndicator == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.saveIcon;
      ImageView saveIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (saveIcon == null) {
        break missingId;
      }

      id = R.id.saveLabel;
      TextView saveLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saveLabel == null) {
        break missingId;
      }

      // This cast also throws ClassCastException when rootView is not a ConstraintLayout.
      return new SpotlightBinding((ConstraintLayout) rootView, indicator, infoButton, likeButton,
          playButton, playIcon, playLabel, playingIndicator, recyclerView, saveIcon, saveLabel);
    }
    // getResourceName gives the full "package:id/name" form of the missing id, which ends up in
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SpotlightBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than the parent.
    // When attachToParent is true, parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.spotlight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
