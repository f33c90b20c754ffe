/*
 * Holds typed references to the child views of the queue.xml layout, found once by bind so callers
 * need no repeated lookups. inflate builds the layout, adds it to the parent only when asked, then
 * hands the root to bind. bind looks the children up in a fixed order, stops at the first one
 * missing and throws an exception that names it. The nowPlaying field wraps the included row in a
 * QueueItemBinding, so the playing item has the same title, thumbnail and badge fields as a queue
 * row.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import noice.app.R;
import noice.app.exoplayer.PlayerControllerView;
import noice.app.views.ToolbarView;

/**
 * View binding for queue.xml: one reference per bound child view; the root is a
 * ConstraintLayout.
 */
public final class QueueBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView currentlyPlayingLabel;

  public final TextView manualHeader;

  public final QueueItemBinding nowPlaying;

  public final PlayerControllerView playerView;

  public final TextView removeButton;

  public final RecyclerView rvQueue;

  public final ToolbarView toolbar;

  public QueueBinding(ConstraintLayout rootView, TextView currentlyPlayingLabel,
      TextView manualHeader, QueueItemBinding nowPlaying, PlayerControllerView playerView,
      TextView removeButton, RecyclerView rvQueue, ToolbarView toolbar) {
    this.rootView = rootView;
    this.currentlyPlayingLabel = currentlyPlayingLabel;
    this.manualHeader = manualHeader;
    this.nowPlaying = nowPlaying;
    this.playerView = playerView;
    this.removeButton = removeButton;
    this.rvQueue = rvQueue;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the ConstraintLayout at the top of queue.xml; a missing child view is
   * reported by its resource name.
   */
  public static QueueBinding bind(View rootView) {
    // Holds the id of the child being looked up, so after a break it still names the one that was
    // missing.
    int id;
    missingId: {
      id = R.id.currentlyPlayingLabel;
      TextView currentlyPlayingLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (currentlyPlayingLabel == null) {
        break missingId;
      }

      id = R.id.manualHeader;
      TextView manualHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (manualHeader == null) {
        break missingId;
      }

      id = R.id.nowPlaying;
      // The included row is found as a plain View and then bound as a whole; QueueItemBinding.bind
      // throws on its own if one of the row's children is missing.
      View nowPlayingView = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingView == null) {
        break missingId;
      }
      QueueItemBinding nowPlaying = QueueItemBinding.bind(nowPlayingView);

      id = R.id.playerView;
      PlayerControllerView playerView = (PlayerControllerView) ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.removeButton;
      TextView removeButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.rvQueue;
      RecyclerView rvQueue = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvQueue == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only here, after every child is found; a root that is not a
      // ConstraintLayout fails with ClassCastException rather than the missing-view exception.
      return new QueueBinding((ConstraintLayout) rootView, currentlyPlayingLabel, manualHeader,
          nowPlaying, playerView, removeButton, rvQueue, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static QueueBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToParent false so the parent still supplies layout params; the view is
    // added by hand below, and parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
