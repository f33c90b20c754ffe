/*
 * Holds the eight views and the view-state variable of a gift history row. The constructor only
 * stores the views it is given. setState is abstract, so writing the variable into the views is
 * left to the subclass that bind() creates. inflate detaches the inflated root, adds it to the
 * parent only on request, and always passes that root to bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import noice.app.R;
import noice.app.modules.live.model.gift.history.viewstate.GiftHistoryItemViewState;

/**
 * Views and variable of one gift history row (item_gift_history); GiftHistoryItemBinding supplies the
 * bindings.
 */
public abstract class ItemGiftHistoryBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView appCompatImageView2;

  @NonNull
  public final AppCompatImageView giftImage;

  @NonNull
  public final ShapeableImageView userAvatar;

  @NonNull
  public final AppCompatImageView verifiedBadge;

  @NonNull
  public final MaterialTextView priceText;

  @NonNull
  public final MaterialTextView sentText;

  @NonNull
  public final MaterialTextView quantityText;

  @NonNull
  public final MaterialTextView userNameText;

  /**
   * Protected so the subclass's setState can store it; getState only reads it back.
   */
  @Nullable
  protected GiftHistoryItemViewState viewState;

  /**
   * localFieldCount goes straight to ViewDataBinding and sets how many observable fields the
   * subclass can register.
   */
  protected ItemGiftHistoryBinding(Object bindingComponent, View root, int localFieldCount, AppCompatImageView appCompatImageView2, AppCompatImageView giftImage, ShapeableImageView userAvatar, AppCompatImageView verifiedBadge, MaterialTextView priceText, MaterialTextView sentText, MaterialTextView quantityText, MaterialTextView userNameText) {
    super(bindingComponent, root, localFieldCount);
    this.appCompatImageView2 = appCompatImageView2;
    this.giftImage = giftImage;
    this.userAvatar = userAvatar;
    this.verifiedBadge = verifiedBadge;
    this.priceText = priceText;
    this.sentText = sentText;
    this.quantityText = quantityText;
    this.userNameText = userNameText;
  }

  public abstract void setState(@Nullable GiftHistoryItemViewState viewState);

  @Nullable
  public GiftHistoryItemViewState getState() {
    return viewState;
  }

  @NonNull
  public static ItemGiftHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_gift_history, parent, false);
    // With attachToParent true, a null parent makes addView throw, so callers passing true must
    // supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftHistoryBinding bind(@NonNull View view) {
    // No binding component is passed, so the subclass is built with null.
    return new GiftHistoryItemBinding(null, view);
  }
}
