/*
 * Binds the VIP subscription dialog layout. A static table maps ten view ids to slots, mapBindings
 * walks the inflated tree into an 11-slot array, and the private constructor casts each slot into
 * its view field. Three nullable variables are held; each setter stores its value, sets its dirty
 * bit under the object lock, notifies the property id and requests a rebind. Because
 * executeBindings only clears the flags, setting a variable writes nothing to any view, so the
 * binding just carries these objects for the code that reads them. Both inflate methods inflate
 * detached, optionally attach, and then go through bind, which passes a null binding component.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import noice.app.BR;
import noice.app.R;
import noice.app.modules.coins.viewmodel.VipSubscriptionViewModel;
import noice.app.views.ErrorView;

/**
 * Data binding for fragment_vip_subscription_dialog. Views are found by id through mapBindings;
 * variables: handler, viewModel, viewState.
 */
public class FragmentVipSubscriptionDialogBinding extends ViewDataBinding {

  /**
   * Maps each view id to its slot in the bindings array; the highest slot is 10, which is why 11
   * is passed to mapBindings below.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.balanceText, 1);
    sViewsWithIds.put(R.id.benefitList, 2);
    sViewsWithIds.put(R.id.btnRevokePackage, 3);
    sViewsWithIds.put(R.id.closeButton, 4);
    sViewsWithIds.put(R.id.errorView, 5);
    sViewsWithIds.put(R.id.packageList, 6);
    sViewsWithIds.put(R.id.priceText, 7);
    sViewsWithIds.put(R.id.termsText, 8);
    sViewsWithIds.put(R.id.upgradeButton, 9);
    sViewsWithIds.put(R.id.walletBalanceText, 10);
  }

  /**
   * The same object getRoot() returns; a root that is not a LinearLayout throws ClassCastException
   * in the constructor.
   */
  public final LinearLayout rootLayout;

  /**
   * A slot whose id is not found in the tree stays null and the cast passes null through, so these
   * fields are not checked here.
   */
  public final TextView balanceText;

  public final RecyclerView benefitList;

  public final MaterialButton btnRevokePackage;

  public final ImageView closeButton;

  public final ErrorView errorView;

  public final RecyclerView packageList;

  public final TextView priceText;

  public final TextView termsText;

  public final MaterialButton upgradeButton;

  public final TextView walletBalanceText;

  /**
   * Read only by getHandler in this class.
   */
  @Nullable
  protected VipSubscriptionPackageNoiceFragment mHandler;

  @Nullable
  protected VipSubscriptionViewModel mViewModel;

  @Nullable
  protected SubscriptionViewState mViewState;

  /** Bits: 0x1L handler; 0x2L viewModel; 0x4L viewState; 0x8L marks a full rebind. */
  private long mDirtyFlags = -1L;

  /**
   * bindingComponent is cast to DataBindingComponent, so a non-null object of another type throws
   * ClassCastException; bind always passes null.
   */
  public FragmentVipSubscriptionDialogBinding(Object bindingComponent, View root) {
    this(bindingComponent, root, mapBindings((DataBindingComponent) bindingComponent, root, 11, null, sViewsWithIds));
  }

  private FragmentVipSubscriptionDialogBinding(Object bindingComponent, View root, Object[] bindings) {
    // Zero observable local fields are registered, which is why onFieldChange never has a change
    // to handle.
    super(bindingComponent, root, 0);
    // Slot 0 stays empty: the root is untagged, so it is taken from root itself.
    this.rootLayout = (LinearLayout) root;
    this.balanceText = (TextView) bindings[1];
    this.benefitList = (RecyclerView) bindings[2];
    this.btnRevokePackage = (MaterialButton) bindings[3];
    this.closeButton = (ImageView) bindings[4];
    this.errorView = (ErrorView) bindings[5];
    this.packageList = (RecyclerView) bindings[6];
    this.priceText = (TextView) bindings[7];
    this.termsText = (TextView) bindings[8];
    this.upgradeButton = (MaterialButton) bindings[9];
    this.walletBalanceText = (TextView) bindings[10];
    // Tags the root with this binding so it can be looked up again from the view.
    setRootTag(root);
    // Replaces the initial all-ones flags with the full-rebind bit and schedules the first
    // executeBindings.
    invalidateAll();
  }

  /**
   * The flag is ORed, so earlier dirty bits survive: after setViewState the flags are 0x4, and
   * after this call 0x5.
   */
  public void setHandler(@Nullable VipSubscriptionPackageNoiceFragment handler) {
    this.mHandler = handler;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.handler);
    super.requestRebind();
  }

  @Nullable
  public VipSubscriptionPackageNoiceFragment getHandler() {
    return mHandler;
  }

  public void setViewModel(@Nullable VipSubscriptionViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Nullable
  public VipSubscriptionViewModel getViewModel() {
    return mViewModel;
  }

  public void setViewState(@Nullable SubscriptionViewState viewState) {
    this.mViewState = viewState;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.viewState);
    super.requestRebind();
  }

  @Nullable
  public SubscriptionViewState getViewState() {
    return mViewState;
  }

  /**
   * Dispatches by BR id for generic callers; it returns false for an id this layout lacks, and a
   * wrong object type for a known id throws ClassCastException.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.handler == variableId) {
      setHandler((VipSubscriptionPackageNoiceFragment) variable);
      return true;
    }
    if (BR.viewModel == variableId) {
      setViewModel((VipSubscriptionViewModel) variable);
      return true;
    }
    if (BR.viewState == variableId) {
      setViewState((SubscriptionViewState) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Assigns instead of ORing, so any pending variable bits are dropped in favour of the
   * full-rebind bit.
   */
  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  /**
   * True from any setter or invalidateAll until the next executeBindings clears the flags.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0L;
    }
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // The layout holds no binding expressions; the variables are read by the screen code.
      mDirtyFlags = 0L;
    }
  }

  /**
   * With no parent the root gets no layout params from one.
   */
  public static FragmentVipSubscriptionDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated detached, so parent only supplies layout params; passing true
   * with a null parent throws NullPointerException at addView.
   */
  public static FragmentVipSubscriptionDialogBinding inflate(LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_vip_subscription_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * view must be the layout's LinearLayout root; unlike a ViewBinding bind, nothing here throws
   * for a missing child view.
   */
  public static FragmentVipSubscriptionDialogBinding bind(View view) {
    return new FragmentVipSubscriptionDialogBinding(null, view);
  }
}
