/*
 * Binds the fragment_download layout to typed fields: a ConstraintLayout root holding a
 * RecyclerView, a TextView, a toolbar, an error view and four views kept as plain View. Either
 * inflate overload builds the tree and delegates to bind. bind looks up all eight children by id
 * and throws on the first missing one, so bindings made this way never hold null fields.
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
import noice.app.views.ErrorView;
import noice.app.views.ToolbarView;

/**
 * Holds every view of fragment_download; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class FragmentDownloadBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * cancelRedownloadButton, emptyView, redownloadButton and redownloadLayout come from uncast
   * lookups. Without a cast by the caller, only View methods such as visibility and click
   * listeners apply to them.
   */
  public final View cancelRedownloadButton;

  public final RecyclerView downloadRecycler;

  public final View emptyView;

  public final ErrorView errorView;

  public final View redownloadButton;

  public final View redownloadLayout;

  public final TextView redownloadMessage;

  public final ToolbarView toolbar;

  /**
   * No validation happens here; the non-null guarantee comes only from bind, so direct callers
   * must pass found views themselves.
   */
  public FragmentDownloadBinding(ConstraintLayout rootView, View cancelRedownloadButton, RecyclerView downloadRecycler, View emptyView, ErrorView errorView, View redownloadButton, View redownloadLayout, TextView redownloadMessage, ToolbarView toolbar) {
    this.rootView = rootView;
    this.cancelRedownloadButton = cancelRedownloadButton;
    this.downloadRecycler = downloadRecycler;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.redownloadButton = redownloadButton;
    this.redownloadLayout = redownloadLayout;
    this.redownloadMessage = redownloadMessage;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentDownloadBinding inflate(LayoutInflater inflater) {
    // The root returned here has no parent and is not attached, so the caller must place getRoot
    // in a hierarchy.
    return inflate(inflater, null, false);
  }

  public static FragmentDownloadBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the inflater returns this layout's root. When attachToParent is
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups run after any attach, so a missing child throws while the root is already a
    // child of parent.
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static FragmentDownloadBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Lookups go in id-name order. A root that is not a ViewGroup has no children to search, so
    // the first lookup returns null and cancelRedownloadButton is the one reported.
    missingId: {
      id = R.id.cancelRedownloadButton;
      View cancelRedownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelRedownloadButton == null) {
        break missingId;
      }

      id = R.id.downloadRecycler;
      // A view of another class at this id throws ClassCastException here, not the missing-view
      // message.
      RecyclerView downloadRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (downloadRecycler == null) {
        break missingId;
      }

      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.redownloadButton;
      View redownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (redownloadButton == null) {
        break missingId;
      }

      id = R.id.redownloadLayout;
      View redownloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (redownloadLayout == null) {
        break missingId;
      }

      id = R.id.redownloadMessage;
      TextView redownloadMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (redownloadMessage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The ConstraintLayout cast on the root happens only after all eight lookups have succeeded.
      return new FragmentDownloadBinding((ConstraintLayout) rootView, cancelRedownloadButton, downloadRecycler, emptyView, errorView, redownloadButton, redownloadLayout, redownloadMessage, toolbar);
    }
    // id still holds the value set just before the failed lookup, so the name matches the view
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
