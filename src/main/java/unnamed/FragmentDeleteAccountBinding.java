/*
 * Binds the fragment_delete_account layout to typed fields: a ConstraintLayout root holding a
 * MaterialButton, an EditText, a TextView, a toolbar, an error view and three views kept as plain
 * View. inflate builds the tree and passes its root to bind. bind finds each of the eight children
 * by id in name order and throws on the first one that is absent, so a binding returned by inflate
 * or bind holds every view.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.ToolbarView;

/**
 * Holds every view of fragment_delete_account; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class FragmentDeleteAccountBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final MaterialButton btnDelete;

  /**
   * contentLayout, offlineLayout and tvDeleteAccount are stored as View because bind does not cast
   * them, so a caller needing TextView methods on tvDeleteAccount must cast it itself.
   */
  public final View contentLayout;

  public final ErrorView errorView;

  public final EditText etExplanation;

  public final View offlineLayout;

  public final ToolbarView toolbar;

  public final TextView tvCharacterInfo;

  public final View tvDeleteAccount;

  /**
   * Stores references only and checks nothing, so an instance built directly may hold nulls that
   * bind would have rejected.
   */
  public FragmentDeleteAccountBinding(ConstraintLayout rootView, MaterialButton btnDelete, View contentLayout, ErrorView errorView, EditText etExplanation, View offlineLayout, ToolbarView toolbar, TextView tvCharacterInfo, View tvDeleteAccount) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.contentLayout = contentLayout;
    this.errorView = errorView;
    this.etExplanation = etExplanation;
    this.offlineLayout = offlineLayout;
    this.toolbar = toolbar;
    this.tvCharacterInfo = tvCharacterInfo;
    this.tvDeleteAccount = tvDeleteAccount;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentDeleteAccountBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentDeleteAccountBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params. The attach comes next and
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing child throws with the root already added to parent.
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static FragmentDeleteAccountBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // A null lookup breaks here with id holding the failing id. With btnDelete and toolbar both
    // absent, the message names btnDelete because it is tried first.
    missingId: {
      id = R.id.btnDelete;
      MaterialButton btnDelete = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      View contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.etExplanation;
      // If the view at this id is not an EditText, this throws ClassCastException rather than the
      // missing-view message.
      EditText etExplanation = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etExplanation == null) {
        break missingId;
      }

      id = R.id.offlineLayout;
      View offlineLayout = ViewBindings.findChildViewById(rootView, id);
      if (offlineLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvCharacterInfo;
      TextView tvCharacterInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCharacterInfo == null) {
        break missingId;
      }

      id = R.id.tvDeleteAccount;
      View tvDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteAccount == null) {
        break missingId;
      }

      return new FragmentDeleteAccountBinding((ConstraintLayout) rootView, btnDelete, contentLayout, errorView, etExplanation, offlineLayout, toolbar, tvCharacterInfo, tvDeleteAccount);
    }
    // Runs only after a break. getResourceName gives the id's package:id/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
