/*
 * Holds typed references to the ten child views of the radio_live_chat.xml layout: the chat lists,
 * the comment box, the login prompt, the empty and error views and the close button. inflate
 * inflates the layout without attaching, adds it to the parent only when asked and passes the root
 * to bind. bind looks the children up in alphabetical order of their id names and stops at the
 * first one missing, naming it in the exception; nothing is ever returned partly bound.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import noice.app.R;
import noice.app.views.CreateCommentView;
import noice.app.views.ChatView;
import noice.app.views.ErrorView;

/**
 * View binding for radio_live_chat.xml: one reference per bound child view; the root is a
 * ConstraintLayout.
 */
public final class RadioLiveChatBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView closeButton;

  /**
   * findChildViewById searches under each direct child of the root, so a view nested inside
   * contentLayout is still found from the root.
   */
  public final ConstraintLayout contentLayout;

  public final CreateCommentView createCommentView;

  public final LinearLayout emptyView;

  public final ErrorView errorView;

  public final MaterialButton loginButton;

  public final LinearLayout loginPromptLayout;

  public final ChatView parentMessageView;

  public final RecyclerView rvMessages;

  public final RecyclerView rvUser;

  public RadioLiveChatBinding(ConstraintLayout rootView, ImageView closeButton,
      ConstraintLayout contentLayout, CreateCommentView createCommentView, LinearLayout emptyView,
      ErrorView errorView, MaterialButton loginButton, LinearLayout loginPromptLayout,
      ChatView parentMessageView, RecyclerView rvMessages, RecyclerView rvUser) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.contentLayout = contentLayout;
    this.createCommentView = createCommentView;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.loginButton = loginButton;
    this.loginPromptLayout = loginPromptLayout;
    this.parentMessageView = parentMessageView;
    this.rvMessages = rvMessages;
    this.rvUser = rvUser;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the ConstraintLayout at the top of radio_live_chat.xml; a missing child
   * view is reported by its resource name.
   */
  public static RadioLiveChatBinding bind(View rootView) {
    // Keeps the id of the last lookup so the message after the block names the missing child.
    int id;
    // A break leaves the labeled block past the return, so control reaches the throw only when a
    // child is missing.
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.createCommentView;
      CreateCommentView createCommentView = (CreateCommentView) ViewBindings.findChildViewById(rootView, id);
      if (createCommentView == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.loginButton;
      MaterialButton loginButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginPromptLayout;
      LinearLayout loginPromptLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (loginPromptLayout == null) {
        break missingId;
      }

      id = R.id.parentMessageView;
      ChatView parentMessageView = (ChatView) ViewBindings.findChildViewById(rootView, id);
      if (parentMessageView == null) {
        break missingId;
      }

      id = R.id.rvMessages;
      RecyclerView rvMessages = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvMessages == null) {
        break missingId;
      }

      id = R.id.rvUser;
      RecyclerView rvUser = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvUser == null) {
        break missingId;
      }

      // The root is cast only after all ten children are found; a root that is not a
      // ConstraintLayout fails here with ClassCastException rather than the missing-view
      // exception.
      return new RadioLiveChatBinding((ConstraintLayout) rootView, closeButton, contentLayout,
          createCommentView, emptyView, errorView, loginButton, loginPromptLayout,
          parentMessageView, rvMessages, rvUser);
    }
    // getResourceName gives the full package:type/entry name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static RadioLiveChatBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false keeps the parent's layout params on the root while
    // deferring the add; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.radio_live_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
