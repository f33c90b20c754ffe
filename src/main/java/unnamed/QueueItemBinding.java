/*
 * Holds typed references to the five child views of one queue row, looked up by bind over an
 * already inflated root. There is no inflate method here: QueueAdapter inflates its row layout and
 * calls bind, and QueueBinding binds the row included in the queue screen. bind checks the
 * children in a fixed order and throws at the first one missing, naming it.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import noice.app.R;

/**
 * View binding for queue_item.xml, one queue row; the queue screen includes it for the item now
 * playing.
 */
public final class QueueItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView catalogTitleText;

  public final TextView playingBadge;

  /**
   * playingIndicator is kept as a plain View, so any view type with that id binds; QueueAdapter's
   * rows hide it.
   */
  public final View playingIndicator;

  public final ImageView thumbnail;

  public final TextView titleText;

  public QueueItemBinding(ConstraintLayout rootView, TextView catalogTitleText,
      TextView playingBadge, View playingIndicator, ImageView thumbnail, TextView titleText) {
    this.rootView = rootView;
    this.catalogTitleText = catalogTitleText;
    this.playingBadge = playingBadge;
    this.playingIndicator = playingIndicator;
    this.thumbnail = thumbnail;
    this.titleText = titleText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the ConstraintLayout at the top of queue_item.xml; a missing child view is
   * reported by its resource name.
   */
  public static QueueItemBinding bind(View rootView) {
    // Keeps the id of the last lookup, so the exception after the labeled block names the child
    // that was missing.
    int id;
    missingId: {
      id = R.id.catalogTitleText;
      TextView catalogTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (catalogTitleText == null) {
        break missingId;
      }

      id = R.id.playingBadge;
      TextView playingBadge = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (playingBadge == null) {
        break missingId;
      }

      id = R.id.playingIndicator;
      View playingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (playingIndicator == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast only once all five children are found; a root of another type fails with
      // ClassCastException instead.
      return new QueueItemBinding((ConstraintLayout) rootView, catalogTitleText, playingBadge,
          playingIndicator, thumbnail, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
