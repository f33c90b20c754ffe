/*
 * Data-binding base for one blocked-user row: it holds the row's six views and its two variables,
 * state and viewModel. The setters are abstract, so only the concrete LiveBlockItemBinding, which
 * bind() always creates, writes the variables; the getters just return the protected fields.
 * inflate() inflates detached and then adds the root itself, so the binding wraps the row and
 * never the parent.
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
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

import noice.app.R;
import noice.app.modules.live.model.block.LiveBlockItemViewState;
import noice.app.modules.live.viewmodel.LiveBlockListViewModel;

/**
 * Views and variables of one blocked-user row (base_live_block_item); LiveBlockItemBinding
 * supplies the bindings.
 */
public abstract class BaseLiveBlockItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView actionButton;

  @NonNull
  public final ImageView creatorBadge;

  @NonNull
  public final TextView displayNameText;

  @NonNull
  public final LinearLayout linearUsername;

  @NonNull
  public final ShapeableImageView profileImage;

  @NonNull
  public final TextView userNameText;

  /**
   * Stays null until a subclass assigns it, and getState() returns it unchanged.
   */
  @Nullable
  protected LiveBlockItemViewState state;

  @Nullable
  protected LiveBlockListViewModel viewModel;

  /**
   * Views come in the slot order of LiveBlockItemBinding: profile image (1), name row (6), creator
   * badge (3), display name (4), user name (5), action button (2).
   */
  protected BaseLiveBlockItemBinding(Object bindingComponent, View root, int localFieldCount,
      ShapeableImageView profileImage, LinearLayout linearUsername, ImageView creatorBadge,
      TextView displayNameText, TextView userNameText, TextView actionButton) {
    super(bindingComponent, root, localFieldCount);
    this.profileImage = profileImage;
    this.linearUsername = linearUsername;
    this.creatorBadge = creatorBadge;
    this.displayNameText = displayNameText;
    this.userNameText = userNameText;
    this.actionButton = actionButton;
  }

  public abstract void setState(@Nullable LiveBlockItemViewState state);

  @Nullable
  public LiveBlockItemViewState getState() {
    return state;
  }

  public abstract void setViewModel(@Nullable LiveBlockListViewModel viewModel);

  @Nullable
  public LiveBlockListViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static BaseLiveBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false gives the row the parent's layout params while addView does
    // the attaching. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.base_live_block_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseLiveBlockItemBinding bind(@NonNull View view) {
    // A null binding component is passed here, and every binding from bind() or inflate() is a
    // LiveBlockItemBinding.
    return new LiveBlockItemBinding(null, view);
  }
}
