/*
 * Binds policy_terms.xml: a custom toolbar above a WebView. bind fetches both by ID. The first one
 * missing ends the labelled block, and its ID, kept in id, is turned into a resource name for the
 * exception.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import noice.app.R;
import noice.app.views.ToolbarView;

/**
 * View binding for policy_terms.xml: one reference per bound child view; the root is a
 * LinearLayout.
 */
public final class PolicyTermsBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ToolbarView toolbar;

  public final WebView webView;

  public PolicyTermsBinding(LinearLayout rootView, ToolbarView toolbar, WebView webView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of policy_terms.xml; a missing child view is
   * reported by its resource name.
   */
  public static PolicyTermsBinding bind(View rootView) {
    // Holds the ID of the lookup in progress; after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.toolbar;
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webView;
      // A view with this ID that is not a WebView throws ClassCastException instead of being
      // reported as missing.
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws.
      return new PolicyTermsBinding((LinearLayout) rootView, toolbar, webView);
    }
    // Example: with webView absent, the toolbar check passes and the message names R.id.webView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static PolicyTermsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only; attaching is done below, and only on request.
    View root = inflater.inflate(R.layout.policy_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
