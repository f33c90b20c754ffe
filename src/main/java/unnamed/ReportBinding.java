/*
 * Gives typed references to the eight child views of the report form. The one-argument inflate
 * delegates to the three-argument form with no parent and no attach, which inflates the layout and
 * passes its root to bind. bind resolves each child in a fixed order and either constructs the
 * binding or throws, naming the first ID it could not find.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import noice.app.R;
import noice.app.views.ToolbarView;

/**
 * View binding for report.xml: one reference per bound child view; the root is a LinearLayout.
 */
public final class ReportBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView heading;

  public final EditText reasonInput;

  public final RecyclerView reasonList;

  public final LinearLayout reportForm;

  public final MaterialButton submitButton;

  public final TextView textErrorDescription;

  public final TextView toggleButton;

  public final ToolbarView toolbar;

  /**
   * The arguments follow bind's lookup order. heading, textErrorDescription and toggleButton are
   * all TextViews, so swapping them compiles but binds the wrong views.
   */
  public ReportBinding(LinearLayout rootView, TextView heading, EditText reasonInput,
      RecyclerView reasonList, LinearLayout reportForm, MaterialButton submitButton,
      TextView textErrorDescription, TextView toggleButton, ToolbarView toolbar) {
    this.rootView = rootView;
    this.heading = heading;
    this.reasonInput = reasonInput;
    this.reasonList = reasonList;
    this.reportForm = reportForm;
    this.submitButton = submitButton;
    this.textErrorDescription = textErrorDescription;
    this.toggleButton = toggleButton;
    this.toolbar = toolbar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of report.xml; a missing child view is
   * reported by its resource name.
   */
  public static ReportBinding bind(View rootView) {
    int id;
    // The labeled block gives all eight lookups one failure exit. At that exit, id still holds the
    // ID whose lookup returned null.
    missingId: {
      id = R.id.heading;
      TextView heading = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.reasonInput;
      EditText reasonInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (reasonInput == null) {
        break missingId;
      }

      id = R.id.reasonList;
      RecyclerView reasonList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (reasonList == null) {
        break missingId;
      }

      id = R.id.reportForm;
      LinearLayout reportForm = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (reportForm == null) {
        break missingId;
      }

      id = R.id.submitButton;
      MaterialButton submitButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.textErrorDescription;
      TextView textErrorDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textErrorDescription == null) {
        break missingId;
      }

      id = R.id.toggleButton;
      TextView toggleButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Only the children were verified, so a root that is not a LinearLayout fails here with a
      // ClassCastException.
      return new ReportBinding((LinearLayout) rootView, heading, reasonInput, reasonList,
          reportForm, submitButton, textErrorDescription, toggleButton, toolbar);
    }
    // For example, if reportForm is missing, heading, reasonInput and reasonList have already been
    // found. id then holds R.id.reportForm, and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * With a null parent the root's layout params are not generated from any parent. attachToParent
   * is false, so parent.addView is never reached and the null is never dereferenced.
   */
  public static ReportBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ReportBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent is used here only to build the root's layout params. Passing false and adding the
    // view explicitly below keeps bind's argument the inflated LinearLayout rather than parent.
    View root = inflater.inflate(R.layout.report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
