/*
 * Binds the success layout to final fields beside its LinearLayout root: four PillsView children
 * (pill1 to pill3 and pillMore) and the title and subtitle text views. inflate creates the layout
 * and passes its root to bind. bind finds the six children in a fixed order and either builds the
 * binding or throws, naming the first child it could not find.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import noice.app.R;
import noice.app.views.PillsView;

/**
 * View binding for success.xml: one reference per bound child view; the root is a LinearLayout.
 */
public final class SuccessBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final PillsView pill1;

  public final PillsView pill2;

  public final PillsView pill3;

  public final PillsView pillMore;

  public final TextView subtitle;

  public final TextView title;

  public SuccessBinding(LinearLayout rootView, PillsView pill1, PillsView pill2, PillsView pill3,
      PillsView pillMore, TextView subtitle, TextView title) {
    this.rootView = rootView;
    this.pill1 = pill1;
    this.pill2 = pill2;
    this.pill3 = pill3;
    this.pillMore = pillMore;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of success.xml; a missing child view is
   * reported by its resource name.
   */
  public static SuccessBinding bind(View rootView) {
    int id;
    // The labelled block gives one exit for every failed lookup: break skips the return and falls
    // through to the throw, with id still holding the id just searched. For example, if pill3 is
    // absent, id is R.id.pill3 and pillMore, subtitle and title are never looked up.
    missingId: {
      id = R.id.pill1;
      PillsView pill1 = (PillsView) ViewBindings.findChildViewById(rootView, id);
      if (pill1 == null) {
        break missingId;
      }

      id = R.id.pill2;
      PillsView pill2 = (PillsView) ViewBindings.findChildViewById(rootView, id);
      if (pill2 == null) {
        break missingId;
      }

      id = R.id.pill3;
      PillsView pill3 = (PillsView) ViewBindings.findChildViewById(rootView, id);
      if (pill3 == null) {
        break missingId;
      }

      id = R.id.pillMore;
      PillsView pillMore = (PillsView) ViewBindings.findChildViewById(rootView, id);
      if (pillMore == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new SuccessBinding((LinearLayout) rootView, pill1, pill2, pill3, pillMore, subtitle,
          title);
    }
    // getResourceName turns the int id into its package:type/name form, so the message says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SuccessBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attach is always false here, so the parent only supplies layout params. When attachToParent
    // is true, the root is added afterwards with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
