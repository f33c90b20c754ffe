package unnamed;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import noice.app.R;

/**
 * View binding for sna.xml: one reference per bound child view; the root is a ConstraintLayout.
 */
public final class SnaBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public SnaBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the ConstraintLayout at the top of sna.xml; no child view is looked up.
   */
  public static SnaBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new SnaBinding((ConstraintLayout) rootView);
  }

  public static SnaBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.sna, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
