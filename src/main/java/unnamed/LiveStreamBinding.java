package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import noice.app.R;

/**
 * Holds every view of live_stream; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class LiveStreamBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView textviewBottomNote;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public LiveStreamBinding(ConstraintLayout rootView, TextView textviewBottomNote) {
    this.rootView = rootView;
    this.textviewBottomNote = textviewBottomNote;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LiveStreamBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static LiveStreamBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.live_stream, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static LiveStreamBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.textviewBottomNote;
      TextView textviewBottomNote = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textviewBottomNote == null) {
        break missingId;
      }

      return new LiveStreamBinding((ConstraintLayout) rootView, textviewBottomNote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
