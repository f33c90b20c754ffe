/*
 * Binds the views of activity_edit_playlist. inflate() builds the view tree without attaching it,
 * optionally adds the root to the given parent, then hands the root to bind(). bind() looks up
 * nine child ids in a fixed order and either builds the binding or throws naming the first id it
 * could not find. Callers then read the public final fields directly; the class keeps no other
 * state.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.ToolbarView;

/**
 * Holds every view of activity_edit_playlist; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class ActivityEditPlaylistBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ErrorView errorView;

  public final ImageView imageView;

  /**
   * Typed as plain View, so only View members are reachable without a cast, whatever widget the
   * layout uses here.
   */
  public final View pickImageButton;

  public final RecyclerView playListRv;

  public final SwitchCompat publicSwitch;

  public final MaterialButton submitButton;

  public final EditText titleEdit;

  public final TextInputLayout titleInput;

  public final ToolbarView toolbar;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public ActivityEditPlaylistBinding(ConstraintLayout rootView, ErrorView errorView, ImageView imageView, View pickImageButton, RecyclerView playListRv, SwitchCompat publicSwitch, MaterialButton submitButton, EditText titleEdit, TextInputLayout titleInput, ToolbarView toolbar) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.imageView = imageView;
    this.pickImageButton = pickImageButton;
    this.playListRv = playListRv;
    this.publicSwitch = publicSwitch;
    this.submitButton = submitButton;
    this.titleEdit = titleEdit;
    this.titleInput = titleInput;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityEditPlaylistBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static ActivityEditPlaylistBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while not attaching lets the inflater build the root's layout params for that
    // parent's type; attaching is then done by hand.
    View root = inflater.inflate(R.layout.activity_edit_playlist, parent, false);
    if (attachToParent) {
      // The root is added before bind() runs, so if bind() throws, the root stays attached to
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static ActivityEditPlaylistBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Each break jumps past the return to the throw below, with id still holding the id that
    // failed; for example, if imageView is absent, id is R.id.imageView and the later ids are
    // never looked up.
    missingId: {
      id = R.id.errorView;
      // The cast applies to whatever view carries this id, so a view of the wrong type throws
      // ClassCastException rather than being reported as missing.
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.pickImageButton;
      // No cast here, so any view type with this id is accepted.
      View pickImageButton = ViewBindings.findChildViewById(rootView, id);
      if (pickImageButton == null) {
        break missingId;
      }

      id = R.id.playListRv;
      RecyclerView playListRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (playListRv == null) {
        break missingId;
      }

      id = R.id.publicSwitch;
      SwitchCompat publicSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (publicSwitch == null) {
        break missingId;
      }

      id = R.id.submitButton;
      MaterialButton submitButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.titleEdit;
      EditText titleEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (titleEdit == null) {
        break missingId;
      }

      id = R.id.titleInput;
      TextInputLayout titleInput = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleInput == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after all nine children are found, so a wrong root type that is also
      // missing a child reports the missing child first.
      return new ActivityEditPlaylistBinding((ConstraintLayout) rootView, errorView, imageView, pickImageButton, playListRv, publicSwitch, submitButton, titleEdit, titleInput, toolbar);
    }
    // The name comes back in the full package:type/entry form, which is what the message shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
