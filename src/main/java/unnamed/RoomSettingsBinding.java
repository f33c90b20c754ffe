/*
 * Turns an inflated room_settings layout into typed view references. inflate inflates the layout,
 * attaches it to a parent only on request, and passes the root to bind. bind looks up all 32 child
 * views by ID in a fixed order and calls the constructor only when every lookup has succeeded. The
 * binding holds nothing but final references, so a caller keeps one instance for as long as the
 * view lives and reads the fields directly.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import noice.app.R;
import noice.app.views.ErrorView;

/**
 * View binding for room_settings.xml: one reference per bound child view; the root is a
 * CoordinatorLayout.
 */
public final class RoomSettingsBinding implements ViewBinding {
  /**
   * This is the root passed to bind, cast to CoordinatorLayout, and the same object getRoot
   * returns.
   */
  public final CoordinatorLayout rootView;

  public final AppBarLayout appBarLayout;

  public final ImageView coverImage;

  public final TextView deleteButton;

  public final TextView demoteButton;

  public final TextView descriptionText;

  public final ImageView editButton;

  public final TextView endButton;

  public final ImageView equalizerImage;

  /**
   * ErrorView is the app's own view class, so the view with this ID in the layout must be an
   * ErrorView or the cast in bind fails.
   */
  public final ErrorView errorView;

  public final TextView finishButton;

  public final TextView guidelinesButton;

  public final ConstraintLayout headerLayout;

  public final ImageView hostImage;

  public final TextView hostNameText;

  public final TextView leaveButton;

  public final TextView liveBadge;

  public final LinearLayout liveContainer;

  public final TextView paidBadge;

  public final TextView pinChatButton;

  public final TextView recordingEndedView;

  /**
   * This is the only child typed as plain View, so bind does no cast for it and any view class
   * with this ID will bind.
   */
  public final View recordingIndicator;

  public final LinearLayout recordingView;

  public final TextView reminderButton;

  public final TextView reportButton;

  public final TextView roomTriggerView;

  public final TextView scheduleText;

  public final ImageView settingsButton;

  public final ImageView shareButton;

  public final TextView statusText;

  public final TextView titleText;

  public final Toolbar toolbar;

  public final TextView toolbarTitle;

  /**
   * Each argument is stored as given, with no null checks. bind only calls this after all 32
   * lookups have returned non-null views, so a direct caller has to give the same guarantee.
   */
  public RoomSettingsBinding(CoordinatorLayout rootView, AppBarLayout appBarLayout,
      ImageView coverImage, TextView deleteButton, TextView demoteButton, TextView descriptionText,
      ImageView editButton, TextView endButton, ImageView equalizerImage, ErrorView errorView,
      TextView finishButton,
      TextView guidelinesButton, ConstraintLayout headerLayout, ImageView hostImage,
      TextView hostNameText, TextView leaveButton, TextView liveBadge, LinearLayout liveContainer,
      TextView paidBadge, TextView pinChatButton, TextView recordingEndedView,
      View recordingIndicator, LinearLayout recordingView, TextView reminderButton,
      TextView reportButton, TextView roomTriggerView, TextView scheduleText,
      ImageView settingsButton, ImageView shareButton, TextView statusText, TextView titleText,
      Toolbar toolbar, TextView toolbarTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.coverImage = coverImage;
    this.deleteButton = deleteButton;
    this.demoteButton = demoteButton;
    this.descriptionText = descriptionText;
    this.editButton = editButton;
    this.endButton = endButton;
    this.equalizerImage = equalizerImage;
    this.errorView = errorView;
    this.finishButton = finishButton;
    this.guidelinesButton = guidelinesButton;
    this.headerLayout = headerLayout;
    this.hostImage = hostImage;
    this.hostNameText = hostNameText;
    this.leaveButton = leaveButton;
    this.liveBadge = liveBadge;
    this.liveContainer = liveContainer;
    this.paidBadge = paidBadge;
    this.pinChatButton = pinChatButton;
    this.recordingEndedView = recordingEndedView;
    this.recordingIndicator = recordingIndicator;
    this.recordingView = recordingView;
    this.reminderButton = reminderButton;
    this.reportButton = reportButton;
    this.roomTriggerView = roomTriggerView;
    this.scheduleText = scheduleText;
    this.settingsButton = settingsButton;
    this.shareButton = shareButton;
    this.statusText = statusText;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  public CoordinatorLayout getRoot() {
    // This returns the stored root, not a new lookup, so it is the same object on every call.
    return rootView;
  }

  /**
   * rootView must be the CoordinatorLayout at the top of room_settings.xml; a missing child
   * view is reported by its resource name.
   */
  public static RoomSettingsBinding bind(View rootView) {
    // id always holds the ID being looked up. After a break it still names the missing view. For
    // example, if coverImage is absent, id stays R.id.coverImage and the message below names that
    // view.
    int id;
    // Any failed lookup breaks out of this labeled block, skips the return and falls through to
    // the throw. Lookups stop at the first missing view, so only the first missing ID in this
    // order is reported, even if several are absent.
    missingId: {
      id = R.id.appBarLayout;
      // A view that exists but has another class fails here with a ClassCastException. It is not
      // reported as missing. The same holds for every typed lookup below.
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.coverImage;
      ImageView coverImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      TextView deleteButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.demoteButton;
      TextView demoteButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (demoteButton == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.editButton;
      ImageView editButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.endButton;
      TextView endButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (endButton == null) {
        break missingId;
      }

      id = R.id.equalizerImage;
      ImageView equalizerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (equalizerImage == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.finishButton;
      TextView finishButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.guidelinesButton;
      TextView guidelinesButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (guidelinesButton == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.hostImage;
      ImageView hostImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (hostImage == null) {
        break missingId;
      }

      id = R.id.hostNameText;
      TextView hostNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hostNameText == null) {
        break missingId;
      }

      id = R.id.leaveButton;
      TextView leaveButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (leaveButton == null) {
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

      id = R.id.paidBadge;
      TextView paidBadge = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (paidBadge == null) {
        break missingId;
      }

      id = R.id.pinChatButton;
      TextView pinChatButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pinChatButton == null) {
        break missingId;
      }

      id = R.id.recordingEndedView;
      TextView recordingEndedView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recordingEndedView == null) {
        break missingId;
      }

      id = R.id.recordingIndicator;
      // No cast follows, because the field's type is View.
      View recordingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (recordingIndicator == null) {
        break missingId;
      }

      id = R.id.recordingView;
      LinearLayout recordingView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (recordingView == null) {
        break missingId;
      }

      id = R.id.reminderButton;
      TextView reminderButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reminderButton == null) {
        break missingId;
      }

      id = R.id.reportButton;
      TextView reportButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        break missingId;
      }

      id = R.id.roomTriggerView;
      TextView roomTriggerView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (roomTriggerView == null) {
        break missingId;
      }

      id = R.id.scheduleText;
      TextView scheduleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (scheduleText == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      ImageView settingsButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.shareButton;
      ImageView shareButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // rootView is cast only after all children have been found. A root that is not a
      // CoordinatorLayout therefore throws a ClassCastException here rather than the missing-view
      // error.
      return new RoomSettingsBinding((CoordinatorLayout) rootView, appBarLayout, coverImage,
          deleteButton, demoteButton, descriptionText, editButton, endButton, equalizerImage,
          errorView, finishButton, guidelinesButton, headerLayout, hostImage, hostNameText, leaveButton,
          liveBadge, liveContainer, paidBadge, pinChatButton, recordingEndedView,
          recordingIndicator, recordingView, reminderButton, reportButton, roomTriggerView,
          scheduleText, settingsButton, shareButton, statusText, titleText, toolbar, toolbarTitle);
    }
    // getResourceName gives the package:type/entry form of the ID. That makes the error readable,
    // where the bare integer would not be.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * With no parent, the root's own layout_ attributes have nothing to resolve against, and the
   * view is left unattached.
   */
  public static RoomSettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static RoomSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is always inflated with attach set to false. The attach flag of
    // LayoutInflater.inflate would make it return the parent, but bind needs the layout's own
    // root.
    View root = inflater.inflate(R.layout.room_settings, parent, false);
    if (attachToParent) {
      // Passing true with a null parent throws here, because attaching needs a parent.
      parent.addView(root);
    }
    // The root goes through bind, so a layout that lacks a required view fails at inflate time.
    return bind(root);
  }
}
