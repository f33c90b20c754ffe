/*
 * Binds the live_room_share layout's views to typed fields: host profile image, platform icon,
 * live status, host name, two subtitles, the share frame and the top layout. inflate inflates the
 * layout, adds the root to the parent itself when asked, and hands the root to bind. bind looks up
 * each child by id in a fixed order and builds the binding only when all eight are found. The
 * public constructor just stores its arguments, so a binding built directly can hold nulls.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import noice.app.R;

/**
 * Holds every view of live_room_share; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class LiveRoomShareBinding implements ViewBinding {
  /**
   * The layout's top FrameLayout, which getRoot returns.
   */
  public final FrameLayout rootView;

  public final ImageView ivHostProfile;

  public final ImageView ivPlatform;

  public final TextView liveStatus;

  public final FrameLayout shareLayout;

  /**
   * Typed as plain View, so callers need a cast for anything widget-specific.
   */
  public final View topLayout;

  public final TextView tvHostName;

  public final TextView tvSubTitle1;

  public final TextView tvSubTitle2;

  public LiveRoomShareBinding(FrameLayout rootView, ImageView ivHostProfile, ImageView ivPlatform, TextView liveStatus, FrameLayout shareLayout, View topLayout, TextView tvHostName, TextView tvSubTitle1, TextView tvSubTitle2) {
    this.rootView = rootView;
    this.ivHostProfile = ivHostProfile;
    this.ivPlatform = ivPlatform;
    this.liveStatus = liveStatus;
    this.shareLayout = shareLayout;
    this.topLayout = topLayout;
    this.tvHostName = tvHostName;
    this.tvSubTitle1 = tvSubTitle1;
    this.tvSubTitle2 = tvSubTitle2;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static LiveRoomShareBinding inflate(LayoutInflater inflater) {
    // A null parent gives the root no layout params from a parent, and it is left unattached.
    return inflate(inflater, null, false);
  }

  public static LiveRoomShareBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is false here even when a parent is given, because the next lines do it; parent
    // must then be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.live_room_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the FrameLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static LiveRoomShareBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Each break skips the return with id still naming the missing view. For example, if
    // ivHostProfile and ivPlatform are found but liveStatus is not, id is R.id.liveStatus when the
    // error is built.
    missingId: {
      id = R.id.ivHostProfile;
      ImageView ivHostProfile = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivHostProfile == null) {
        break missingId;
      }

      id = R.id.ivPlatform;
      ImageView ivPlatform = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPlatform == null) {
        break missingId;
      }

      id = R.id.liveStatus;
      TextView liveStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (liveStatus == null) {
        break missingId;
      }

      id = R.id.shareLayout;
      FrameLayout shareLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.topLayout;
      View topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.tvHostName;
      TextView tvHostName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHostName == null) {
        break missingId;
      }

      id = R.id.tvSubTitle1;
      TextView tvSubTitle1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle1 == null) {
        break missingId;
      }

      id = R.id.tvSubTitle2;
      TextView tvSubTitle2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle2 == null) {
        break missingId;
      }

      return new LiveRoomShareBinding((FrameLayout) rootView, ivHostProfile, ivPlatform, liveStatus, shareLayout, topLayout, tvHostName, tvSubTitle1, tvSubTitle2);
    }
    // getResourceName gives the id's full "package:type/name" form, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
