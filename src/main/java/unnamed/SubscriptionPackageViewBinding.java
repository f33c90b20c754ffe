/*
 * Declares the views and the price variable of one subscription price row, and leaves setPrice to
 * SubscriptionPriceBinding, the concrete class bind creates. inflate builds the layout without
 * attaching it, adds it to the parent only on request, and binds the root. getPrice returns the
 * stored price field, which this class itself never sets.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import noice.app.R;
import noice.app.modules.coins.model.SubscriptionPackage;

/**
 * Views and variable of one subscription price row (subscription_package_view);
 * SubscriptionPriceBinding supplies the bindings.
 */
public abstract class SubscriptionPackageViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView selectionIcon;

  @NonNull
  public final ImageView coinIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView originalPriceText;

  @NonNull
  public final TextView freeTrialText;

  @Nullable
  protected SubscriptionPackage.SubscriptionPrice price;

  /**
   * bindingComponent and localFieldCount go unchanged to ViewDataBinding.
   */
  protected SubscriptionPackageViewBinding(Object bindingComponent, View root, int localFieldCount, ImageView selectionIcon, ImageView coinIcon, TextView titleText, TextView priceText, TextView originalPriceText, TextView freeTrialText) {
    super(bindingComponent, root, localFieldCount);
    this.selectionIcon = selectionIcon;
    this.coinIcon = coinIcon;
    this.titleText = titleText;
    this.priceText = priceText;
    this.originalPriceText = originalPriceText;
    this.freeTrialText = freeTrialText;
  }

  public abstract void setPrice(@Nullable SubscriptionPackage.SubscriptionPrice price);

  @Nullable
  public SubscriptionPackage.SubscriptionPrice getPrice() {
    return price;
  }

  @NonNull
  public static SubscriptionPackageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, since the root is added to it here rather
    // than by the inflater.
    View root = inflater.inflate(R.layout.subscription_package_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionPackageViewBinding bind(@NonNull View view) {
    // The null is the binding component.
    return new SubscriptionPriceBinding(null, view);
  }
}
