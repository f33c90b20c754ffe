package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import noice.app.R;

/**
 * Holds every view of live_chat_option_item; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class LiveChatOptionItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final View chatContent;

  public final View deleteRow;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public LiveChatOptionItemBinding(ConstraintLayout rootView, View chatContent, View deleteRow) {
    this.rootView = rootView;
    this.chatContent = chatContent;
    this.deleteRow = deleteRow;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LiveChatOptionItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static LiveChatOptionItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.live_chat_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static LiveChatOptionItemBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.chatContent;
      View chatContent = ViewBindings.findChildViewById(rootView, id);
      if (chatContent == null) {
        break missingId;
      }

      id = R.id.deleteRow;
      View deleteRow = ViewBindings.findChildViewById(rootView, id);
      if (deleteRow == null) {
        break missingId;
      }

      return new LiveChatOptionItemBinding((ConstraintLayout) rootView, chatContent, deleteRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
