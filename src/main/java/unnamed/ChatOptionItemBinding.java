/*
 * Declares the views and three nullable variables of one live chat row's data binding, and leaves
 * the variable setters abstract for the concrete binding. The static inflate and bind methods
 * always return a LiveMessageItemBinding built without a binding component. Callers therefore hold
 * this abstract type while the subclass does the binding work.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;

import noice.app.R;
import noice.app.modules.live.model.message.LiveMessage;

/**
 * Views and variables of one live chat row (chat_option_item); LiveMessageItemBinding supplies
 * the bindings.
 */
public abstract class ChatOptionItemBinding extends ViewDataBinding {
  /**
   * The nine view fields are final and marked non-null; the constructor assigns each of them
   * exactly once.
   */
  @NonNull
  public final MaterialTextView chatTextView;

  @NonNull
  public final ImageView creatorBadge;

  @NonNull
  public final LinearLayout innerLayout;

  @NonNull
  public final AppCompatImageView optionsButton;

  @NonNull
  public final TextView roleTextView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageView userImageView;

  @NonNull
  public final TextView userNameTextView;

  @NonNull
  public final AppCompatImageView verifiedBadge;

  /**
   * Backing fields of the three variables. They start null, and this class only reads them,
   * through its getters.
   */
  @Nullable
  protected LiveMessage message;

  @Nullable
  protected String userRole;

  @Nullable
  protected ReadMoreTextView2.Listener listener;

  /**
   * Views come in the slot order of LiveMessageItemBinding: options button (7), user image (1),
   * inner layout (8), root (0), creator badge (3), role (5), chat text (6), user name (2),
   * verified badge (4).
   */
  protected ChatOptionItemBinding(Object bindingComponent, View root, int localFieldCount,
      AppCompatImageView optionsButton, AppCompatImageView userImageView, LinearLayout innerLayout,
      ConstraintLayout rootLayout, ImageView creatorBadge, TextView roleTextView,
      MaterialTextView chatTextView, TextView userNameTextView, AppCompatImageView verifiedBadge) {
    // localFieldCount tells ViewDataBinding how many observable fields the concrete binding
    // tracks.
    super(bindingComponent, root, localFieldCount);
    this.optionsButton = optionsButton;
    this.userImageView = userImageView;
    this.innerLayout = innerLayout;
    this.rootLayout = rootLayout;
    this.creatorBadge = creatorBadge;
    this.roleTextView = roleTextView;
    this.chatTextView = chatTextView;
    this.userNameTextView = userNameTextView;
    this.verifiedBadge = verifiedBadge;
  }

  public abstract void setMessage(@Nullable LiveMessage message);

  @Nullable
  public LiveMessage getMessage() {
    return message;
  }

  public abstract void setUserRole(@Nullable String userRole);

  @Nullable
  public String getUserRole() {
    return userRole;
  }

  public abstract void setSpeakerState(@Nullable ReadMoreTextView2.Listener speakerState);

  @Nullable
  public ReadMoreTextView2.Listener getSpeakerState() {
    // getSpeakerState reads the listener field; what it holds depends on what the subclass's
    // setSpeakerState stores.
    return listener;
  }

  @NonNull
  public static ChatOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind receives the layout's own root, then adds that root by
    // hand. Passing attachToParent as true with a null parent makes the addView call throw.
    View root = inflater.inflate(R.layout.chat_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatOptionItemBinding bind(@NonNull View view) {
    // The DataBindingComponent is always null here, so no component-supplied adapters are passed
    // on to the binding.
    return new LiveMessageItemBinding((DataBindingComponent) null, view);
  }
}
