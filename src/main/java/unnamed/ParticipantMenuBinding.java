/*
 * Holds typed references to the five TextViews of the participant menu layout and to its
 * LinearLayout root. bind looks up each child by id in turn and builds the binding only when all
 * five are found. The first missing id ends the search and becomes the exception message. getRoot
 * returns the root that was passed in.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import noice.app.R;

/**
 * View binding for participant_menu.xml, the action row of the room participant sheet, which
 * includes it.
 */
public final class ParticipantMenuBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView primaryAction;

  public final TextView secondaryAction;

  public final TextView sentGift;

  public final TextView tertiaryAction;

  public final TextView toggleAction;

  public ParticipantMenuBinding(LinearLayout rootView, TextView primaryAction,
      TextView secondaryAction, TextView sentGift, TextView tertiaryAction, TextView toggleAction) {
    this.rootView = rootView;
    this.primaryAction = primaryAction;
    this.secondaryAction = secondaryAction;
    this.sentGift = sentGift;
    this.tertiaryAction = tertiaryAction;
    this.toggleAction = toggleAction;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of participant_menu.xml; a missing child view
   * is reported by its resource name.
   */
  public static ParticipantMenuBinding bind(View rootView) {
    int id;
    // In this labelled block, each failed lookup breaks out while id still holds the id that was
    // not found. The code after the block then reports it.
    missingId: {
      id = R.id.primaryAction;
      TextView primaryAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (primaryAction == null) {
        break missingId;
      }

      id = R.id.secondaryAction;
      TextView secondaryAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryAction == null) {
        break missingId;
      }

      id = R.id.sentGift;
      TextView sentGift = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sentGift == null) {
        break missingId;
      }

      id = R.id.tertiaryAction;
      TextView tertiaryAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tertiaryAction == null) {
        break missingId;
      }

      id = R.id.toggleAction;
      TextView toggleAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toggleAction == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even when every
      // child was found.
      return new ParticipantMenuBinding((LinearLayout) rootView, primaryAction, secondaryAction,
          sentGift, tertiaryAction, toggleAction);
    }
    // getResourceName turns the id into its "package:type/name" form for the message, such as
    // "noice.app:id/sentGift".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
