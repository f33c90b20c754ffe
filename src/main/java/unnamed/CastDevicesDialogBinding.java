/*
 * Wraps the cast_devices_dialog layout so callers reach its views through typed fields. Both
 * inflate overloads end in bind, which checks the seven children in a fixed order and builds the
 * binding only once every one is found.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import noice.app.R;

/**
 * Holds every view of cast_devices_dialog; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class CastDevicesDialogBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final View btnClose;

  public final View emptyView;

  public final TextView learnMore;

  public final ProgressBar pb;

  public final RecyclerView rvList;

  public final TextView txtDevice;

  public final TextView txtTitle;

  /**
   * Stores the views as given with no checks, so the non-null promise holds only for instances
   * built by bind.
   */
  public CastDevicesDialogBinding(ConstraintLayout rootView, View btnClose, View emptyView, TextView learnMore, ProgressBar pb, RecyclerView rvList, TextView txtDevice, TextView txtTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.emptyView = emptyView;
    this.learnMore = learnMore;
    this.pb = pb;
    this.rvList = rvList;
    this.txtDevice = txtDevice;
    this.txtTitle = txtTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  public static CastDevicesDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CastDevicesDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches here and parent only supplies layout params; the root is added by
    // hand below, so a true attachToParent with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.cast_devices_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static CastDevicesDialogBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // id is reassigned before every lookup, so when a break leaves the block it still holds the id
    // that failed. For example, with btnClose found and emptyView absent, the message names
    // emptyView and the other five are never searched.
    missingId: {
      id = R.id.btnClose;
      View btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.learnMore;
      // A view that has this id but is not a TextView throws ClassCastException here, before the
      // null check.
      TextView learnMore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (learnMore == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.txtDevice;
      TextView txtDevice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDevice == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new CastDevicesDialogBinding((ConstraintLayout) rootView, btnClose, emptyView, learnMore, pb, rvList, txtDevice, txtTitle);
    }
    // Reached only through a break; the resource name turns the numeric id into readable text for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
