/*
 * Binds the toolbar_view layout, whose root is a FrameLayout, to seven typed child fields: the
 * back, right and search icons, the secondary and skip text views, the inner ConstraintLayout and
 * the title. inflate creates the views and hands the root to bind. bind finds each child in a
 * fixed order, returning the binding only when all seven exist and otherwise throwing with the
 * name of the first one missing.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import noice.app.R;

/**
 * View binding for toolbar_view.xml: one reference per bound child view; the root is a
 * FrameLayout.
 */
public final class ToolbarViewBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final ImageView backButton;

  public final ImageView rightIcon;

  public final ImageView searchIcon;

  public final TextView secondaryButton;

  public final TextView skipButton;

  /**
   * Found by its own id below rootView, like the other children; it is a separate view from the
   * FrameLayout root.
   */
  public final ConstraintLayout toolbarLayout;

  public final TextView toolbarTitle;

  public ToolbarViewBinding(FrameLayout rootView, ImageView backButton, ImageView rightIcon,
      ImageView searchIcon, TextView secondaryButton, TextView skipButton,
      ConstraintLayout toolbarLayout, TextView toolbarTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.rightIcon = rightIcon;
    this.searchIcon = searchIcon;
    this.secondaryButton = secondaryButton;
    this.skipButton = skipButton;
    this.toolbarLayout = toolbarLayout;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the FrameLayout at the top of toolbar_view.xml; a missing child view is
   * reported by its resource name.
   */
  public static ToolbarViewBinding bind(View rootView) {
    int id;
    // Each step stores the id before the lookup, so a break carries the missing view's id to the
    // throw. For example, a layout without skipButton stops there with id = R.id.skipButton, and
    // toolbarLayout and toolbarTitle are not searched.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.rightIcon;
      ImageView rightIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      ImageView searchIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      TextView secondaryButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.skipButton;
      TextView skipButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      ConstraintLayout toolbarLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // This is only reached with all seven views found. Casting rootView throws
      // ClassCastException if it is not a FrameLayout.
      return new ToolbarViewBinding((FrameLayout) rootView, backButton, rightIcon, searchIcon,
          secondaryButton, skipButton, toolbarLayout, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name in the form package:id/name, instead of the caller
    // getting a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ToolbarViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is always inflated without attaching, so parent serves only for layout params.
    // addView then attaches when asked, and a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.toolbar_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
