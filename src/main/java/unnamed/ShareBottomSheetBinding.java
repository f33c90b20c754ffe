/*
 * Holds typed references to the share bottom sheet's views so callers reach them without repeated
 * lookups. inflate builds the layout and passes its root to bind. bind finds the seven child views
 * by id, stops at the first one that is absent and throws; otherwise it hands all of them, with
 * the root, to the constructor. Every reference is final and fixed once the constructor returns.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import noice.app.R;
import noice.app.views.ErrorView;

/**
 * View binding for share_bottom_sheet.xml: one reference per bound child view; the root is a
 * LinearLayout.
 */
public final class ShareBottomSheetBinding implements ViewBinding {
  /**
   * This is the object getRoot returns. bind casts the view it is given to LinearLayout, so a root
   * of another type fails with a ClassCastException.
   */
  public final LinearLayout rootView;

  public final ImageView closeButton;

  public final TextView copyLinkButton;

  public final ErrorView errorView;

  public final TextView instagramButton;

  public final MaterialButton roomActionButton;

  public final TextView titleText;

  public final TextView whatsappButton;

  public ShareBottomSheetBinding(LinearLayout rootView, ImageView closeButton,
      TextView copyLinkButton, ErrorView errorView, TextView instagramButton,
      MaterialButton roomActionButton, TextView titleText, TextView whatsappButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.copyLinkButton = copyLinkButton;
    this.errorView = errorView;
    this.instagramButton = instagramButton;
    this.roomActionButton = roomActionButton;
    this.titleText = titleText;
    this.whatsappButton = whatsappButton;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of share_bottom_sheet.xml; a missing child
   * view is reported by its resource name.
   */
  public static ShareBottomSheetBinding bind(View rootView) {
    // Assigned before each lookup, so after a break it still names the view that was not found,
    // and the error below can report it.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path; only reaching its
    // end, with all seven views found, returns a binding.
    missingId: {
      id = R.id.closeButton;
      // A view that has this id but is of another class throws ClassCastException here rather than
      // the missing-view error.
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.copyLinkButton;
      TextView copyLinkButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (copyLinkButton == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.instagramButton;
      TextView instagramButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (instagramButton == null) {
        break missingId;
      }

      id = R.id.roomActionButton;
      MaterialButton roomActionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (roomActionButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.whatsappButton;
      TextView whatsappButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (whatsappButton == null) {
        break missingId;
      }

      return new ShareBottomSheetBinding((LinearLayout) rootView, closeButton, copyLinkButton,
          errorView, instagramButton, roomActionButton, titleText, whatsappButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ShareBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater give the root layout parameters
    // suited to parent; attaching is done below, and a null parent with attachToParent true fails
    // at addView.
    View root = inflater.inflate(R.layout.share_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
