/*
 * Holds typed references to the views of the notification settings layout, so callers read fields
 * instead of searching the view tree again. inflate() builds the layout and hands its root to
 * bind(). bind() looks up each child id in a fixed order, stops at the first one that is absent
 * and throws with that id's resource name. When every lookup succeeds, bind() passes the root and
 * all 25 children to the constructor. The object keeps no state beyond these final references.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import noice.app.R;
import noice.app.views.ErrorView;

/**
 * View binding for notification_settings.xml: one reference per bound child view; the root is a
 * LinearLayout.
 */
public final class NotificationSettingsBinding implements ViewBinding {
  /**
   * The same view that getRoot() returns. bind() casts it to LinearLayout only after all child
   * lookups succeed.
   */
  public final LinearLayout rootView;

  /**
   * There are ten ConstraintLayout row fields, each matched by name with a SwitchCompat toggle
   * field. The binding keeps them as unrelated references, so any link between a row and its
   * toggle is made by the caller.
   */
  public final ConstraintLayout appUpdateRow;

  public final SwitchCompat appUpdateToggle;

  public final ConstraintLayout contentRecommendationRow;

  public final SwitchCompat contentRecommendationToggle;

  public final TextView creatorNotificationDetails;

  public final ConstraintLayout creatorNotificationRow;

  public final SwitchCompat creatorNotificationToggle;

  /**
   * divider, infoDivider and userDivider are typed as plain View, so bind() does no cast for them
   * and accepts a view of any class under those ids.
   */
  public final View divider;

  /**
   * ErrorView lives in the same root as the rows and is required like every other child, so a
   * layout without it fails bind().
   */
  public final ErrorView errorView;

  public final ConstraintLayout followeeActionsRow;

  public final SwitchCompat followeeActionsToggle;

  public final ConstraintLayout generalInformationRow;

  public final SwitchCompat generalInformationToggle;

  public final View infoDivider;

  public final ConstraintLayout liveNotificationRow;

  public final SwitchCompat liveNotificationToggle;

  public final ConstraintLayout newContentAddedRow;

  public final SwitchCompat newContentAddedToggle;

  public final ConstraintLayout playlistUpdateRow;

  public final SwitchCompat playlistUpdateToggle;

  public final ConstraintLayout radioProgramLiveRow;

  public final SwitchCompat radioProgramLiveToggle;

  public final ConstraintLayout userActionsRow;

  public final SwitchCompat userActionsToggle;

  public final View userDivider;

  public NotificationSettingsBinding(LinearLayout rootView, ConstraintLayout appUpdateRow,
      SwitchCompat appUpdateToggle, ConstraintLayout contentRecommendationRow,
      SwitchCompat contentRecommendationToggle, TextView creatorNotificationDetails,
      ConstraintLayout creatorNotificationRow, SwitchCompat creatorNotificationToggle, View divider,
      ErrorView errorView, ConstraintLayout followeeActionsRow, SwitchCompat followeeActionsToggle,
      ConstraintLayout generalInformationRow, SwitchCompat generalInformationToggle,
      View infoDivider, ConstraintLayout liveNotificationRow, SwitchCompat liveNotificationToggle,
      ConstraintLayout newContentAddedRow, SwitchCompat newContentAddedToggle,
      ConstraintLayout playlistUpdateRow, SwitchCompat playlistUpdateToggle,
      ConstraintLayout radioProgramLiveRow, SwitchCompat radioProgramLiveToggle,
      ConstraintLayout userActionsRow, SwitchCompat userActionsToggle, View userDivider) {
    // Stores each argument as given, with no null checks. Only bind() ensures that every reference
    // is non-null, so code calling this constructor directly takes on that duty.
    this.rootView = rootView;
    this.appUpdateRow = appUpdateRow;
    this.appUpdateToggle = appUpdateToggle;
    this.contentRecommendationRow = contentRecommendationRow;
    this.contentRecommendationToggle = contentRecommendationToggle;
    this.creatorNotificationDetails = creatorNotificationDetails;
    this.creatorNotificationRow = creatorNotificationRow;
    this.creatorNotificationToggle = creatorNotificationToggle;
    this.divider = divider;
    this.errorView = errorView;
    this.followeeActionsRow = followeeActionsRow;
    this.followeeActionsToggle = followeeActionsToggle;
    this.generalInformationRow = generalInformationRow;
    this.generalInformationToggle = generalInformationToggle;
    this.infoDivider = infoDivider;
    this.liveNotificationRow = liveNotificationRow;
    this.liveNotificationToggle = liveNotificationToggle;
    this.newContentAddedRow = newContentAddedRow;
    this.newContentAddedToggle = newContentAddedToggle;
    this.playlistUpdateRow = playlistUpdateRow;
    this.playlistUpdateToggle = playlistUpdateToggle;
    this.radioProgramLiveRow = radioProgramLiveRow;
    this.radioProgramLiveToggle = radioProgramLiveToggle;
    this.userActionsRow = userActionsRow;
    this.userActionsToggle = userActionsToggle;
    this.userDivider = userDivider;
  }

  @Override
  public LinearLayout getRoot() {
    // Returns the LinearLayout passed in, declared with a narrower type than ViewBinding's View so
    // callers need no cast.
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of notification_settings.xml; a missing child
   * view is reported by its resource name.
   */
  public static NotificationSettingsBinding bind(View rootView) {
    // id always holds the id of the lookup in progress. It is declared outside the labelled block
    // so the code after the block can still read it once a lookup fails.
    int id;
    // The labelled block serves as an early exit: each failed lookup breaks out of it, skips the
    // return and falls through to the throw. Lookups run in this fixed order, so only the first
    // missing view is reported. For example, if errorView (the ninth lookup) is absent, the eight
    // before it succeed and id is left at R.id.errorView, even if userDivider is missing too.
    missingId: {
      id = R.id.appUpdateRow;
      // findChildViewById searches the views beneath rootView, not rootView itself, and returns
      // null when none has the id. A view that has the id but a different class makes the cast
      // throw ClassCastException instead of reaching the null check.
      ConstraintLayout appUpdateRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (appUpdateRow == null) {
        break missingId;
      }

      id = R.id.appUpdateToggle;
      SwitchCompat appUpdateToggle = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (appUpdateToggle == null) {
        break missingId;
      }

      id = R.id.contentRecommendationRow;
      ConstraintLayout contentRecommendationRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentRecommendationRow == null) {
        break missingId;
      }

      id = R.id.contentRecommendationToggle;
      SwitchCompat contentRecommendationToggle = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (contentRecommendationToggle == null) {
        break missingId;
      }

      id = R.id.creatorNotificationDetails;
      TextView creatorNotificationDetails = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (creatorNotificationDetails == null) {
        break missingId;
      }

      id = R.id.creatorNotificationRow;
      ConstraintLayout creatorNotificationRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (creatorNotificationRow == null) {
        break missingId;
      }

      id = R.id.creatorNotificationToggle;
      SwitchCompat creatorNotificationToggle = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (creatorNotificationToggle == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.followeeActionsRow;
      ConstraintLayout followeeActionsRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (followeeActionsRow == null) {
        break missingId;
      }

      id = R.id.followeeActionsToggle;
      SwitchCompat followeeActionsToggle = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (followeeActionsToggle == null) {
        break missingId;
      }

      id = R.id.generalInformationRow;
      ConstraintLayout generalInformationRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (generalInformationRow == null) {
        break missingId;
      }

      id = R.id.generalInformationToggle;
      SwitchCompat generalInformationToggle = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (generalInformationToggle == null) {
        break missingId;
      }

      id = R.id.infoDivider;
      View infoDivider = ViewBindings.findChildViewById(rootView, id);
      if (infoDivider == null) {
        break missingId;
      }

      id = R.id.liveNotificationRow;
      ConstraintLayout liveNotificationRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (liveNotificationRow == null) {
        break missingId;
      }

      id = R.id.liveNotificationToggle;
      SwitchCompat liveNotificationToggle = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (liveNotificationToggle == null) {
        break missingId;
      }

      id = R.id.newContentAddedRow;
      ConstraintLayout newContentAddedRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (newContentAddedRow == null) {
        break missingId;
      }

      id = R.id.newContentAddedToggle;
      SwitchCompat newContentAddedToggle = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (newContentAddedToggle == null) {
        break missingId;
      }

      id = R.id.playlistUpdateRow;
      ConstraintLayout playlistUpdateRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (playlistUpdateRow == null) {
        break missingId;
      }

      id = R.id.playlistUpdateToggle;
      SwitchCompat playlistUpdateToggle = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (playlistUpdateToggle == null) {
        break missingId;
      }

      id = R.id.radioProgramLiveRow;
      ConstraintLayout radioProgramLiveRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (radioProgramLiveRow == null) {
        break missingId;
      }

      id = R.id.radioProgramLiveToggle;
      SwitchCompat radioProgramLiveToggle = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (radioProgramLiveToggle == null) {
        break missingId;
      }

      id = R.id.userActionsRow;
      ConstraintLayout userActionsRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (userActionsRow == null) {
        break missingId;
      }

      id = R.id.userActionsToggle;
      SwitchCompat userActionsToggle = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (userActionsToggle == null) {
        break missingId;
      }

      id = R.id.userDivider;
      View userDivider = ViewBindings.findChildViewById(rootView, id);
      if (userDivider == null) {
        break missingId;
      }

      // Reached only when all 25 lookups returned non-null. rootView is cast to LinearLayout only
      // here, so a root of another class passes every lookup and then throws ClassCastException.
      return new NotificationSettingsBinding((LinearLayout) rootView, appUpdateRow, appUpdateToggle,
          contentRecommendationRow, contentRecommendationToggle, creatorNotificationDetails,
          creatorNotificationRow, creatorNotificationToggle, divider, errorView, followeeActionsRow,
          followeeActionsToggle, generalInformationRow, generalInformationToggle, infoDivider,
          liveNotificationRow, liveNotificationToggle, newContentAddedRow, newContentAddedToggle,
          playlistUpdateRow, playlistUpdateToggle, radioProgramLiveRow, radioProgramLiveToggle,
          userActionsRow, userActionsToggle, userDivider);
    }
    // Runs only after a break. getResourceName turns the numeric id into its package:type/entry
    // form, so the message names the view rather than giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException, and no partial binding is built, so a
    // caller that catches it has no binding to use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static NotificationSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the layout's own root, which bind()
    // needs, rather than parent. A non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.notification_settings, parent, false);
    // parent must be non-null when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind() runs after any addView, so if a child is missing, the root is already attached to
    // parent when the exception is thrown.
    return bind(root);
  }
}
