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
 * Holds every view of comments_disabled; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class CommentsDisabledBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView txtCommentsDisabled;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public CommentsDisabledBinding(ConstraintLayout rootView, TextView txtCommentsDisabled) {
    this.rootView = rootView;
    this.txtCommentsDisabled = txtCommentsDisabled;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CommentsDisabledBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static CommentsDisabledBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.comments_disabled, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static CommentsDisabledBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.txtCommentsDisabled;
      TextView txtCommentsDisabled = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCommentsDisabled == null) {
        break missingId;
      }

      return new CommentsDisabledBinding((ConstraintLayout) rootView, txtCommentsDisabled);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
