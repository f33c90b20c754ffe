package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import noice.app.R;

/**
 * Holds every view of item; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class ItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView selectedIcon;

  public final TextView timingText;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public ItemBinding(ConstraintLayout rootView, ImageView selectedIcon, TextView timingText) {
    this.rootView = rootView;
    this.selectedIcon = selectedIcon;
    this.timingText = timingText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static ItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static ItemBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.selectedIcon;
      ImageView selectedIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (selectedIcon == null) {
        break missingId;
      }

      id = R.id.timingText;
      TextView timingText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timingText == null) {
        break missingId;
      }

      return new ItemBinding((ConstraintLayout) rootView, selectedIcon, timingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
