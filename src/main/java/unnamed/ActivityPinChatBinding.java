/*
 * Binds the activity_pin_chat layout to typed fields. inflate() builds the view tree, attaches it
 * to a parent if asked, and passes the root to bind(). bind() looks up six children by ID and
 * wraps them with the root in one holder whose fields cannot be reassigned. Callers use getRoot()
 * as the content view and reach the views through the fields without their own lookups.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import noice.app.R;
import noice.app.views.ErrorView;

/**
 * Holds every view of activity_pin_chat; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class ActivityPinChatBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final MaterialButton btnSave;

  public final EditText edtPin;

  public final ErrorView errorView;

  public final Toolbar toolbar;

  public final TextView tvError;

  public final TextView tvTitle;

  /**
   * Stores the views as given without checking them; only bind() makes sure none is null.
   */
  public ActivityPinChatBinding(ConstraintLayout rootView, MaterialButton btnSave, EditText edtPin, ErrorView errorView, Toolbar toolbar, TextView tvError, TextView tvTitle) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.edtPin = edtPin;
    this.errorView = errorView;
    this.toolbar = toolbar;
    this.tvError = tvError;
    this.tvTitle = tvTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to resolve the root's layout_ attributes against, so
   * they are dropped.
   */
  public static ActivityPinChatBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPinChatBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is told not to attach, and the root is added by hand, so parent still supplies
    // layout params. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_pin_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static ActivityPinChatBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out with id still holding the view just tried and skips the return.
    // For example, with edtPin absent, btnSave has already passed and id equals R.id.edtPin.
    missingId: {
      id = R.id.btnSave;
      // Each cast throws ClassCastException if the view found under that ID is of another type.
      MaterialButton btnSave = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.edtPin;
      EditText edtPin = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtPin == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups returned a view.
      return new ActivityPinChatBinding((ConstraintLayout) rootView, btnSave, edtPin, errorView, toolbar, tvError, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, so callers that guard against it must catch
    // that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
