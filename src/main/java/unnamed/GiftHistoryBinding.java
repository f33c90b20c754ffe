/*
 * Binds the gift_history layout. The constructor maps the views by id, and a dirty-flag word
 * tracks the viewState variable. Setting viewState raises bit 0x1 and schedules a rebind, and
 * invalidateAll replaces the flags with 0x2. executeBindings only clears the flags, since nothing
 * in the layout reads the variable. inflate always inflates detached and adds the root to the
 * parent itself when asked.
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
import noice.app.modules.live.model.gift.history.viewstate.GiftHistoryViewState;

/**
 * Data binding for gift_history. Views are found by id through mapBindings; variables: viewState.
 */
public class GiftHistoryBinding extends ViewDataBinding {

  /**
   * Maps R.id.recyclerview to slot 1 of the array that mapBindings fills; the private constructor
   * must read the same index.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.recyclerview, 1);
  }

  public final ConstraintLayout rootLayout;

  public final RecyclerView recyclerview;

  /**
   * Holds the last value given to setViewState or setVariable; it is null until then.
   */
  @Nullable
  protected GiftHistoryViewState mViewState;

  /** Bits: 0x1L viewState; 0x2L marks a full rebind. */
  private long mDirtyFlags = -1L;

  public GiftHistoryBinding(Object bindingComponent, View root) {
    // The count 2 sizes the array for the root in slot 0 plus the recyclerview in slot 1.
    this(bindingComponent, root, mapBindings((DataBindingComponent) bindingComponent, root, 2, null, sViewsWithIds));
  }

  private GiftHistoryBinding(Object bindingComponent, View root, Object[] bindings) {
    // The 0 declares no observable fields to watch, which is why onFieldChange never reports a
    // change.
    super(bindingComponent, root, 0);
    // Slot 0 stays empty: the root is untagged, so it is taken from root itself.
    this.rootLayout = (ConstraintLayout) root;
    this.recyclerview = (RecyclerView) bindings[1];
    setRootTag(root);
    // Replaces the -1 starting flags with the full-rebind bit and schedules the first pass.
    invalidateAll();
  }

  public void setViewState(@Nullable GiftHistoryViewState viewState) {
    this.mViewState = viewState;
    // The lock guards only the flag word; mViewState is written before it, outside the lock.
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewState);
    super.requestRebind();
  }

  @Nullable
  public GiftHistoryViewState getViewState() {
    return mViewState;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Any other id returns false, meaning this layout has no such variable; a value of another
    // type throws ClassCastException at the cast.
    if (BR.viewState == variableId) {
      setViewState((GiftHistoryViewState) variable);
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
      // This is an assignment, not an OR, so a pending 0x1 bit is dropped; executeBindings reads
      // neither bit.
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
      // The layout holds no binding expressions; the variables are read by the screen code.
      mDirtyFlags = 0L;
    }
  }

  public static GiftHistoryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GiftHistoryBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing attachToRoot false makes the parent supply only layout params; attachToParent true
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.gift_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GiftHistoryBinding bind(View view) {
    // No binding component is used; the view must be a ConstraintLayout or the cast throws
    // ClassCastException.
    return new GiftHistoryBinding(null, view);
  }
}
