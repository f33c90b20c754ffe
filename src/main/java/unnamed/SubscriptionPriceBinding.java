/*
 * Data binding for one subscription price row. It shows a SubscriptionPrice's title, price,
 * struck-through original price, free-trial text, coin icon and selected or disabled look.
 * setPrice() stores the item, sets bit 0x1 in mDirtyFlags and requests a rebind; invalidateAll()
 * sets bit 0x2. executeBindings() later takes and clears the flags under the object lock. If
 * either bit was set, it derives every view value from the item and writes them all in one pass.
 */
package unnamed;

import androidx.databinding.adapters.TextViewBindingAdapter;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import noice.app.BR;
import noice.app.R;
import noice.app.modules.coins.model.SubscriptionPackage;
import noice.app.modules.subscription.model.PlayStoreInfo;

public class SubscriptionPriceBinding extends SubscriptionPackageViewBinding {
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  public static final SparseIntArray sViewsWithIds = null;
  /**
   * Bit 0x1 means the price changed and bit 0x2 means full invalidation; the mask 3L tests for
   * either. Higher bits are set only on executeBindings' local copy, to record which branch of
   * each condition was taken. The field starts at -1L, but the constructor's invalidateAll()
   * replaces that with 2L.
   */
  public long mDirtyFlags = -1L;
  public final ConstraintLayout rootLayout;
  public SubscriptionPriceBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings gathers the layout's seven bound views into an array indexed by binding
    // position.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  public SubscriptionPriceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Index 0 is the root ConstraintLayout, and indices 1 to 6 go to the superclass in the order
    // of its constructor parameters. The setTag(null) calls clear the tags the layout used for
    // that mapping.
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (ImageView) bindings[3]
        , (TextView) bindings[2]
        , (TextView) bindings[5]
        , (TextView) bindings[4]
        , (TextView) bindings[6]
        );
    this.selectionIcon.setTag(null);
    this.coinIcon.setTag(null);
    this.titleText.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.priceText.setTag(null);
    this.originalPriceText.setTag(null);
    this.freeTrialText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Only BR.state, the id setPrice notifies with, is accepted. Any other id returns false
    // and changes nothing.
    if (BR.state == variableId) {
        setPrice((SubscriptionPackage.SubscriptionPrice) variable);
    }
    else {
        variableSet = false;
    }
        return variableSet;
  }

  /**
   * Only the flag update is synchronized; the price field is written before the lock is taken.
   */
  public void setPrice(SubscriptionPackage.SubscriptionPrice price) {
    this.price = price;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.state);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    // Reading and clearing the flags together under the lock means a setPrice during this pass
    // sets 0x1 again and asks for another rebind, so the change is not lost.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0L;
    }
    SubscriptionPackage.SubscriptionPrice priceItem = price;
    long priceDirty = dirtyFlags & 3L;
    PlayStoreInfo playStoreInfo;
    boolean hasOriginalPrice;
    boolean originalPriceMissing;
    boolean isDefault;
    boolean disabled;
    boolean hasPlayStoreInfo;
    String freeTrialLabel;
    float rootAlpha;
    String originalPriceLabel;
    int freeTrialVisibility;
    String title;
    int coinIconVisibility;
    if (priceDirty != 0L) {
      Integer originalPrice;
      Boolean hasFreeTrial;
      Boolean defaultValue;
      Boolean disabledValue;
      String freeTrialDays;
      if (priceItem != null) {
        originalPrice = priceItem.getStrikethroughPrice();
        freeTrialDays = priceItem.getFreeTrialText();
        title = priceItem.getLabel();
        hasFreeTrial = priceItem.isFreeTrial();
        defaultValue = priceItem.isDefault();
        disabledValue = priceItem.isDisabled();
        playStoreInfo = priceItem.getPlayStoreInfo();
      } else {
        defaultValue = null;
        freeTrialDays = null;
        originalPrice = null;
        title = null;
        hasFreeTrial = null;
        disabledValue = null;
        playStoreInfo = null;
      }
      int originalPriceValue = ViewDataBinding.safeUnbox(originalPrice);
      hasOriginalPrice = originalPrice != null;
      originalPriceMissing = originalPrice == null;
      String freeTrialPrefix = "Gratis " + freeTrialDays;
      boolean showFreeTrial = ViewDataBinding.safeUnbox(hasFreeTrial);
      isDefault = ViewDataBinding.safeUnbox(defaultValue);
      disabled = ViewDataBinding.safeUnbox(disabledValue);
      hasPlayStoreInfo = playStoreInfo != null;
      if (priceDirty != 0L) {
        // These branch bits let later steps skip work. 0x200 (play store info present) gates the
        // priceIDR test, 8 or 0x80000 gates the original-price test, and 0x20 (default item) gates
        // selection.
        dirtyFlags |= hasOriginalPrice ? 524288L : 262144L;
      }
      if ((dirtyFlags & 3L) != 0L) {
        dirtyFlags |= originalPriceMissing ? 8L : 4L;
      }
      if ((dirtyFlags & 3L) != 0L) {
        if (isDefault) {
          dirtyFlags |= 0x20L;
        } else {
          dirtyFlags |= 0x10L;
        }
      }
      if ((dirtyFlags & 3L) != 0L) {
        dirtyFlags |= disabled ? 32768L : 16384L;
      }
      if ((dirtyFlags & 3L) != 0L) {
        dirtyFlags |= hasPlayStoreInfo ? 2097664L : 1048832L;
      }
      String formattedOriginalPrice = AppUtils.INSTANCE.formatWithCommas(originalPriceValue);
      freeTrialLabel = freeTrialPrefix + " hari";
      // A disabled row is drawn at half opacity.
      rootAlpha = disabled ? 0.5F : 1.0F;
      // 8 = View.GONE, 0 = View.VISIBLE
      coinIconVisibility = hasPlayStoreInfo ? 8 : 0;
      if ((dirtyFlags & 3L) != 0L) {
        dirtyFlags |= showFreeTrial ? 131072L : 65536L;
      }
      // Example: a strikethrough price of 15000 becomes formatWithCommas(15000) followed by "
      // Coins". With no strikethrough price, the unboxed 0 is formatted instead, but the label is
      // then hidden.
      originalPriceLabel = formattedOriginalPrice + " Coins";
      freeTrialVisibility = showFreeTrial ? 0 : 8;
    } else {
      originalPriceLabel = null;
      freeTrialVisibility = 0;
      title = null;
      isDefault = false;
      freeTrialLabel = null;
      rootAlpha = 0.0F;
      coinIconVisibility = 0;
      disabled = false;
      originalPriceMissing = false;
      hasPlayStoreInfo = false;
      playStoreInfo = null;
      hasOriginalPrice = false;
    }
    // The price string is used only when play store info exists and its priceIDR is non-null;
    // otherwise the coin price is shown.
    boolean hasFormattedPrice = (dirtyFlags & 0x200L) != 0L
        && (playStoreInfo != null ? playStoreInfo.getPriceIDR() : null) != null;
    // Before the narrowing below, this is true whenever there is no play store info, because a
    // dirty pass always sets either 8 or 0x80000.
    boolean showOriginalPrice = (dirtyFlags & 0x80008L) != 0L && playStoreInfo == null;
    // A row is selected only when it is the default and not disabled.
    boolean selected = (0x20L & dirtyFlags) != 0L ? !disabled : false;
    long viewsDirty = dirtyFlags & 3L;
    float priceMarginStart;
    int originalPriceVisibility;
    if (viewsDirty != 0L) {
      // useMargin is computed before showOriginalPrice is narrowed, so it holds only when there is
      // neither a strikethrough price nor play store info. Such a row gets the dp5 start margin on
      // its price; other rows get size_0dp.
      boolean useMargin = originalPriceMissing ? showOriginalPrice : false;
      if (!isDefault) {
        selected = false;
      }
      if (!hasPlayStoreInfo) {
        hasFormattedPrice = false;
      }
      // After this step, the original price shows only when a strikethrough price exists and there
      // is no play store info.
      if (!hasOriginalPrice) {
        showOriginalPrice = false;
      }
      if (viewsDirty != 0L) {
        dirtyFlags |= useMargin ? 128L : 64L;
      }
      if ((dirtyFlags & 3L) != 0L) {
        if (hasFormattedPrice) {
          dirtyFlags |= 0x2000L;
        } else {
          dirtyFlags |= 0x1000L;
        }
      }
      if ((dirtyFlags & 3L) != 0L) {
        dirtyFlags |= showOriginalPrice ? 2048L : 1024L;
      }
      priceMarginStart = priceText.getResources().getDimension(useMargin ? R.dimen.dp5 : R.dimen.size_0dp);
      originalPriceVisibility = showOriginalPrice ? 0 : 8;
    } else {
      originalPriceVisibility = 0;
      selected = false;
      priceMarginStart = 0.0F;
      hasFormattedPrice = false;
    }
    // Example: with play store info whose priceIDR is set, bit 0x2000 is on, the label comes from
    // getPriceString() and the coin icon is gone. Otherwise bit 0x1000 is on, and the label is the
    // formatted getPrice() followed by " Coins".
    String displayPrice = (dirtyFlags & 0x2000L) != 0L && priceItem != null ? priceItem.getPriceString() : null;
    String coinPriceLabel;
    if ((dirtyFlags & 0x1000L) != 0L) {
      int coinPrice = ViewDataBinding.safeUnbox(priceItem != null ? priceItem.getPrice() : null);
      coinPriceLabel = AppUtils.INSTANCE.formatWithCommas(coinPrice) + " Coins";
    } else {
      coinPriceLabel = null;
    }
    long bindDirty = dirtyFlags & 3L;
    String priceLabel = bindDirty != 0L ? !hasFormattedPrice ? coinPriceLabel : displayPrice : null;

    if (bindDirty != 0L) {
      this.selectionIcon.setSelected(selected);
      this.coinIcon.setVisibility(coinIconVisibility);
      TextViewBindingAdapter.setText(this.titleText, title);
      rootLayout.setSelected(selected);
      ViewExtensions.setStartMargin(this.priceText, priceMarginStart);
      TextViewBindingAdapter.setText(this.priceText, priceLabel);
      TextViewBindingAdapter.setText(this.originalPriceText, originalPriceLabel);
      this.originalPriceText.setVisibility(originalPriceVisibility);
      this.freeTrialText.setVisibility(freeTrialVisibility);
      TextViewBindingAdapter.setText(this.freeTrialText, freeTrialLabel);
      // setAlpha needs API level 11, so the alpha step is skipped below it.
      if (ViewDataBinding.getBuildSdkInt() >= 11) {
        rootLayout.setAlpha(rootAlpha);
      }
    }
  }
}
