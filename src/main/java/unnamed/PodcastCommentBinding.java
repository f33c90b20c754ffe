/*
 * Binds podcast_comment.xml. inflate creates the tree, then bind resolves nineteen children by ID
 * one after another, in alphabetical order. One child, commentsDisabledLayout, is an included
 * layout, so its found view is wrapped in a PodcastCommentDisabledBinding instead of being stored
 * as a raw view. The local id always names the lookup in progress, so the first missing view
 * aborts the whole bind and is reported by its resource name. Every field is final and set once by
 * the constructor.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import noice.app.R;
import noice.app.views.CreateCommentView;
import noice.app.views.ErrorView;

/**
 * View binding for podcast_comment.xml: one reference per bound child view; the root is a
 * ConstraintLayout.
 */
public final class PodcastCommentBinding implements ViewBinding {
  /**
   * The root returned by getRoot; all other fields are views found beneath it.
   */
  public final ConstraintLayout rootView;

  public final ImageView banInfoButton;

  public final ConstraintLayout banLayout;

  public final ImageView closeButton;

  /**
   * Typed as a plain View, so it is found without a cast and any view class may carry this ID.
   */
  public final View commentInputDivider;

  public final ConstraintLayout commentLayout;

  public final FrameLayout commentListContainer;

  public final RecyclerView commentRecyclerView;

  /**
   * Holds a nested binding rather than a view. Its root and container are the same view that was
   * found under commentsDisabledLayout.
   */
  public final PodcastCommentDisabledBinding commentsDisabledLayout;

  public final CreateCommentView createCommentView;

  public final LinearLayout emptyView;

  public final ErrorView errorView;

  public final LinearLayout failedLoadLayout;

  public final TextView failedLoadSubtitle;

  public final TextView failedLoadTitle;

  public final TextView loginToComment;

  public final TextView retryButton;

  /**
   * A second RecyclerView besides commentRecyclerView; each is found by its own ID, so their
   * adapters are set separately.
   */
  public final RecyclerView rvUser;

  public final LinearLayout sortLayout;

  public final TextView sortText;

  /**
   * Takes all twenty references in alphabetical order after rootView; bind passes them in the same
   * order.
   */
  public PodcastCommentBinding(ConstraintLayout rootView, ImageView banInfoButton,
      ConstraintLayout banLayout, ImageView closeButton, View commentInputDivider,
      ConstraintLayout commentLayout, FrameLayout commentListContainer,
      RecyclerView commentRecyclerView, PodcastCommentDisabledBinding commentsDisabledLayout,
      CreateCommentView createCommentView, LinearLayout emptyView, ErrorView errorView,
      LinearLayout failedLoadLayout, TextView failedLoadSubtitle, TextView failedLoadTitle,
      TextView loginToComment, TextView retryButton, RecyclerView rvUser, LinearLayout sortLayout,
      TextView sortText) {
    this.rootView = rootView;
    this.banInfoButton = banInfoButton;
    this.banLayout = banLayout;
    this.closeButton = closeButton;
    this.commentInputDivider = commentInputDivider;
    this.commentLayout = commentLayout;
    this.commentListContainer = commentListContainer;
    this.commentRecyclerView = commentRecyclerView;
    this.commentsDisabledLayout = commentsDisabledLayout;
    this.createCommentView = createCommentView;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.failedLoadLayout = failedLoadLayout;
    this.failedLoadSubtitle = failedLoadSubtitle;
    this.failedLoadTitle = failedLoadTitle;
    this.loginToComment = loginToComment;
    this.retryButton = retryButton;
    this.rvUser = rvUser;
    this.sortLayout = sortLayout;
    this.sortText = sortText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the ConstraintLayout at the top of podcast_comment.xml; a missing child
   * view is reported by its resource name.
   */
  public static PodcastCommentBinding bind(View rootView) {
    // Overwritten before each lookup, so its value at the throw is the ID that failed.
    int id;
    // Any of the nineteen checks may break here. Because checks run in order, only the first
    // missing view is reported, even if several are absent.
    missingId: {
      id = R.id.banInfoButton;
      ImageView banInfoButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (banInfoButton == null) {
        break missingId;
      }

      id = R.id.banLayout;
      ConstraintLayout banLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (banLayout == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.commentInputDivider;
      // No cast, because the field type is View.
      View commentInputDivider = ViewBindings.findChildViewById(rootView, id);
      if (commentInputDivider == null) {
        break missingId;
      }

      id = R.id.commentLayout;
      ConstraintLayout commentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.commentListContainer;
      FrameLayout commentListContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (commentListContainer == null) {
        break missingId;
      }

      id = R.id.commentRecyclerView;
      RecyclerView commentRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (commentRecyclerView == null) {
        break missingId;
      }

      id = R.id.commentsDisabledLayout;
      // Found as a plain View first, so that the null check can break before the nested bind runs.
      View commentsDisabledLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (commentsDisabledLayoutView == null) {
        break missingId;
      }
      // The nested bind casts this view to LinearLayout. An included layout with another root type
      // throws ClassCastException here instead of reporting a missing ID.
      PodcastCommentDisabledBinding commentsDisabledLayout = PodcastCommentDisabledBinding.bind(commentsDisabledLayoutView);

      id = R.id.createCommentView;
      // CreateCommentView is a custom view class. The cast holds only if the layout declares that
      // class for this ID.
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

      id = R.id.failedLoadLayout;
      LinearLayout failedLoadLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (failedLoadLayout == null) {
        break missingId;
      }

      id = R.id.failedLoadSubtitle;
      TextView failedLoadSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (failedLoadSubtitle == null) {
        break missingId;
      }

      id = R.id.failedLoadTitle;
      TextView failedLoadTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (failedLoadTitle == null) {
        break missingId;
      }

      id = R.id.loginToComment;
      TextView loginToComment = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loginToComment == null) {
        break missingId;
      }

      id = R.id.retryButton;
      // The retry control is a TextView, not a button type, so only the TextView cast is required.
      TextView retryButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.rvUser;
      RecyclerView rvUser = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvUser == null) {
        break missingId;
      }

      id = R.id.sortLayout;
      LinearLayout sortLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sortLayout == null) {
        break missingId;
      }

      id = R.id.sortText;
      TextView sortText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sortText == null) {
        break missingId;
      }

      // Reached only when every lookup, including the nested bind, has succeeded. The root cast
      // requires a ConstraintLayout.
      return new PodcastCommentBinding((ConstraintLayout) rootView, banInfoButton, banLayout,
          closeButton, commentInputDivider, commentLayout, commentListContainer,
          commentRecyclerView, commentsDisabledLayout, createCommentView, emptyView, errorView,
          failedLoadLayout, failedLoadSubtitle, failedLoadTitle, loginToComment, retryButton,
          rvUser, sortLayout, sortText);
    }
    // Example: a layout missing sortText gets through eighteen checks, and the message names
    // R.id.sortText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static PodcastCommentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only; attaching is done separately below.
    View root = inflater.inflate(R.layout.podcast_comment, parent, false);
    // A true flag requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
