/*
 * Holds the seven views of a gift slide row, including a barrier, and its GiftSlide variable. The
 * constructor stores each view without checks. setGiftSlide is abstract, so filling the views is
 * the job of the GiftSlideItemBinding that bind() builds. inflate adds the root to the parent only
 * when attachToParent is true, and a null parent then throws.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;

import noice.app.R;
import noice.app.modules.live.model.gift.slide.GiftSlide;

/**
 * Views and variable of one gift slide-in row (item_gift_slide); GiftSlideItemBinding supplies the
 * bindings.
 */
public abstract class ItemGiftSlideBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final AppCompatImageView contributionImageView;

  @NonNull
  public final AppCompatImageView userImageView;

  @NonNull
  public final MaterialTextView contributually;

  @NonNull
  public final MaterialTextView dateText;

  @NonNull
  public final MaterialTextView amount;

  @NonNull
  public final AppCompatImageView verifiedImageView;

  /**
   * Read by getGiftSlide; protected so the subclass's setter can store it.
   */
  @Nullable
  protected GiftSlide giftSlide;

  protected ItemGiftSlideBinding(Object bindingComponent, View root, int localFieldCount, Barrier barrier, AppCompatImageView contributionImageView, AppCompatImageView userImageView, MaterialTextView contributually, MaterialTextView dateText, MaterialTextView amount, AppCompatImageView verifiedImageView) {
    super(bindingComponent, root, localFieldCount);
    this.barrier = barrier;
    this.contributionImageView = contributionImageView;
    this.userImageView = userImageView;
    this.contributually = contributually;
    this.dateText = dateText;
    this.amount = amount;
    this.verifiedImageView = verifiedImageView;
  }

  public abstract void setGiftSlide(@Nullable GiftSlide giftSlide);

  @Nullable
  public GiftSlide getGiftSlide() {
    return giftSlide;
  }

  @NonNull
  public static ItemGiftSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root, which bind needs; true would return
    // the parent instead.
    View root = inflater.inflate(R.layout.item_gift_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftSlideBinding bind(@NonNull View view) {
    // bind builds the subclass with a null binding component.
    return new GiftSlideItemBinding(null, view);
  }
}
