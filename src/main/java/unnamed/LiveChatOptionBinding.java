package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import noice.app.R;

/**
 * Holds every view of live_chat_option; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class LiveChatOptionBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final LiveChatOptionItemBinding chatItem;

  public final LiveChatOptionRowBinding hideRow;

  public final LiveChatOptionRowBinding moderatorRow;

  public final LiveChatOptionRowBinding pinRow;

  public final LinearProgressIndicator progressIndicator;

  public final LiveChatOptionRowBinding reportRow;

  /** The screen's variables (live_chat_option's data): the message shown, whether it is the room's pinned chat, the
   *  viewer's role and the listener of its read-more text. Set by the screen code; the message (with its mentions,
   *  which go to the listener) fills chatContent. */
  @androidx.annotation.Nullable
  private noice.app.modules.live.model.message.LiveMessage message;

  public boolean isPinned;

  @androidx.annotation.Nullable
  public String clientRole;

  @androidx.annotation.Nullable
  private ReadMoreTextView2.Listener listener;

  public noice.app.modules.live.model.message.LiveMessage getMessage() {
    return message;
  }

  public void setMessage(noice.app.modules.live.model.message.LiveMessage message) {
    this.message = message;
    ViewExtensions.setMentionText((android.widget.TextView) chatItem.chatContent, message != null ? message.getChatText() : null,
        message != null ? message.getMentions() : null, listener);
  }

  public ReadMoreTextView2.Listener getListener() {
    return listener;
  }

  public void setListener(ReadMoreTextView2.Listener listener) {
    this.listener = listener;
    setMessage(message);
  }

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public LiveChatOptionBinding(ConstraintLayout rootView, LiveChatOptionItemBinding chatItem, LiveChatOptionRowBinding hideRow, LiveChatOptionRowBinding moderatorRow, LiveChatOptionRowBinding pinRow, LinearProgressIndicator progressIndicator, LiveChatOptionRowBinding reportRow) {
    this.rootView = rootView;
    this.chatItem = chatItem;
    this.hideRow = hideRow;
    this.moderatorRow = moderatorRow;
    this.pinRow = pinRow;
    this.progressIndicator = progressIndicator;
    this.reportRow = reportRow;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LiveChatOptionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static LiveChatOptionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.live_chat_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static LiveChatOptionBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.chatItem;
      View chatItemView = ViewBindings.findChildViewById(rootView, id);
      if (chatItemView == null) {
        break missingId;
      }
      LiveChatOptionItemBinding chatItem = LiveChatOptionItemBinding.bind(chatItemView);

      id = R.id.hideRow;
      View hideRowView = ViewBindings.findChildViewById(rootView, id);
      if (hideRowView == null) {
        break missingId;
      }
      LiveChatOptionRowBinding hideRow = LiveChatOptionRowBinding.bind(hideRowView);

      id = R.id.moderatorRow;
      View moderatorRowView = ViewBindings.findChildViewById(rootView, id);
      if (moderatorRowView == null) {
        break missingId;
      }
      LiveChatOptionRowBinding moderatorRow = LiveChatOptionRowBinding.bind(moderatorRowView);

      id = R.id.pinRow;
      View pinRowView = ViewBindings.findChildViewById(rootView, id);
      if (pinRowView == null) {
        break missingId;
      }
      LiveChatOptionRowBinding pinRow = LiveChatOptionRowBinding.bind(pinRowView);

      id = R.id.progressIndicator;
      LinearProgressIndicator progressIndicator = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.reportRow;
      View reportRowView = ViewBindings.findChildViewById(rootView, id);
      if (reportRowView == null) {
        break missingId;
      }
      LiveChatOptionRowBinding reportRow = LiveChatOptionRowBinding.bind(reportRowView);

      return new LiveChatOptionBinding((ConstraintLayout) rootView, chatItem, hideRow, moderatorRow, pinRow, progressIndicator, reportRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
