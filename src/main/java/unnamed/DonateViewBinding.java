package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import noice.app.R;

/**
 * Holds every view of donate_view; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class DonateViewBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final View donateButton;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public DonateViewBinding(FrameLayout rootView, View donateButton) {
    this.rootView = rootView;
    this.donateButton = donateButton;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static DonateViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static DonateViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.donate_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the FrameLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static DonateViewBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.donateButton;
      View donateButton = ViewBindings.findChildViewById(rootView, id);
      if (donateButton == null) {
        break missingId;
      }

      return new DonateViewBinding((FrameLayout) rootView, donateButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
