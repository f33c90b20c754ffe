/*
 * View binding for the custom_toolbar layout, whose root is a Toolbar. The two inflate overloads
 * inflate the layout, optionally add it to a parent, and hand the root to bind. bind looks up each
 * required child by id and builds the binding, or throws naming the first id it could not find.
 * The constructor only stores the views it is given.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import noice.app.R;
import noice.app.exoplayer.cast.CustomizedChromesCastButton;

/**
 * Holds every view of custom_toolbar; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class CustomToolbarBinding implements ViewBinding {
  public final Toolbar rootView;

  public final TextView audioTab;

  public final View audioVideoTab;

  public final View backView;

  public final CustomizedChromesCastButton mediaRouteButton;

  public final View threeDotView;

  public final TextView titleView;

  public final Toolbar toolbarRoot;

  public final TextView videoTab;

  /**
   * Stores the views without checking them, so the non-null guarantee holds only for instances
   * built by bind.
   */
  public CustomToolbarBinding(Toolbar rootView, TextView audioTab, View audioVideoTab, View backView, CustomizedChromesCastButton mediaRouteButton, View threeDotView, TextView titleView, Toolbar toolbarRoot, TextView videoTab) {
    this.rootView = rootView;
    this.audioTab = audioTab;
    this.audioVideoTab = audioVideoTab;
    this.backView = backView;
    this.mediaRouteButton = mediaRouteButton;
    this.threeDotView = threeDotView;
    this.titleView = titleView;
    this.toolbarRoot = toolbarRoot;
    this.videoTab = videoTab;
  }

  @Override
  public Toolbar getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_ attributes on the layout's root Toolbar are not turned into
   * LayoutParams.
   */
  public static CustomToolbarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CustomToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the Toolbar itself rather than the
    // parent, so bind always receives the layout's root.
    View root = inflater.inflate(R.layout.custom_toolbar, parent, false);
    // A true attachToParent with a null parent fails with a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the Toolbar at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static CustomToolbarBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup leaves this labelled block with id still holding the missing id, so
    // falling out of the block always means failure.
    missingId: {
      id = R.id.audioTab;
      // If a view exists under this id but has another class, the cast throws ClassCastException
      // rather than the missing-view exception.
      TextView audioTab = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (audioTab == null) {
        break missingId;
      }

      id = R.id.audioVideoTab;
      View audioVideoTab = ViewBindings.findChildViewById(rootView, id);
      if (audioVideoTab == null) {
        break missingId;
      }

      id = R.id.backView;
      View backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.mediaRouteButton;
      CustomizedChromesCastButton mediaRouteButton = (CustomizedChromesCastButton) ViewBindings.findChildViewById(rootView, id);
      if (mediaRouteButton == null) {
        break missingId;
      }

      id = R.id.threeDotView;
      View threeDotView = ViewBindings.findChildViewById(rootView, id);
      if (threeDotView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.toolbarRoot;
      Toolbar toolbarRoot = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbarRoot == null) {
        break missingId;
      }

      id = R.id.videoTab;
      TextView videoTab = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (videoTab == null) {
        break missingId;
      }

      // Lookup order decides which id is reported: with both audioTab and videoTab missing, only
      // audioTab is named.
      return new CustomToolbarBinding((Toolbar) rootView, audioTab, audioVideoTab, backView, mediaRouteButton, threeDotView, titleView, toolbarRoot, videoTab);
    }
    // getResourceName gives text of the form package:id/name, and this message adds it to the end.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
