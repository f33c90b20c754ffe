/*
 * Holds typed references to the on-boarding layout's ProgressBar and ViewPager2 under its
 * ConstraintLayout root. inflate() inflates on_boarding.xml and hands the root to bind(). bind()
 * looks up progressBar and then viewPager, and throws naming the first one absent; otherwise it
 * wraps the root and both views.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import noice.app.R;

/**
 * View binding for on_boarding.xml: one reference per bound child view; the root is a
 * ConstraintLayout.
 */
public final class OnBoardingBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ProgressBar progressBar;

  public final ViewPager2 viewPager;

  public OnBoardingBinding(ConstraintLayout rootView, ProgressBar progressBar,
      ViewPager2 viewPager) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.viewPager = viewPager;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the ConstraintLayout at the top of on_boarding.xml; a missing child view
   * is reported by its resource name.
   */
  public static OnBoardingBinding bind(View rootView) {
    int id;
    // Breaking out of the labelled block skips the return and leaves id at the failed lookup. For
    // example, it stays at R.id.viewPager when only the pager is absent.
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new OnBoardingBinding((ConstraintLayout) rootView, progressBar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static OnBoardingBinding inflate(LayoutInflater inflater) {
    // With a null parent the root gets no parent layout params and stays detached. attachToParent
    // is false here, so the null parent is never passed to addView.
    return inflate(inflater, null, false);
  }

  public static OnBoardingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.on_boarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
