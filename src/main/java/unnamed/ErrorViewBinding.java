/*
 * Wraps the inflated error_view layout so callers reach its child views as typed fields instead of
 * looking each one up by ID. inflate always inflates without attaching, adds the root to the
 * parent itself if asked, and then hands the root to bind. bind resolves the ten child IDs in a
 * fixed order and either builds the binding or throws an error that names the first missing ID.
 * getRoot returns the same FrameLayout that bind was given.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import noice.app.R;

/**
 * Holds every view of error_view; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class ErrorViewBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final View backToHomeButton;

  public final View backgroundLayout;

  /**
   * Typed as SkeletonLayout. bind casts the found view to this type, so a view of another class
   * under customContainer throws ClassCastException rather than being reported as missing.
   */
  public final com.faltenreich.skeletonlayout.SkeletonLayout customContainer;

  public final View defaultLayout;

  public final View downloadsButton;

  public final View downloadsLayout;

  public final View errorLayout;

  public final TextView errorText;

  public final View retryButton;

  public final View returnButton;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public ErrorViewBinding(FrameLayout rootView, View backToHomeButton, View backgroundLayout, com.faltenreich.skeletonlayout.SkeletonLayout customContainer, View defaultLayout, View downloadsButton, View downloadsLayout, View errorLayout, TextView errorText, View retryButton, View returnButton) {
    this.rootView = rootView;
    this.backToHomeButton = backToHomeButton;
    this.backgroundLayout = backgroundLayout;
    this.customContainer = customContainer;
    this.defaultLayout = defaultLayout;
    this.downloadsButton = downloadsButton;
    this.downloadsLayout = downloadsLayout;
    this.errorLayout = errorLayout;
    this.errorText = errorText;
    this.retryButton = retryButton;
    this.returnButton = returnButton;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ErrorViewBinding inflate(LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params for, so the layout_
    // attributes of the root are ignored until the root is added somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static ErrorViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false the inflater returns the new root rather than the parent, and bind
    // needs that root, so any attaching is done by hand below.
    View root = inflater.inflate(R.layout.error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the FrameLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static ErrorViewBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // The labelled block lets each failed lookup jump straight to the error code after it, with id
    // still holding the ID that failed. The block ends in a return, so the code after it runs only
    // after a break.
    missingId: {
      id = R.id.backToHomeButton;
      View backToHomeButton = ViewBindings.findChildViewById(rootView, id);
      if (backToHomeButton == null) {
        break missingId;
      }

      id = R.id.backgroundLayout;
      View backgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      id = R.id.customContainer;
      // The cast comes before the null check. A null result passes the cast unchanged and is
      // caught by the check below.
      com.faltenreich.skeletonlayout.SkeletonLayout customContainer = (com.faltenreich.skeletonlayout.SkeletonLayout) ViewBindings.findChildViewById(rootView, id);
      if (customContainer == null) {
        break missingId;
      }

      id = R.id.defaultLayout;
      View defaultLayout = ViewBindings.findChildViewById(rootView, id);
      if (defaultLayout == null) {
        break missingId;
      }

      id = R.id.downloadsButton;
      View downloadsButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadsButton == null) {
        break missingId;
      }

      id = R.id.downloadsLayout;
      View downloadsLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadsLayout == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      View errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.retryButton;
      View retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.returnButton;
      View returnButton = ViewBindings.findChildViewById(rootView, id);
      if (returnButton == null) {
        break missingId;
      }

      // This line is reached only when every lookup returned a view, so none of the arguments to
      // the constructor is null.
      return new ErrorViewBinding((FrameLayout) rootView, backToHomeButton, backgroundLayout, customContainer, defaultLayout, downloadsButton, downloadsLayout, errorLayout, errorText, retryButton, returnButton);
    }
    // getResourceName turns the numeric ID into its full name in the form package:id/entry, for
    // example noice.app:id/retryButton, so the message names the view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
