/*
 * Holds typed references to the twenty-one child views of a recommendation card plus its root
 * ConstraintLayout. The only factory is bind, which takes a root that is already inflated and
 * looks up each child by ID, in alphabetical order of the field names. It calls the constructor
 * only when all twenty-one are found; otherwise it throws. The binding keeps no state beyond these
 * final references, which are fixed once it is built.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import noice.app.R;

/**
 * View binding for recommendation_segment.xml; its root ConstraintLayout (id
 * recommendationSegment) is also exposed as rootLayout.
 */
public final class RecommendationSegmentBinding implements ViewBinding {
  /**
   * This is the same object as rootLayout; getRoot returns it.
   */
  public final ConstraintLayout rootView;

  /**
   * This field, like every child field, is non-null in any binding made by bind, because bind
   * checks each lookup before it constructs.
   */
  public final TextView category;

  public final ImageView firstSpeakerImage;

  public final ImageView hostAvatar;

  public final TextView hostName;

  public final ImageView hostProfileImage;

  public final TextView liveBadge;

  public final LinearLayout liveContainer;

  public final ProgressBar loader;

  public final TextView participantCount;

  public final ImageView playButton;

  public final TextView scheduledTime;

  public final ImageView secondSpeakerImage;

  public final ImageView singleSpeakerImage;

  public final TextView speakerName;

  public final TextView subtitle;

  public final TextView tag;

  public final ImageView thumbnail;

  public final ImageView thumbnailBackground;

  public final ImageView thumbnailForeground;

  public final FrameLayout thumbnailLayout;

  public final TextView title;

  /**
   * This field is not a constructor parameter. It is filled from rootView, so both fields always
   * refer to the same ConstraintLayout.
   */
  public final ConstraintLayout rootLayout;

  /**
   * The arguments follow the same alphabetical order in which bind looks them up. Many share a
   * type (eleven TextViews, eight ImageViews), so swapping two of them still compiles but silently
   * binds the wrong views.
   */
  public RecommendationSegmentBinding(ConstraintLayout rootView, TextView category,
      ImageView firstSpeakerImage, ImageView hostAvatar, TextView hostName,
      ImageView hostProfileImage, TextView liveBadge, LinearLayout liveContainer,
      ProgressBar loader, TextView participantCount, ImageView playButton, TextView scheduledTime,
      ImageView secondSpeakerImage, ImageView singleSpeakerImage, TextView speakerName,
      TextView subtitle, TextView tag, ImageView thumbnail, ImageView thumbnailBackground,
      ImageView thumbnailForeground, FrameLayout thumbnailLayout, TextView title) {
    this.rootView = rootView;
    // This assignment is the only place rootLayout gets its value. Removing it would leave the
    // final field unassigned, and the code would not compile.
    this.rootLayout = rootView;
    this.category = category;
    this.firstSpeakerImage = firstSpeakerImage;
    this.hostAvatar = hostAvatar;
    this.hostName = hostName;
    this.hostProfileImage = hostProfileImage;
    this.liveBadge = liveBadge;
    this.liveContainer = liveContainer;
    this.loader = loader;
    this.participantCount = participantCount;
    this.playButton = playButton;
    this.scheduledTime = scheduledTime;
    this.secondSpeakerImage = secondSpeakerImage;
    this.singleSpeakerImage = singleSpeakerImage;
    this.speakerName = speakerName;
    this.subtitle = subtitle;
    this.tag = tag;
    this.thumbnail = thumbnail;
    this.thumbnailBackground = thumbnailBackground;
    this.thumbnailForeground = thumbnailForeground;
    this.thumbnailLayout = thumbnailLayout;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the ConstraintLayout at the top of recommendation_segment.xml; a missing
   * child view is reported by its resource name.
   */
  public static RecommendationSegmentBinding bind(View rootView) {
    int id;
    // Each lookup writes its ID into id before searching, so a break at any step leaves the
    // missing view's ID for the error path after the block.
    missingId: {
      // category is looked up first, so a root with no children at all reports R.id.category.
      id = R.id.category;
      TextView category = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.firstSpeakerImage;
      ImageView firstSpeakerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstSpeakerImage == null) {
        break missingId;
      }

      id = R.id.hostAvatar;
      ImageView hostAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (hostAvatar == null) {
        break missingId;
      }

      id = R.id.hostName;
      TextView hostName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hostName == null) {
        break missingId;
      }

      id = R.id.hostProfileImage;
      ImageView hostProfileImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (hostProfileImage == null) {
        break missingId;
      }

      id = R.id.liveBadge;
      TextView liveBadge = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (liveBadge == null) {
        break missingId;
      }

      id = R.id.liveContainer;
      LinearLayout liveContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (liveContainer == null) {
        break missingId;
      }

      id = R.id.loader;
      ProgressBar loader = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.participantCount;
      TextView participantCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (participantCount == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.scheduledTime;
      TextView scheduledTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (scheduledTime == null) {
        break missingId;
      }

      id = R.id.secondSpeakerImage;
      ImageView secondSpeakerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondSpeakerImage == null) {
        break missingId;
      }

      id = R.id.singleSpeakerImage;
      ImageView singleSpeakerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (singleSpeakerImage == null) {
        break missingId;
      }

      id = R.id.speakerName;
      TextView speakerName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (speakerName == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tag;
      TextView tag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.thumbnailBackground;
      ImageView thumbnailBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailBackground == null) {
        break missingId;
      }

      id = R.id.thumbnailForeground;
      ImageView thumbnailForeground = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailForeground == null) {
        break missingId;
      }

      id = R.id.thumbnailLayout;
      FrameLayout thumbnailLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reaching this point means all twenty-one lookups returned non-null. The cast throws
      // ClassCastException if the root itself is not a ConstraintLayout.
      return new RecommendationSegmentBinding((ConstraintLayout) rootView, category,
          firstSpeakerImage, hostAvatar, hostName, hostProfileImage, liveBadge, liveContainer,
          loader, participantCount, playButton, scheduledTime, secondSpeakerImage,
          singleSpeakerImage, speakerName, subtitle, tag, thumbnail, thumbnailBackground,
          thumbnailForeground, thumbnailLayout, title);
    }
    // For example, if thumbnail is missing, every lookup through tag succeeds and id becomes
    // R.id.thumbnail. thumbnailBackground and the views after it are never searched, and this call
    // turns that ID into its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException carrying the resource name, so callers
    // that want to handle it must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
