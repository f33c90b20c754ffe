/*
 * Holds typed references to the share sheet's close button, its error view and the RecyclerView
 * that lists share options. inflate creates the layout and passes its root to bind. bind looks up
 * the three children in that order and throws on the first one that is missing; otherwise the
 * constructor stores them with the root.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import noice.app.R;
import noice.app.views.ErrorView;

/**
 * View binding for share_sheet.xml: one reference per bound child view; the root is a
 * LinearLayout.
 */
public final class ShareSheetBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageView closeButton;

  public final ErrorView errorView;

  public final RecyclerView shareOptionsList;

  public ShareSheetBinding(LinearLayout rootView, ImageView closeButton, ErrorView errorView,
      RecyclerView shareOptionsList) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.errorView = errorView;
    this.shareOptionsList = shareOptionsList;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of share_sheet.xml; a missing child view is
   * reported by its resource name.
   */
  public static ShareSheetBinding bind(View rootView) {
    int id;
    // Each id is set before its lookup, so leaving the block early leaves in id the view that was
    // absent, which the message below names.
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.shareOptionsList;
      // A view found under this id that is not a RecyclerView throws ClassCastException, not the
      // missing-view error.
      RecyclerView shareOptionsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (shareOptionsList == null) {
        break missingId;
      }

      return new ShareSheetBinding((LinearLayout) rootView, closeButton, errorView,
          shareOptionsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ShareSheetBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToParent true with a null parent fails at addView; with false, parent only lends its
    // layout parameters to the inflated root.
    View root = inflater.inflate(R.layout.share_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
