/*
 * Binds the view_all_episodes LinearLayout root and six children: an ErrorView, a nested
 * LinearLayout, a TabLayout, a TextView, a ToolbarView and a ViewPager. bind fills them by id in
 * that order, stopping and throwing at the first one not found. inflate builds the layout and
 * routes it through bind.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.ToolbarView;

/**
 * View binding for view_all_episodes.xml: one reference per bound child view; the root is a
 * LinearLayout.
 */
public final class ViewAllEpisodesBinding implements ViewBinding {
  /**
   * The root and filterLayout share the LinearLayout type. The root comes from the cast in bind,
   * and filterLayout comes from an id lookup under that root.
   */
  public final LinearLayout rootView;

  public final ErrorView errorView;

  public final LinearLayout filterLayout;

  public final TabLayout tabLayout;

  public final TextView title;

  public final ToolbarView toolbar;

  public final ViewPager viewPager;

  public ViewAllEpisodesBinding(LinearLayout rootView, ErrorView errorView,
      LinearLayout filterLayout, TabLayout tabLayout, TextView title, ToolbarView toolbar,
      ViewPager viewPager) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.filterLayout = filterLayout;
    this.tabLayout = tabLayout;
    this.title = title;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of view_all_episodes.xml; a missing child view
   * is reported by its resource name.
   */
  public static ViewAllEpisodesBinding bind(View rootView) {
    int id;
    // On every branch, id is assigned before its lookup, so the code after the block has the id
    // that failed. For example, a layout without a toolbar throws with a message ending in
    // id/toolbar, after errorView through title were found.
    missingId: {
      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.filterLayout;
      LinearLayout filterLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ViewAllEpisodesBinding((LinearLayout) rootView, errorView, filterLayout, tabLayout,
          title, toolbar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ViewAllEpisodesBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating against the parent without attaching keeps the parent's layout params on the root
    // and returns the root itself. Attaching is done separately, so bind receives the LinearLayout
    // and not the parent.
    View root = inflater.inflate(R.layout.view_all_episodes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
