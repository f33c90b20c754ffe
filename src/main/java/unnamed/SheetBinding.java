/*
 * Holds typed references to the 24 child views of a sheet whose root is a ConstraintLayout: text
 * rows, images, a progress bar, a download layout, a nested ConstraintLayout, a constraint Group
 * and a ToolbarView. inflate creates the layout and passes its root to bind. bind finds the
 * children in alphabetical order of their ids and stops at the first one that is absent, throwing
 * with its resource name. Only when all are found does it pass them, in the same order, to the
 * constructor. Every field is final, so a binding never points at other views after it is made.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import noice.app.R;
import noice.app.views.ToolbarView;

/**
 * View binding for sheet.xml: one reference per bound child view; the root is a
 * ConstraintLayout.
 */
public final class SheetBinding implements ViewBinding {
  /**
   * The view bind received, cast to ConstraintLayout. getRoot returns this same object, which is
   * distinct from clParent, a ConstraintLayout found beneath it.
   */
  public final ConstraintLayout rootView;

  public final TextView artistName;

  public final ConstraintLayout clParent;

  public final LinearLayout downloadLayout;

  /**
   * A ConstraintLayout Group draws nothing itself; setting its visibility changes the views it
   * references. It is looked up like any other child.
   */
  public final Group groupHostDetail;

  public final ToolbarView headerLayout;

  public final ImageView imgThumb;

  public final ImageView ivDownloaded;

  public final ProgressBar progressBar;

  public final TextView tvAddPlaylist;

  public final TextView tvAddQueue;

  public final TextView tvDislikeEpisode;

  public final TextView tvDownload;

  public final TextView tvDuration;

  public final TextView tvFeedback;

  public final TextView tvHostName;

  public final TextView tvLikeEpisode;

  public final TextView tvManageRoom;

  public final TextView tvMarkPlayed;

  public final TextView tvReport;

  public final TextView tvShare;

  public final TextView tvTitle;

  public final TextView tvVideoQuality;

  public final TextView tvViewCatalog;

  public final TextView tvWatchContent;

  /**
   * Many neighbouring parameters are all TextView, so arguments passed in the wrong order still
   * compile but bind fields to the wrong views; the call in bind keeps the declared order.
   */
  public SheetBinding(ConstraintLayout rootView, TextView artistName, ConstraintLayout clParent,
      LinearLayout downloadLayout, Group groupHostDetail, ToolbarView headerLayout,
      ImageView imgThumb, ImageView ivDownloaded, ProgressBar progressBar, TextView tvAddPlaylist,
      TextView tvAddQueue, TextView tvDislikeEpisode, TextView tvDownload, TextView tvDuration,
      TextView tvFeedback, TextView tvHostName, TextView tvLikeEpisode, TextView tvManageRoom,
      TextView tvMarkPlayed, TextView tvReport, TextView tvShare, TextView tvTitle,
      TextView tvVideoQuality, TextView tvViewCatalog, TextView tvWatchContent) {
    this.rootView = rootView;
    this.artistName = artistName;
    this.clParent = clParent;
    this.downloadLayout = downloadLayout;
    this.groupHostDetail = groupHostDetail;
    this.headerLayout = headerLayout;
    this.imgThumb = imgThumb;
    this.ivDownloaded = ivDownloaded;
    this.progressBar = progressBar;
    this.tvAddPlaylist = tvAddPlaylist;
    this.tvAddQueue = tvAddQueue;
    this.tvDislikeEpisode = tvDislikeEpisode;
    this.tvDownload = tvDownload;
    this.tvDuration = tvDuration;
    this.tvFeedback = tvFeedback;
    this.tvHostName = tvHostName;
    this.tvLikeEpisode = tvLikeEpisode;
    this.tvManageRoom = tvManageRoom;
    this.tvMarkPlayed = tvMarkPlayed;
    this.tvReport = tvReport;
    this.tvShare = tvShare;
    this.tvTitle = tvTitle;
    this.tvVideoQuality = tvVideoQuality;
    this.tvViewCatalog = tvViewCatalog;
    this.tvWatchContent = tvWatchContent;
  }

  @Override
  public ConstraintLayout getRoot() {
    // Returns the root as ConstraintLayout, narrowing ViewBinding's View return type so callers
    // need no cast.
    return rootView;
  }

  /**
   * rootView must be the ConstraintLayout at the top of sheet.xml; a missing child view is
   * reported by its resource name.
   */
  public static SheetBinding bind(View rootView) {
    // Holds the id being looked up. It is assigned before each find, so a break leaves it on the
    // missing view and the error path can name it.
    int id;
    // Lookups run from artistName to tvWatchContent; when several views are absent, only the first
    // in this order is reported.
    missingId: {
      id = R.id.artistName;
      TextView artistName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (artistName == null) {
        break missingId;
      }

      id = R.id.clParent;
      // clParent must be a ConstraintLayout; a view with this id of another class throws
      // ClassCastException instead of the missing-view error, and the same holds for every cast
      // below.
      ConstraintLayout clParent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clParent == null) {
        break missingId;
      }

      id = R.id.downloadLayout;
      LinearLayout downloadLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (downloadLayout == null) {
        break missingId;
      }

      id = R.id.groupHostDetail;
      // findChildViewById searches among the root's children and their descendants, never the root
      // itself, so the Group must sit inside the root.
      Group groupHostDetail = (Group) ViewBindings.findChildViewById(rootView, id);
      if (groupHostDetail == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      ToolbarView headerLayout = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.imgThumb;
      ImageView imgThumb = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgThumb == null) {
        break missingId;
      }

      id = R.id.ivDownloaded;
      ImageView ivDownloaded = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDownloaded == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvAddPlaylist;
      TextView tvAddPlaylist = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAddPlaylist == null) {
        break missingId;
      }

      id = R.id.tvAddQueue;
      TextView tvAddQueue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAddQueue == null) {
        break missingId;
      }

      id = R.id.tvDislikeEpisode;
      TextView tvDislikeEpisode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDislikeEpisode == null) {
        break missingId;
      }

      id = R.id.tvDownload;
      TextView tvDownload = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      TextView tvFeedback = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tvHostName;
      TextView tvHostName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHostName == null) {
        break missingId;
      }

      id = R.id.tvLikeEpisode;
      TextView tvLikeEpisode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLikeEpisode == null) {
        break missingId;
      }

      id = R.id.tvManageRoom;
      TextView tvManageRoom = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvManageRoom == null) {
        break missingId;
      }

      id = R.id.tvMarkPlayed;
      TextView tvMarkPlayed = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMarkPlayed == null) {
        break missingId;
      }

      id = R.id.tvReport;
      TextView tvReport = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvReport == null) {
        break missingId;
      }

      id = R.id.tvShare;
      TextView tvShare = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvVideoQuality;
      TextView tvVideoQuality = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVideoQuality == null) {
        break missingId;
      }

      id = R.id.tvViewCatalog;
      TextView tvViewCatalog = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvViewCatalog == null) {
        break missingId;
      }

      id = R.id.tvWatchContent;
      TextView tvWatchContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWatchContent == null) {
        break missingId;
      }

      // Reaching this line means all 24 lookups succeeded; the argument order here must track the
      // constructor's parameter list.
      return new SheetBinding((ConstraintLayout) rootView, artistName, clParent, downloadLayout,
          groupHostDetail, headerLayout, imgThumb, ivDownloaded, progressBar, tvAddPlaylist,
          tvAddQueue, tvDislikeEpisode, tvDownload, tvDuration, tvFeedback, tvHostName,
          tvLikeEpisode, tvManageRoom, tvMarkPlayed, tvReport, tvShare, tvTitle, tvVideoQuality,
          tvViewCatalog, tvWatchContent);
    }
    // getResourceName gives the full name of the missing id, package and type included, which the
    // message appends after its fixed text.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces to callers of bind as an unchecked NullPointerException; inflate
    // does not catch it either.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SheetBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated against parent without attaching, so the root gets layout parameters suited to
    // parent; the root, not parent, then goes to bind.
    View root = inflater.inflate(R.layout.sheet, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; with attachToParent false, parent may be null.
      parent.addView(root);
    }
    return bind(root);
  }
}
