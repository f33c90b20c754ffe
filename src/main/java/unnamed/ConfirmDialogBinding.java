/*
 * Inflates or wraps the confirm_dialog layout and exposes its views as public final fields. These
 * are two pairs of positive and negative MaterialButtons, two container views, title and message
 * text, and a loader with its own text. Both inflate overloads end in bind. bind searches the root
 * for each id in turn, casts each hit to the field's type, and then either builds the binding or
 * throws naming the first id not found.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import noice.app.R;

/**
 * Holds every view of confirm_dialog; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class ConfirmDialogBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * One of four MaterialButton fields, each under its own id, so none of them share a view.
   */
  public final MaterialButton altNegativeButton;

  public final MaterialButton altPositiveButton;

  /**
   * legacyContainer and newDesignContainer are separate views typed as plain View, so bind casts
   * neither and any view class passes.
   */
  public final View legacyContainer;

  public final TextView loaderText;

  public final View loaderView;

  public final TextView messageView;

  public final MaterialButton negativeButton;

  public final View newDesignContainer;

  public final MaterialButton positiveButton;

  public final TextView titleView;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public ConfirmDialogBinding(ConstraintLayout rootView, MaterialButton altNegativeButton, MaterialButton altPositiveButton, View legacyContainer, TextView loaderText, View loaderView, TextView messageView, MaterialButton negativeButton, View newDesignContainer, MaterialButton positiveButton, TextView titleView) {
    // Four MaterialButton and three View parameters sit among these; a call with two of the same
    // type swapped compiles and stores them in the wrong fields.
    this.rootView = rootView;
    this.altNegativeButton = altNegativeButton;
    this.altPositiveButton = altPositiveButton;
    this.legacyContainer = legacyContainer;
    this.loaderText = loaderText;
    this.loaderView = loaderView;
    this.messageView = messageView;
    this.negativeButton = negativeButton;
    this.newDesignContainer = newDesignContainer;
    this.positiveButton = positiveButton;
    this.titleView = titleView;
  }

  @Override
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind cast and stored, not a wrapper.
    return rootView;
  }

  public static ConfirmDialogBinding inflate(LayoutInflater inflater) {
    // Passes no parent, so the root's layout_* attributes are dropped during inflation.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static ConfirmDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.confirm_dialog, parent, false);
    if (attachToParent) {
      // Added by hand after inflation, so root, not parent, is what bind receives and what getRoot
      // later returns.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static ConfirmDialogBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Lookups run in field order; whichever id fails first is the one reported after the block.
    missingId: {
      id = R.id.altNegativeButton;
      // A null result casts to null and falls to the check; a view of another class under this id
      // throws ClassCastException instead.
      MaterialButton altNegativeButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (altNegativeButton == null) {
        break missingId;
      }

      id = R.id.altPositiveButton;
      MaterialButton altPositiveButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (altPositiveButton == null) {
        break missingId;
      }

      id = R.id.legacyContainer;
      View legacyContainer = ViewBindings.findChildViewById(rootView, id);
      if (legacyContainer == null) {
        break missingId;
      }

      id = R.id.loaderText;
      TextView loaderText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loaderText == null) {
        break missingId;
      }

      id = R.id.loaderView;
      View loaderView = ViewBindings.findChildViewById(rootView, id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.messageView;
      TextView messageView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      MaterialButton negativeButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.newDesignContainer;
      View newDesignContainer = ViewBindings.findChildViewById(rootView, id);
      if (newDesignContainer == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      MaterialButton positiveButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only with all ten children found; the root cast here is the last step that can
      // fail.
      return new ConfirmDialogBinding((ConstraintLayout) rootView, altNegativeButton, altPositiveButton, legacyContainer, loaderText, loaderView, messageView, negativeButton, newDesignContainer, positiveButton, titleView);
    }
    // If both loaderText and titleView are absent, only loaderText is named, since its lookup
    // comes first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
