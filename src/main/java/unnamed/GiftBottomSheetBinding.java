/*
 * Binds the gift bottom sheet layout. A static table maps eight view ids to slots, mapBindings
 * fills a 9-slot array, and the private constructor casts each slot into a field, wrapping slot 5
 * in its own GiftQuantityInputBinding. The single nullable variable, viewModel, is stored by its
 * setter, which sets a dirty bit under the object lock, notifies and requests a rebind;
 * executeBindings only clears the flags, so no view is written. inflate always inflates detached,
 * optionally attaches, then calls bind with a null component.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import noice.app.BR;
import noice.app.R;
import noice.app.modules.live.stream.feature.gift.GiftViewModel;

/**
 * Data binding for gift_bottom_sheet. Views are found by id through mapBindings; variables: viewModel.
 */
public class GiftBottomSheetBinding extends ViewDataBinding {

  /**
   * Highest slot is 8, so mapBindings below is asked for 9 entries.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.coinsButton, 1);
    sViewsWithIds.put(R.id.consLayoutHolder, 2);
    sViewsWithIds.put(R.id.emptyView, 3);
    sViewsWithIds.put(R.id.pager, 4);
    sViewsWithIds.put(R.id.quantityInput, 5);
    sViewsWithIds.put(R.id.quantityPickerView, 6);
    sViewsWithIds.put(R.id.tabLayout, 7);
    sViewsWithIds.put(R.id.topUpButton, 8);
  }

  /**
   * Cast from root; a root of another type throws ClassCastException in the constructor.
   */
  public final ConstraintLayout rootLayout;

  public final MaterialButton coinsButton;

  public final ConstraintLayout consLayoutHolder;

  public final View emptyView;

  public final ViewPager2 pager;

  /**
   * Wraps the included layout's root; null when slot 5 held no view.
   */
  public final GiftQuantityInputBinding quantityInput;

  public final View quantityPickerView;

  public final TabLayout tabLayout;

  public final View topUpButton;

  @Nullable
  protected GiftViewModel mViewModel;

  /** Bits: 0x1L viewModel; 0x2L marks a full rebind. */
  private long mDirtyFlags = -1L;

  /**
   * A non-null bindingComponent that is not a DataBindingComponent throws ClassCastException.
   */
  public GiftBottomSheetBinding(Object bindingComponent, View root) {
    this(bindingComponent, root, mapBindings((DataBindingComponent) bindingComponent, root, 9, null, sViewsWithIds));
  }

  private GiftBottomSheetBinding(Object bindingComponent, View root, Object[] bindings) {
    // Zero observable local fields are registered, so onFieldChange never has a change to handle.
    super(bindingComponent, root, 0);
    // Slot 0 stays empty: the root is untagged, so it is taken from root itself.
    this.rootLayout = (ConstraintLayout) root;
    this.coinsButton = (MaterialButton) bindings[1];
    this.consLayoutHolder = (ConstraintLayout) bindings[2];
    this.emptyView = (View) bindings[3];
    this.pager = (ViewPager2) bindings[4];
    // bind is called only when the slot holds a view, so a missing include leaves the field null.
    this.quantityInput = bindings[5] != null ? GiftQuantityInputBinding.bind((View) bindings[5]) : null;
    this.quantityPickerView = (View) bindings[6];
    this.tabLayout = (TabLayout) bindings[7];
    this.topUpButton = (View) bindings[8];
    // Tags the root with this binding so it can be looked up from the view.
    setRootTag(root);
    // Replaces the initial all-ones flags with the full-rebind bit and schedules the first
    // executeBindings.
    invalidateAll();
  }

  /**
   * ORs the bit, so a pending full rebind 0x2 becomes 0x3.
   */
  public void setViewModel(@Nullable GiftViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Nullable
  public GiftViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Returns false for any id but viewModel; a wrong object type for viewModel throws
   * ClassCastException.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.viewModel == variableId) {
      setViewModel((GiftViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Assigns rather than ORs, dropping the viewModel bit in favour of the full-rebind bit.
   */
  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  /**
   * True from any setter or invalidateAll until executeBindings clears the flags.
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

  public static GiftBottomSheetBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflated detached so parent only gives layout params; attachToParent true with a null
   * parent throws NullPointerException at addView.
   */
  public static GiftBottomSheetBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.gift_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * view must be the layout's ConstraintLayout root; missing child views become null fields rather
   * than an exception.
   */
  public static GiftBottomSheetBinding bind(View view) {
    return new GiftBottomSheetBinding(null, view);
  }
}
