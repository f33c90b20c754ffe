/*
 * Binds the data observer activity's layout. mapBindings finds the root LinearLayout and its
 * RecyclerView once, and a DataObserverViewModel variable can be set. setViewModel and
 * invalidateAll set dirty bits and request a rebind, and executeBindings clears them.
 * hasPendingBindings reports whether any bit is still set. Instances come from inflate or bind,
 * and the constructor tags the root and starts with every binding pending.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import noice.app.BR;
import noice.app.R;

/**
 * Data binding for activity_data_observer. Views are found by id through mapBindings; variables: viewModel.
 */
public class DataObserverBinding extends ViewDataBinding {

  /**
   * Maps the RecyclerView's id to slot 1 of the array that mapBindings fills. The private
   * constructor reads that slot.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.recyclerView, 1);
  }

  public final LinearLayout rootLayout;

  public final RecyclerView recyclerView;

  /**
   * getViewModel returns it, but executeBindings does not read it.
   */
  @Nullable
  protected DataObserverViewModel mViewModel;

  /** Bits: 0x1L viewModel; 0x2L marks a full rebind. */
  private long mDirtyFlags = -1L;

  public DataObserverBinding(Object bindingComponent, View root) {
    // The array has 2 slots: the highest index in sViewsWithIds is 1, plus one.
    this(bindingComponent, root, mapBindings((DataBindingComponent) bindingComponent, root, 2, null, sViewsWithIds));
  }

  private DataObserverBinding(Object bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    // Slot 0 stays empty: the root is untagged, so it is taken from root itself.
    this.rootLayout = (LinearLayout) root;
    this.recyclerView = (RecyclerView) bindings[1];
    setRootTag(root);
    // Replaces the initial -1 with the full-rebind bit, so hasPendingBindings stays true until the
    // first executeBindings.
    invalidateAll();
  }

  public void setViewModel(@Nullable DataObserverViewModel viewModel) {
    this.mViewModel = viewModel;
    // The bit is ORed under the same lock that executeBindings and hasPendingBindings take, so a
    // set and a clear cannot interleave.
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Nullable
  public DataObserverViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Any other id returns false, which tells the caller this binding has no such variable.
    if (BR.viewModel == variableId) {
      setViewModel((DataObserverViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The super constructor was given 0 local field ids, so no observed field change ever asks for
    // a rebind.
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs: 0x2 stands for rebinding everything, so a pending 0x1 bit is
      // dropped as covered.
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

  public static DataObserverBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DataObserverBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with false returns the new root rather than the parent. Attaching is then done by
    // hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_data_observer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DataObserverBinding bind(View view) {
    // The binding component passed on is null, and mapBindings receives it as null.
    return new DataObserverBinding(null, view);
  }
}
