/*
 * Binds the media button layout: a label, a loader ProgressBar and the music icon under a
 * LinearLayout root. inflate inflates the layout without attaching it, adds it to the parent when
 * asked, and passes it to bind. bind finds each child by id in turn and throws an exception that
 * names the first one missing.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import noice.app.R;

/**
 * View binding for player_media_button.xml: one reference per bound child view; the root is a
 * LinearLayout.
 */
public final class PlayerMediaButtonBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView buttonLabel;

  public final ProgressBar loader;

  public final ImageView musicButton;

  public PlayerMediaButtonBinding(LinearLayout rootView, TextView buttonLabel, ProgressBar loader,
      ImageView musicButton) {
    this.rootView = rootView;
    this.buttonLabel = buttonLabel;
    this.loader = loader;
    this.musicButton = musicButton;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of player_media_button.xml; a missing child
   * view is reported by its resource name.
   */
  public static PlayerMediaButtonBinding bind(View rootView) {
    // id carries the last id looked up out of the labelled block, so after a break it names the
    // view that was not found.
    int id;
    missingId: {
      id = R.id.buttonLabel;
      TextView buttonLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonLabel == null) {
        break missingId;
      }

      id = R.id.loader;
      ProgressBar loader = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.musicButton;
      ImageView musicButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (musicButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even when all three
      // children exist.
      return new PlayerMediaButtonBinding((LinearLayout) rootView, buttonLabel, loader,
          musicButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static PlayerMediaButtonBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated with attach set to false so that inflate returns the layout's own
    // root rather than parent. The root is then added by hand when asked.
    View root = inflater.inflate(R.layout.player_media_button, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }
}
