/*
 * Gives typed access to the child views of the activity_clip_menu layout, so callers can use them
 * without looking each one up. Both inflate overloads inflate the layout detached, attach it to
 * the parent if asked, then pass the root to bind. bind looks up the eleven child ids in a fixed
 * order, casts each view to its field type, and builds the binding only when all are found. The
 * fields are final and set once in the constructor, so a binding keeps the same views for its
 * whole life.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import noice.app.R;
import noice.app.views.ClipPlayerView;
import noice.app.views.ToolbarView;

/**
 * Holds every view of activity_clip_menu; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class ActivityClipMenuBinding implements ViewBinding {
  /**
   * The view that bind received; getRoot hands back this same object on every call.
   */
  public final ConstraintLayout rootView;

  /**
   * bind casts the view found under this id to ToolbarView, so a different view class there throws
   * ClassCastException.
   */
  public final ToolbarView backButton;

  public final ClipPlayerView clipView;

  /**
   * Kept as plain View, so bind does no cast and accepts any view class under this id.
   */
  public final View doneButton;

  public final View downloadButton;

  public final ImageView downloadIcon;

  public final TextView downloadLabel;

  public final ProgressBar downloadProgress;

  public final View playlistButton;

  public final View queueButton;

  public final View reportButton;

  public final TextView titleView;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public ActivityClipMenuBinding(ConstraintLayout rootView, ToolbarView backButton, ClipPlayerView clipView, View doneButton, View downloadButton, ImageView downloadIcon, TextView downloadLabel, ProgressBar downloadProgress, View playlistButton, View queueButton, View reportButton, TextView titleView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.clipView = clipView;
    this.doneButton = doneButton;
    this.downloadButton = downloadButton;
    this.downloadIcon = downloadIcon;
    this.downloadLabel = downloadLabel;
    this.downloadProgress = downloadProgress;
    this.playlistButton = playlistButton;
    this.queueButton = queueButton;
    this.reportButton = reportButton;
    this.titleView = titleView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityClipMenuBinding inflate(LayoutInflater inflater) {
    // Passing a null parent means nothing is attached, and the inflater has no parent to resolve
    // the root's layout_ attributes against.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static ActivityClipMenuBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attachToParent false, so the inflater returns the new root itself and
    // not the parent; the parent, when present, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_clip_menu, parent, false);
    if (attachToParent) {
      // Adds the root as the parent's last child; this runs only after inflation has succeeded.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static ActivityClipMenuBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Each break leaves the block with id still set to the lookup that failed, which the code
    // after the block turns into a name.
    missingId: {
      id = R.id.backButton;
      // Lookups run in the order written, so only the first missing view is reported: if
      // backButton and titleView are both absent, the message names backButton.
      ToolbarView backButton = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.clipView;
      ClipPlayerView clipView = (ClipPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (clipView == null) {
        break missingId;
      }

      id = R.id.doneButton;
      View doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.downloadButton;
      View downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.downloadIcon;
      ImageView downloadIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (downloadIcon == null) {
        break missingId;
      }

      id = R.id.downloadLabel;
      TextView downloadLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (downloadLabel == null) {
        break missingId;
      }

      id = R.id.downloadProgress;
      ProgressBar downloadProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.playlistButton;
      View playlistButton = ViewBindings.findChildViewById(rootView, id);
      if (playlistButton == null) {
        break missingId;
      }

      id = R.id.queueButton;
      View queueButton = ViewBindings.findChildViewById(rootView, id);
      if (queueButton == null) {
        break missingId;
      }

      id = R.id.reportButton;
      View reportButton = ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a missing child is reported before a
      // wrong root type.
      return new ActivityClipMenuBinding((ConstraintLayout) rootView, backButton, clipView, doneButton, downloadButton, downloadIcon, downloadLabel, downloadProgress, playlistButton, queueButton, reportButton, titleView);
    }
    // Turns the numeric id into its resource name, so the message names the missing view instead
    // of showing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
