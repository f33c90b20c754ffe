/*
 * Binds the gift_pager layout: a loading view, a RecyclerView and the viewState variable. The
 * constructor takes both views from the array that mapBindings fills by id. setViewState sets bit
 * 0x1 and requests a rebind, and invalidateAll sets the flags to 0x2. executeBindings only zeroes
 * the flags, because the layout reads no variable, so showing loadingView or the list is left to
 * the code holding the binding.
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
import androidx.recyclerview.widget.RecyclerView;

import noice.app.BR;
import noice.app.R;
import noice.app.modules.live.model.gift.viewstate.GiftViewState;

/**
 * Data binding for gift_pager. Views are found by id through mapBindings; variables: viewState.
 */
public class GiftPagerBinding extends ViewDataBinding {

  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Assigns slot 1 to the loading view and slot 2 to the list; the constructor reads the same
    // indexes.
    sViewsWithIds.put(R.id.loadingView, 1);
    sViewsWithIds.put(R.id.recyclerView, 2);
  }

  public final ConstraintLayout rootLayout;

  /**
   * Typed as plain View, so any view class with this id binds without a cast failure.
   */
  public final View loadingView;

  public final RecyclerView recyclerView;

  @Nullable
  protected GiftViewState mViewState;

  /** Bits: 0x1L viewState; 0x2L marks a full rebind. */
  private long mDirtyFlags = -1L;

  public GiftPagerBinding(Object bindingComponent, View root) {
    // The count 3 covers the root in slot 0 and the two mapped views.
    this(bindingComponent, root, mapBindings((DataBindingComponent) bindingComponent, root, 3, null, sViewsWithIds));
  }

  private GiftPagerBinding(Object bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    // Slot 0 stays empty: the root is untagged, so it is taken from root itself.
    this.rootLayout = (ConstraintLayout) root;
    // A layout lacking this id leaves the slot null, and the field is then null as well.
    this.loadingView = (View) bindings[1];
    this.recyclerView = (RecyclerView) bindings[2];
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Stores the state and marks it dirty; the rebind this schedules only clears flags.
   */
  public void setViewState(@Nullable GiftViewState viewState) {
    this.mViewState = viewState;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewState);
    super.requestRebind();
  }

  @Nullable
  public GiftViewState getViewState() {
    return mViewState;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for any other variable id; a non-GiftViewState value throws
    // ClassCastException.
    if (BR.viewState == variableId) {
      setViewState((GiftViewState) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigning 0x2 discards any pending 0x1, which is harmless since no bit is read.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Starts true, because the constructor calls invalidateAll, and becomes false after the
      // first executeBindings.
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

  public static GiftPagerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GiftPagerBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned root as the layout's own view rather
    // than the parent.
    View root = inflater.inflate(R.layout.gift_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GiftPagerBinding bind(View view) {
    // Passes a null binding component, so the cast in the public constructor yields null.
    return new GiftPagerBinding(null, view);
  }
}
