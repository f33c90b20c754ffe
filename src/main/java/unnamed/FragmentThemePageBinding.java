package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.ToolbarView;

/**
 * Holds every view of fragment_theme_page; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class FragmentThemePageBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final ErrorView errorView;

  public final RecyclerView recyclerThemedPages;

  public final ToolbarView toolbar;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public FragmentThemePageBinding(FrameLayout rootView, ErrorView errorView, RecyclerView recyclerThemedPages, ToolbarView toolbar) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.recyclerThemedPages = recyclerThemedPages;
    this.toolbar = toolbar;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentThemePageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static FragmentThemePageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_theme_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the FrameLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static FragmentThemePageBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.recyclerThemedPages;
      RecyclerView recyclerThemedPages = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerThemedPages == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentThemePageBinding((FrameLayout) rootView, errorView, recyclerThemedPages, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
