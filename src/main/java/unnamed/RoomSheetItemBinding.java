package unnamed;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.LinearLayout;

/**
 * View binding for room_sheet_item.xml, one option row of the room participant sheet; its root
 * is the container.
 */
public final class RoomSheetItemBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final LinearLayout container;

  public RoomSheetItemBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.container = rootView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of room_sheet_item.xml; no child view is
   * looked up.
   */
  public static RoomSheetItemBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new RoomSheetItemBinding((LinearLayout) rootView);
  }
}
