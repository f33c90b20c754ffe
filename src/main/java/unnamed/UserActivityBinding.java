/*
 * Binds user_activity's ConstraintLayout root and seven children: two TextViews, a LinearLayout,
 * an ErrorView, a ProgressBar, a RecyclerView and a MaterialButton. bind checks the seven ids in
 * declaration order and throws at the first one it cannot find. inflate builds the layout and
 * passes the result through bind.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import noice.app.R;
import noice.app.views.ErrorView;

/**
 * View binding for user_activity.xml: one reference per bound child view; the root is a
 * ConstraintLayout.
 */
public final class UserActivityBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView emptyDescription;

  public final TextView emptyTitle;

  public final LinearLayout emptyView;

  public final ErrorView errorView;

  public final ProgressBar loadingView;

  public final RecyclerView recycler;

  public final MaterialButton retryButton;

  /**
   * No null checks here; only bind guarantees that the seven child references are non-null.
   */
  public UserActivityBinding(ConstraintLayout rootView, TextView emptyDescription,
      TextView emptyTitle, LinearLayout emptyView, ErrorView errorView, ProgressBar loadingView,
      RecyclerView recycler, MaterialButton retryButton) {
    this.rootView = rootView;
    this.emptyDescription = emptyDescription;
    this.emptyTitle = emptyTitle;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.recycler = recycler;
    this.retryButton = retryButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the ConstraintLayout at the top of user_activity.xml; a missing child view
   * is reported by its resource name.
   */
  public static UserActivityBinding bind(View rootView) {
    int id;
    // Each lookup uses ViewBindings.findChildViewById, which searches the root's descendants by
    // id. The cast after it throws ClassCastException if the view with that id has another class,
    // so a layout edit that changes a view's class needs the matching field type changed here too.
    missingId: {
      id = R.id.emptyDescription;
      TextView emptyDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyDescription == null) {
        break missingId;
      }

      id = R.id.emptyTitle;
      TextView emptyTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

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

      id = R.id.recycler;
      RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.retryButton;
      MaterialButton retryButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      return new UserActivityBinding((ConstraintLayout) rootView, emptyDescription, emptyTitle,
          emptyView, errorView, loadingView, recycler, retryButton);
    }
    // Reached only through a break, so id still holds the lookup that failed. getResourceName
    // turns it into package:id/name form, for instance a name ending in id/emptyTitle when
    // emptyDescription was found and emptyTitle was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * No one-argument overload exists here, so callers always pass a parent and an attach flag.
   * Inflating with attachToParent false makes inflate return the layout's own root instead of the
   * parent, while a non-null parent still supplies its layout params. The root is then added by
   * hand when asked; a null parent with attachToParent true fails at addView.
   */
  public static UserActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
