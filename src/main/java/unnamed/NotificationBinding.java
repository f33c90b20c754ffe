/*
 * Builds and holds the references to the notification screen's error view, loading indicator, list
 * and toolbar. inflate creates notification.xml without attaching it, attaches it when asked and
 * calls bind. bind checks the four children in turn and throws for the first one not found; the
 * constructor then fixes them in final fields.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.ToolbarView;

/**
 * View binding for notification.xml: one reference per bound child view; the root is a
 * ConstraintLayout.
 */
public final class NotificationBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ErrorView errorView;

  public final ProgressBar loadingView;

  public final RecyclerView notificationRecycler;

  public final ToolbarView toolbar;

  public NotificationBinding(ConstraintLayout rootView, ErrorView errorView,
      ProgressBar loadingView, RecyclerView notificationRecycler, ToolbarView toolbar) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.notificationRecycler = notificationRecycler;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the ConstraintLayout at the top of notification.xml; a missing child view
   * is reported by its resource name.
   */
  public static NotificationBinding bind(View rootView) {
    // Every lookup sets id first, so a break leaves id naming the view that was missing.
    int id;
    missingId: {
      // Order matters only for the error: if the error view and the toolbar are both missing, only
      // the error view is named.
      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.notificationRecycler;
      RecyclerView notificationRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (notificationRecycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Runs only when all four children were found; the root cast throws ClassCastException
      // unless rootView is a ConstraintLayout.
      return new NotificationBinding((ConstraintLayout) rootView, errorView, loadingView,
          notificationRecycler, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static NotificationBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The false flag makes inflate return the layout root rather than parent; a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
