/*
 * Binds the activity_home layout to typed fields. inflate() builds the view tree from the layout
 * and hands its root to bind(), which finds each required child by id and casts it to its declared
 * type. bind() then stores all six children, together with the root, in one holder whose fields
 * never change. Callers use getRoot() as the content view and the fields for direct access.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import noice.app.R;
import noice.app.views.MiniPlayerView;

/**
 * Holds every view of activity_home; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class ActivityHomeBinding implements ViewBinding {
  public final CoordinatorLayout rootView;

  public final BottomNavigationView bottomNavigationView;

  public final FrameLayout bottomSheetContent;

  /**
   * container is looked up by its own id, apart from rootView, even though both are
   * CoordinatorLayouts.
   */
  public final CoordinatorLayout container;

  public final ContentLoadingProgressBar loadingView;

  public final MiniPlayerView miniView;

  public final ViewPager2 viewPager;

  public ActivityHomeBinding(CoordinatorLayout rootView, BottomNavigationView bottomNavigationView, FrameLayout bottomSheetContent, CoordinatorLayout container, ContentLoadingProgressBar loadingView, MiniPlayerView miniView, ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bottomNavigationView = bottomNavigationView;
    this.bottomSheetContent = bottomSheetContent;
    this.container = container;
    this.loadingView = loadingView;
    this.miniView = miniView;
    this.viewPager = viewPager;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is attached to nothing and its layout params are not
   * resolved against any container.
   */
  public static ActivityHomeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityHomeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attach set to false and adds the root by hand afterwards, so the
    // inflater returns the layout's own root, which bind() needs, rather than the parent.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the CoordinatorLayout at the top of activity_home; the cast in the
   * constructor call throws ClassCastException otherwise.
   */
  public static ActivityHomeBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out of this labelled block with id still set to the view it could not
    // find, so the code after the block can name it.
    missingId: {
      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.bottomSheetContent;
      FrameLayout bottomSheetContent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetContent == null) {
        break missingId;
      }

      id = R.id.container;
      CoordinatorLayout container = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ContentLoadingProgressBar loadingView = (ContentLoadingProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.miniView;
      MiniPlayerView miniView = (MiniPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (miniView == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityHomeBinding((CoordinatorLayout) rootView, bottomNavigationView, bottomSheetContent, container, loadingView, miniView, viewPager);
    }
    // getResourceName gives the package:type/entry form, so a missing miniView would be reported
    // as its package followed by ":id/miniView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
