/*
 * Binds the user_ban_dialog LinearLayout root, two MaterialButtons and one TextView. bind looks up
 * the three ids in turn and throws at the first one that is missing, naming it; inflate creates
 * the view tree and hands it to bind.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import noice.app.R;

/**
 * View binding for user_ban_dialog.xml: one reference per bound child view; the root is a
 * LinearLayout.
 */
public final class UserBanDialogBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final MaterialButton buttonBanInfo;

  public final MaterialButton buttonClose;

  public final TextView textBanUntil;

  /**
   * Takes the four views as given; null checking happens only in bind.
   */
  public UserBanDialogBinding(LinearLayout rootView, MaterialButton buttonBanInfo,
      MaterialButton buttonClose, TextView textBanUntil) {
    this.rootView = rootView;
    this.buttonBanInfo = buttonBanInfo;
    this.buttonClose = buttonClose;
    this.textBanUntil = textBanUntil;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of user_ban_dialog.xml; a missing child view
   * is reported by its resource name.
   */
  public static UserBanDialogBinding bind(View rootView) {
    int id;
    // The lookup order decides which id the exception reports when several are missing. With both
    // buttonClose and textBanUntil absent, the break happens at buttonClose, so only that name
    // appears in the message.
    missingId: {
      id = R.id.buttonBanInfo;
      MaterialButton buttonBanInfo = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonBanInfo == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      MaterialButton buttonClose = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.textBanUntil;
      TextView textBanUntil = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textBanUntil == null) {
        break missingId;
      }

      return new UserBanDialogBinding((LinearLayout) rootView, buttonBanInfo, buttonClose,
          textBanUntil);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static UserBanDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToParent false and attached afterwards, so the returned root is the
    // LinearLayout itself, which bind then casts.
    View root = inflater.inflate(R.layout.user_ban_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
