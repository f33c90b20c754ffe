package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import noice.app.R;
import noice.app.views.ToolbarView;

/**
 * Holds every view of live_type; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class LiveTypeBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final SwitchCompat privateSwitch;

  public final SwitchCompat ticketedSwitch;

  public final ToolbarView toolbar;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public LiveTypeBinding(ConstraintLayout rootView, SwitchCompat privateSwitch, SwitchCompat ticketedSwitch, ToolbarView toolbar) {
    this.rootView = rootView;
    this.privateSwitch = privateSwitch;
    this.ticketedSwitch = ticketedSwitch;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LiveTypeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static LiveTypeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.live_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static LiveTypeBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.privateSwitch;
      SwitchCompat privateSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (privateSwitch == null) {
        break missingId;
      }

      id = R.id.ticketedSwitch;
      SwitchCompat ticketedSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (ticketedSwitch == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new LiveTypeBinding((ConstraintLayout) rootView, privateSwitch, ticketedSwitch, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
