/*
 * Holds typed references to a close button and a RecyclerView under a LinearLayout root. inflate
 * creates the layout and passes the root to bind. bind finds the two children in that order and
 * throws, naming the first absent one, before any binding is made.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import noice.app.R;

/**
 * View binding for sheet_time_limit.xml: one reference per bound child view; the root is a
 * LinearLayout.
 */
public final class SheetTimeLimitBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageView closeButton;

  public final RecyclerView recyclerView;

  public SheetTimeLimitBinding(LinearLayout rootView, ImageView closeButton,
      RecyclerView recyclerView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.recyclerView = recyclerView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of sheet_time_limit.xml; a missing child view
   * is reported by its resource name.
   */
  public static SheetTimeLimitBinding bind(View rootView) {
    int id;
    missingId: {
      // Setting id before each lookup is what lets the shared error path report which of the two
      // views was not found.
      id = R.id.closeButton;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Casting rootView here fails with ClassCastException if the view handed to bind is not a
      // LinearLayout.
      return new SheetTimeLimitBinding((LinearLayout) rootView, closeButton, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SheetTimeLimitBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // A null parent is allowed only with attachToParent false; otherwise addView fails.
    View root = inflater.inflate(R.layout.sheet_time_limit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
