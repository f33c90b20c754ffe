/*
 * Gives typed access to the child views of the activity_clips layout. inflate inflates the layout
 * detached, attaches it to the parent if asked, then hands the root to bind. bind finds the eleven
 * child ids one by one, in a fixed order, and builds the binding only if every one exists. Any
 * missing id ends the lookup with a NullPointerException that names that id.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import noice.app.R;
import noice.app.views.ClipPlayerView;
import noice.app.views.ErrorView;

/**
 * Holds every view of activity_clips; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class ActivityClipsBinding implements ViewBinding {
  /**
   * The root passed to bind; getRoot returns this same object.
   */
  public final ConstraintLayout rootView;

  /**
   * Plain View with no cast, so any view class under this id is accepted.
   */
  public final View btnClose;

  public final View btnMenu;

  public final View btnNext;

  public final View btnPlay;

  public final View btnPrevious;

  /**
   * Cast to ClipPlayerView in bind; a view of another class under this id throws
   * ClassCastException there.
   */
  public final ClipPlayerView clipActions;

  public final ErrorView errorView;

  public final View loader;

  public final LinearLayout progressContainer;

  public final TextView tvCatalogType;

  /**
   * Cast to ViewPager2 in bind, so the layout must use that class under this id.
   */
  public final ViewPager2 viewPager;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public ActivityClipsBinding(ConstraintLayout rootView, View btnClose, View btnMenu, View btnNext, View btnPlay, View btnPrevious, ClipPlayerView clipActions, ErrorView errorView, View loader, LinearLayout progressContainer, TextView tvCatalogType, ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnMenu = btnMenu;
    this.btnNext = btnNext;
    this.btnPlay = btnPlay;
    this.btnPrevious = btnPrevious;
    this.clipActions = clipActions;
    this.errorView = errorView;
    this.loader = loader;
    this.progressContainer = progressContainer;
    this.tvCatalogType = tvCatalogType;
    this.viewPager = viewPager;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityClipsBinding inflate(LayoutInflater inflater) {
    // A null parent means the root is not attached and its layout_ attributes have nothing to
    // resolve against.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static ActivityClipsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToParent false, so the inflater returns the new root and not the parent,
    // which is what bind needs.
    View root = inflater.inflate(R.layout.activity_clips, parent, false);
    if (attachToParent) {
      // Runs only after inflation succeeds and adds the root as the parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static ActivityClipsBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // On a failed lookup, break exits the block and id keeps the failing value for the error
    // message.
    missingId: {
      id = R.id.btnClose;
      View btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      View btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btnNext;
      View btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      View btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnPrevious;
      View btnPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevious == null) {
        break missingId;
      }

      id = R.id.clipActions;
      // Lookups stop at the first null, so if clipActions and viewPager are both absent only
      // clipActions is reported.
      ClipPlayerView clipActions = (ClipPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (clipActions == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.loader;
      View loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      LinearLayout progressContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.tvCatalogType;
      TextView tvCatalogType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCatalogType == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast to ConstraintLayout comes after all lookups, so a missing child is reported
      // before a wrong root type.
      return new ActivityClipsBinding((ConstraintLayout) rootView, btnClose, btnMenu, btnNext, btnPlay, btnPrevious, clipActions, errorView, loader, progressContainer, tvCatalogType, viewPager);
    }
    // Turns the integer id into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing, not returning null, keeps every field of a returned binding non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
