package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import noice.app.R;

/**
 * Holds every view of home_content_text; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class HomeContentTextBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final TextView textHtml;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public HomeContentTextBinding(FrameLayout rootView, TextView textHtml) {
    this.rootView = rootView;
    this.textHtml = textHtml;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static HomeContentTextBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static HomeContentTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_content_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the FrameLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static HomeContentTextBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.textHtml;
      TextView textHtml = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textHtml == null) {
        break missingId;
      }

      return new HomeContentTextBinding((FrameLayout) rootView, textHtml);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
