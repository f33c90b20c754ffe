/*
 * Binds one subscription benefit to its icon and text through the data binding dirty-flag cycle.
 * setVariable stores the benefit and marks it dirty, and requestRebind schedules executeBindings,
 * which clears the flags and pushes the benefit into both views. The views are found by
 * mapBindings through the id-to-slot table sViewsWithIds.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import noice.app.BR;
import noice.app.R;
import noice.app.modules.coins.model.SubscriptionPackage;

/**
 * Data binding for one benefit row of the VIP sheet (sub_benefit_view), driven by the variable
 * state (28): its text, and its icon from localIconRes, else from the icon url.
 */
public class SubBenefitViewBinding extends ViewDataBinding {

  /**
   * Maps each view id to its slot in the bindings array; the constructor reads slots 1 and 2.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.benefitIcon, 1);
    sViewsWithIds.put(R.id.benefitText, 2);
  }

  public final ImageView benefitIcon;

  public final TextView benefitText;

  @Nullable
  protected SubscriptionPackage.SubscriptionBenefit mState;

  /**
   * Bit 0x1 marks a new state and 0x2, set by invalidateAll, a full rebind; any nonzero value
   * counts as pending.
   */
  private long mDirtyFlags = -1L;

  private SubBenefitViewBinding(View root, Object[] bindings) {
    super((Object) null, root, 0);
    this.benefitIcon = (ImageView) bindings[1];
    this.benefitText = (TextView) bindings[2];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Any other variable id returns false, telling the caller this binding has no such variable.
    if (BR.state != variableId) {
      return false;
    }
    this.mState = (SubscriptionPackage.SubscriptionBenefit) variable;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.state);
    super.requestRebind();
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0L;
    }
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Flags are cleared before reading mState, and both views are rebound whichever bit was set.
      mDirtyFlags = 0L;
    }
    SubscriptionPackage.SubscriptionBenefit state = mState;
    benefitText.setText(state != null ? state.getDesc() : null);
    // A local icon resource wins. Otherwise the icon url is loaded, and a null url is passed when
    // there is no state at all.
    if (state != null && state.getLocalIconRes() != null) {
      benefitIcon.setImageResource(state.getLocalIconRes());
    } else {
      ImageLoader.INSTANCE.loadImage(benefitIcon, state != null ? state.getIcon() : null, false, R.drawable.ic_thumb_default, null, true);
    }
  }

  public static SubBenefitViewBinding bind(View view) {
    return new SubBenefitViewBinding(view, mapBindings((DataBindingComponent) null, view, 3, null, sViewsWithIds));
  }
}
