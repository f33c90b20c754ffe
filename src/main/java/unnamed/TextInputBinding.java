/*
 * Binds the text_input layout's eight child views to typed fields: an EditText, three ImageViews,
 * a RecyclerView, a LinearLayout, a TextView and a plain View. inflate builds the layout and
 * passes its root to bind. bind looks up every child in a fixed order and builds the binding only
 * when all are found; otherwise it throws, naming the first missing id.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import noice.app.R;

/**
 * View binding for text_input.xml: one reference per bound child view; the root is a
 * LinearLayout.
 */
public final class TextInputBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final View dividerUser;

  public final EditText editTextComment;

  public final ImageView imgEmoji;

  public final ImageView imgProfile;

  public final ImageView imgSend;

  public final LinearLayout layoutEmpty;

  public final RecyclerView rvUser;

  public final TextView txtEmpty;

  public TextInputBinding(LinearLayout rootView, View dividerUser, EditText editTextComment,
      ImageView imgEmoji, ImageView imgProfile, ImageView imgSend, LinearLayout layoutEmpty,
      RecyclerView rvUser, TextView txtEmpty) {
    this.rootView = rootView;
    this.dividerUser = dividerUser;
    this.editTextComment = editTextComment;
    this.imgEmoji = imgEmoji;
    this.imgProfile = imgProfile;
    this.imgSend = imgSend;
    this.layoutEmpty = layoutEmpty;
    this.rvUser = rvUser;
    this.txtEmpty = txtEmpty;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of text_input.xml; a missing child view is
   * reported by its resource name.
   */
  public static TextInputBinding bind(View rootView) {
    int id;
    // Lookups run in field order, and each one sets id first, so a break leaves id on the view
    // that was missing. For example, with rvUser absent, id ends as R.id.rvUser, txtEmpty is never
    // searched and the message names rvUser.
    missingId: {
      id = R.id.dividerUser;
      // dividerUser is kept as a plain View with no cast, so any view type under that id satisfies
      // the lookup. Every other child is cast and must have its declared type.
      View dividerUser = ViewBindings.findChildViewById(rootView, id);
      if (dividerUser == null) {
        break missingId;
      }

      id = R.id.editTextComment;
      EditText editTextComment = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editTextComment == null) {
        break missingId;
      }

      id = R.id.imgEmoji;
      ImageView imgEmoji = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgEmoji == null) {
        break missingId;
      }

      id = R.id.imgProfile;
      ImageView imgProfile = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.imgSend;
      ImageView imgSend = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgSend == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.rvUser;
      RecyclerView rvUser = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvUser == null) {
        break missingId;
      }

      id = R.id.txtEmpty;
      TextView txtEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      // This is reached only when all eight lookups returned views. The root cast throws
      // ClassCastException if the given view is not a LinearLayout.
      return new TextInputBinding((LinearLayout) rootView, dividerUser, editTextComment, imgEmoji,
          imgProfile, imgSend, layoutEmpty, rvUser, txtEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static TextInputBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is not handed to the inflater, so parent only supplies layout params.
    // Attaching, if asked, happens by addView below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.text_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
