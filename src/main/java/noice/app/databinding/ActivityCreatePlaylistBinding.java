package noice.app.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.ToolbarView;

/**
 * Holds every view of activity_create_playlist; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class ActivityCreatePlaylistBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ErrorView errorView;

  public final ImageView playlistImage;

  public final EditText playlistTitle;

  public final CheckBox privateCheckbox;

  public final MaterialButton submitButton;

  public final TextInputLayout titleLayout;

  public final ToolbarView toolbar;

  public final View uploadImageButton;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public ActivityCreatePlaylistBinding(ConstraintLayout rootView, ErrorView errorView, ImageView playlistImage, EditText playlistTitle, CheckBox privateCheckbox, MaterialButton submitButton, TextInputLayout titleLayout, ToolbarView toolbar, View uploadImageButton) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.playlistImage = playlistImage;
    this.playlistTitle = playlistTitle;
    this.privateCheckbox = privateCheckbox;
    this.submitButton = submitButton;
    this.titleLayout = titleLayout;
    this.toolbar = toolbar;
    this.uploadImageButton = uploadImageButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityCreatePlaylistBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static ActivityCreatePlaylistBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_create_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static ActivityCreatePlaylistBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.playlistImage;
      ImageView playlistImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playlistImage == null) {
        break missingId;
      }

      id = R.id.playlistTitle;
      EditText playlistTitle = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (playlistTitle == null) {
        break missingId;
      }

      id = R.id.privateCheckbox;
      CheckBox privateCheckbox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (privateCheckbox == null) {
        break missingId;
      }

      id = R.id.submitButton;
      MaterialButton submitButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      TextInputLayout titleLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.uploadImageButton;
      View uploadImageButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadImageButton == null) {
        break missingId;
      }

      return new ActivityCreatePlaylistBinding((ConstraintLayout) rootView, errorView, playlistImage, playlistTitle, privateCheckbox, submitButton, titleLayout, toolbar, uploadImageButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
