/*
 * Ties the views of the badge_dialog layout to typed fields: both inflate() overloads build the
 * layout and hand its root to bind(), which either returns a binding holding every child or throws
 * naming the first missing id.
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

import com.google.android.material.button.MaterialButton;

import noice.app.R;

/**
 * Holds every view of badge_dialog; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class BadgeDialogBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final MaterialButton actionButton;

  public final ImageView badgeImage;

  public final View closeButton;

  public final TextView description;

  public final TextView title;

  public BadgeDialogBinding(ConstraintLayout rootView, MaterialButton actionButton, ImageView badgeImage, View closeButton, TextView description, TextView title) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.badgeImage = badgeImage;
    this.closeButton = closeButton;
    this.description = description;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and is left unattached.
   */
  public static BadgeDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BadgeDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach off always returns the layout's own root, which bind() needs;
    // attaching here would return the parent instead. A true attachToParent requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.badge_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static BadgeDialogBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup leaves id set to the view it was looking for; for example, if badgeImage
    // is absent, the break leaves id at R.id.badgeImage, and the exception below names that id.
    missingId: {
      id = R.id.actionButton;
      MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.badgeImage;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.closeButton;
      // No cast is made here, so any view class is accepted for closeButton.
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new BadgeDialogBinding((ConstraintLayout) rootView, actionButton, badgeImage, closeButton, description, title);
    }
    // Reached only through a break, so id is always a real lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
