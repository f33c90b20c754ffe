/*
 * View binding for the live_chat_sheet layout. inflate() builds the layout, adds it to the parent
 * itself when asked, and hands the root to bind(). bind() looks up sixteen child views by id,
 * casts each to its field type and passes them with the root to the constructor. The fields are
 * final, so a binding never changes after construction.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import noice.app.R;
import noice.app.views.CreateCommentView;
import noice.app.views.ErrorView;

/**
 * Holds every view of live_chat_sheet; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class LiveChatSheetBinding implements ViewBinding {
  /**
   * The layout's top view. getRoot() returns it, and bind() takes it from its argument instead of
   * looking it up.
   */
  public final ConstraintLayout rootView;

  public final View actionView;

  public final View chatStatusLayout;

  /**
   * TextView and the other typed fields get their type from a cast in bind(). A view under that id
   * with another class throws ClassCastException during bind(), not later when it is used.
   */
  public final TextView chatStatusSubtitleTV;

  public final TextView chatStatusTV;

  public final View closeBtn;

  /**
   * Cast like the TextView fields, so the view under commentView must be a CreateCommentView or
   * one of its subclasses.
   */
  public final CreateCommentView commentView;

  public final ErrorView errorView;

  public final View liveViewerCountView;

  public final View loginPLaceHolder;

  public final TextView loginTV;

  public final RecyclerView messagesRV;

  public final TextView noCommentTV;

  public final View noCommentView;

  public final View retryBtn;

  public final RecyclerView rvUser;

  public final TextView titleTV;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public LiveChatSheetBinding(ConstraintLayout rootView, View actionView, View chatStatusLayout, TextView chatStatusSubtitleTV, TextView chatStatusTV, View closeBtn, CreateCommentView commentView, ErrorView errorView, View liveViewerCountView, View loginPLaceHolder, TextView loginTV, RecyclerView messagesRV, TextView noCommentTV, View noCommentView, View retryBtn, RecyclerView rvUser, TextView titleTV) {
    // Callers pass the arguments by position, and several share a type. For example, swapping
    // chatStatusSubtitleTV and chatStatusTV in the parameter list still compiles but crosses the
    // two text views.
    this.rootView = rootView;
    this.actionView = actionView;
    this.chatStatusLayout = chatStatusLayout;
    this.chatStatusSubtitleTV = chatStatusSubtitleTV;
    this.chatStatusTV = chatStatusTV;
    this.closeBtn = closeBtn;
    this.commentView = commentView;
    this.errorView = errorView;
    this.liveViewerCountView = liveViewerCountView;
    this.loginPLaceHolder = loginPLaceHolder;
    this.loginTV = loginTV;
    this.messagesRV = messagesRV;
    this.noCommentTV = noCommentTV;
    this.noCommentView = noCommentView;
    this.retryBtn = retryBtn;
    this.rvUser = rvUser;
    this.titleTV = titleTV;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LiveChatSheetBinding inflate(LayoutInflater inflater) {
    // With a null parent, LayoutInflater creates no layout params for the root, so the layout_*
    // attributes on the root of live_chat_sheet are dropped.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static LiveChatSheetBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed so the root gets layout params built for it, while attachToRoot is
    // false so the inflated view, not the parent, comes back.
    View root = inflater.inflate(R.layout.live_chat_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind() runs after addView, so a missing child throws only after the root is already in the
    // parent.
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static LiveChatSheetBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block with id still holding that view's id, and the
    // code after the block reports it.
    missingId: {
      // The lookups run in field order. If chatStatusTV and titleTV were both missing, the message
      // would name chatStatusTV, because it is checked first.
      id = R.id.actionView;
      // findChildViewById searches only below rootView, so an id set on the root itself does not
      // count as found.
      View actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      id = R.id.chatStatusLayout;
      View chatStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatStatusLayout == null) {
        break missingId;
      }

      id = R.id.chatStatusSubtitleTV;
      // The cast comes before the null check. Casting null succeeds, so a missing view still
      // reaches the check.
      TextView chatStatusSubtitleTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (chatStatusSubtitleTV == null) {
        break missingId;
      }

      id = R.id.chatStatusTV;
      TextView chatStatusTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (chatStatusTV == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      View closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.commentView;
      CreateCommentView commentView = (CreateCommentView) ViewBindings.findChildViewById(rootView, id);
      if (commentView == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.liveViewerCountView;
      View liveViewerCountView = ViewBindings.findChildViewById(rootView, id);
      if (liveViewerCountView == null) {
        break missingId;
      }

      id = R.id.loginPLaceHolder;
      View loginPLaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (loginPLaceHolder == null) {
        break missingId;
      }

      id = R.id.loginTV;
      TextView loginTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loginTV == null) {
        break missingId;
      }

      id = R.id.messagesRV;
      // A view with this id that is not a RecyclerView fails at this cast.
      RecyclerView messagesRV = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (messagesRV == null) {
        break missingId;
      }

      id = R.id.noCommentTV;
      TextView noCommentTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noCommentTV == null) {
        break missingId;
      }

      id = R.id.noCommentView;
      View noCommentView = ViewBindings.findChildViewById(rootView, id);
      if (noCommentView == null) {
        break missingId;
      }

      id = R.id.retryBtn;
      View retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.rvUser;
      RecyclerView rvUser = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvUser == null) {
        break missingId;
      }

      id = R.id.titleTV;
      TextView titleTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTV == null) {
        break missingId;
      }

      // The root cast runs only after every child is found. A wrong root type therefore shows up
      // as ClassCastException only when no child is missing.
      return new LiveChatSheetBinding((ConstraintLayout) rootView, actionView, chatStatusLayout, chatStatusSubtitleTV, chatStatusTV, closeBtn, commentView, errorView, liveViewerCountView, loginPLaceHolder, loginTV, messagesRV, noCommentTV, noCommentView, retryBtn, rvUser, titleTV);
    }
    // getResourceName returns the full "package:type/entry" name of the id that caused the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
