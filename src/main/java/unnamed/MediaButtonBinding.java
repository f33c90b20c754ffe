/*
 * Builds and holds the view references for media_button.xml. inflate creates the layout detached,
 * adds it to the parent only when asked, then hands its root to bind. bind finds the loader and
 * then the music button, and stops at the first one missing. The constructor sets each final field
 * once.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import noice.app.R;

/**
 * View binding for media_button.xml: one reference per bound child view; the root is a
 * FrameLayout.
 */
public final class MediaButtonBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final ProgressBar loader;

  public final ImageView musicButton;

  public MediaButtonBinding(FrameLayout rootView, ProgressBar loader, ImageView musicButton) {
    this.rootView = rootView;
    this.loader = loader;
    this.musicButton = musicButton;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the FrameLayout at the top of media_button.xml; a missing child view is
   * reported by its resource name.
   */
  public static MediaButtonBinding bind(View rootView) {
    // id is left holding the last id looked up, so after a break it names the missing view.
    int id;
    missingId: {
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

      return new MediaButtonBinding((FrameLayout) rootView, loader, musicButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static MediaButtonBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false returns the layout root rather than parent, so bind gets the right view;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.media_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
