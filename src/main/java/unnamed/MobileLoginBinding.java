package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import noice.app.R;
import noice.app.views.ToolbarView;

/**
 * View binding for mobile_login.xml: one reference per bound child view; the root is a
 * LinearLayout.
 */
public final class MobileLoginBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ToolbarView toolbar;

  public MobileLoginBinding(LinearLayout rootView, ToolbarView toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of mobile_login.xml; a missing child view is
   * reported by its resource name.
   */
  public static MobileLoginBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new MobileLoginBinding((LinearLayout) rootView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static MobileLoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MobileLoginBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.mobile_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
