/*
 * Inflates or wraps the comment_sheet layout and gathers its views into one object whose public
 * final fields callers read directly. Both inflate overloads end in bind. bind searches the root
 * for each id in a fixed order, casts each hit to its field's type, and then either builds the
 * binding or throws naming the first id it could not find. The included comments_disabled view is
 * not kept bare: bind passes it to CommentsDisabledBinding.bind, so that layout's own child must
 * be present as well. The binding holds only view references and has no state of its own.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import noice.app.R;
import noice.app.views.CommentView;
import noice.app.views.CreateCommentView;
import noice.app.views.ErrorView;

/**
 * Holds every view of comment_sheet; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class CommentSheetBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * Typed as plain View, so bind does no cast for it and any view class passes; a caller wanting
   * more than View's methods must cast.
   */
  public final View banButton;

  public final View bannedMessage;

  public final View closeButton;

  public final FrameLayout commentContainer;

  public final View commentListContainer;

  public final RecyclerView commentRecyclerView;

  public final CommentView commentView;

  /**
   * A nested binding rather than a view: its root is the view found under
   * R.id.commentsDisabledLayout, and its text is reached as
   * commentsDisabledLayout.txtCommentsDisabled.
   */
  public final CommentsDisabledBinding commentsDisabledLayout;

  public final View commentsEmpty;

  public final CreateCommentView createCommentView;

  public final ErrorView errorView;

  public final TextView loginPrompt;

  /**
   * Looked up by its own id, distinct from errorView's, so the two fields always hold two
   * different views.
   */
  public final ErrorView parentErrorView;

  public final RecyclerView rvUser;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public CommentSheetBinding(ConstraintLayout rootView, View banButton, View bannedMessage, View closeButton, FrameLayout commentContainer, View commentListContainer, RecyclerView commentRecyclerView, CommentView commentView, CommentsDisabledBinding commentsDisabledLayout, View commentsEmpty, CreateCommentView createCommentView, ErrorView errorView, TextView loginPrompt, ErrorView parentErrorView, RecyclerView rvUser) {
    // Values are stored in parameter order; banButton, bannedMessage and closeButton all share the
    // type View, so passing them in a different order still compiles and silently swaps the
    // fields.
    this.rootView = rootView;
    this.banButton = banButton;
    this.bannedMessage = bannedMessage;
    this.closeButton = closeButton;
    this.commentContainer = commentContainer;
    this.commentListContainer = commentListContainer;
    this.commentRecyclerView = commentRecyclerView;
    this.commentView = commentView;
    this.commentsDisabledLayout = commentsDisabledLayout;
    this.commentsEmpty = commentsEmpty;
    this.createCommentView = createCommentView;
    this.errorView = errorView;
    this.loginPrompt = loginPrompt;
    this.parentErrorView = parentErrorView;
    this.rvUser = rvUser;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CommentSheetBinding inflate(LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build LayoutParams from, so the root's
    // layout_* attributes are dropped; use the three-argument form when they matter.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static CommentSheetBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root; a non-null
    // parent still supplies its LayoutParams.
    View root = inflater.inflate(R.layout.comment_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static CommentSheetBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Success returns from inside this labeled block; the lines after it run only through a break,
    // with id still holding the lookup that failed.
    missingId: {
      id = R.id.banButton;
      View banButton = ViewBindings.findChildViewById(rootView, id);
      if (banButton == null) {
        break missingId;
      }

      id = R.id.bannedMessage;
      View bannedMessage = ViewBindings.findChildViewById(rootView, id);
      if (bannedMessage == null) {
        break missingId;
      }

      id = R.id.closeButton;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.commentContainer;
      // Casting null gives null, so the cast before the check is harmless; a view of another class
      // under this id throws ClassCastException here.
      FrameLayout commentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (commentContainer == null) {
        break missingId;
      }

      id = R.id.commentListContainer;
      View commentListContainer = ViewBindings.findChildViewById(rootView, id);
      if (commentListContainer == null) {
        break missingId;
      }

      id = R.id.commentRecyclerView;
      RecyclerView commentRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (commentRecyclerView == null) {
        break missingId;
      }

      id = R.id.commentView;
      CommentView commentView = (CommentView) ViewBindings.findChildViewById(rootView, id);
      if (commentView == null) {
        break missingId;
      }

      id = R.id.commentsDisabledLayout;
      View commentsDisabledLayoutView = ViewBindings.findChildViewById(rootView, id);
      // Checked before the nested bind, so an absent include is reported under
      // commentsDisabledLayout instead of failing inside CommentsDisabledBinding.
      if (commentsDisabledLayoutView == null) {
        break missingId;
      }
      // Can throw on its own: NullPointerException naming txtCommentsDisabled if that child is
      // absent, or ClassCastException if this view is not a ConstraintLayout.
      CommentsDisabledBinding commentsDisabledLayout = CommentsDisabledBinding.bind(commentsDisabledLayoutView);

      id = R.id.commentsEmpty;
      View commentsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (commentsEmpty == null) {
        break missingId;
      }

      id = R.id.createCommentView;
      CreateCommentView createCommentView = (CreateCommentView) ViewBindings.findChildViewById(rootView, id);
      if (createCommentView == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.loginPrompt;
      TextView loginPrompt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loginPrompt == null) {
        break missingId;
      }

      id = R.id.parentErrorView;
      ErrorView parentErrorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (parentErrorView == null) {
        break missingId;
      }

      id = R.id.rvUser;
      RecyclerView rvUser = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvUser == null) {
        break missingId;
      }

      return new CommentSheetBinding((ConstraintLayout) rootView, banButton, bannedMessage, closeButton, commentContainer, commentListContainer, commentRecyclerView, commentView, commentsDisabledLayout, commentsEmpty, createCommentView, errorView, loginPrompt, parentErrorView, rvUser);
    }
    // Only the first absent id in the order above is named; with both loginPrompt and rvUser
    // missing, the message names loginPrompt alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
