/*
 * Turns an inflated playlist_picker layout into typed fields. inflate creates the view tree and
 * passes its root to bind. bind looks up each child by ID in turn and builds the binding only
 * after all four are found. The local id always holds the ID of the lookup in progress, so a
 * failure names exactly that view.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import noice.app.R;
import noice.app.views.ErrorView;

/**
 * View binding for playlist_picker.xml: one reference per bound child view; the root is a
 * ConstraintLayout.
 */
public final class PlaylistPickerBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView closeButton;

  public final MaterialButton createPlaylistButton;

  public final ErrorView errorView;

  public final RecyclerView recyclerView;

  public PlaylistPickerBinding(ConstraintLayout rootView, ImageView closeButton,
      MaterialButton createPlaylistButton, ErrorView errorView, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.createPlaylistButton = createPlaylistButton;
    this.errorView = errorView;
    this.recyclerView = recyclerView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the ConstraintLayout at the top of playlist_picker.xml; a missing child
   * view is reported by its resource name.
   */
  public static PlaylistPickerBinding bind(View rootView) {
    // Declared outside the labelled block so that its last value is still readable after a break.
    int id;
    // Each failed lookup breaks out of this block to the throw below. Only the code path that
    // finds every view reaches the return.
    missingId: {
      id = R.id.closeButton;
      // findChildViewById searches below rootView, not rootView itself. The cast throws
      // ClassCastException if the view with this ID has another type.
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.createPlaylistButton;
      MaterialButton createPlaylistButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (createPlaylistButton == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast unchecked, so binding a root that is not a ConstraintLayout throws here.
      return new PlaylistPickerBinding((ConstraintLayout) rootView, closeButton,
          createPlaylistButton, errorView, recyclerView);
    }
    // Example: if errorView is absent, id still equals R.id.errorView, and the message ends with
    // that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static PlaylistPickerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so that the root's layout params come from it. Attachment is left
    // to the check below, so bind always receives the new root.
    View root = inflater.inflate(R.layout.playlist_picker, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
