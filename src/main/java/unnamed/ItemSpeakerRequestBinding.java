/*
 * Binds the item_speaker_request row layout. inflate builds the view tree and attaches it itself
 * when asked, then hands the root to bind. bind finds the five required child views and stores
 * them, with the root, in final fields that getRoot exposes; it fails fast on the first child it
 * cannot find.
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

import noice.app.R;

/**
 * Holds every view of item_speaker_request; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class ItemSpeakerRequestBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * The accept and deny buttons are typed as plain View, so any widget with these ids passes; only
   * avatar and the two names are cast.
   */
  public final View acceptButton;

  public final ImageView avatar;

  public final View denyButton;

  public final TextView displayName;

  public final TextView userName;

  public ItemSpeakerRequestBinding(ConstraintLayout rootView, View acceptButton, ImageView avatar, View denyButton, TextView displayName, TextView userName) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.avatar = avatar;
    this.denyButton = denyButton;
    this.displayName = displayName;
    this.userName = userName;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemSpeakerRequestBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemSpeakerRequestBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated unattached and added by hand, so bind always gets the layout's own root
    // rather than the parent that inflate would return when attaching.
    View root = inflater.inflate(R.layout.item_speaker_request, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static ItemSpeakerRequestBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // id is set before each lookup, so after a break it still names the missing view; when several
    // are absent, this lookup order decides which one is reported.
    missingId: {
      id = R.id.acceptButton;
      View acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.avatar;
      // A view with this id that is not an ImageView throws ClassCastException instead.
      ImageView avatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.denyButton;
      View denyButton = ViewBindings.findChildViewById(rootView, id);
      if (denyButton == null) {
        break missingId;
      }

      id = R.id.displayName;
      TextView displayName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (displayName == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      return new ItemSpeakerRequestBinding((ConstraintLayout) rootView, acceptButton, avatar, denyButton, displayName, userName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
