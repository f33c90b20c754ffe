/*
 * Binds fragment_live_home: nine tagged children are gathered by id into slots and exposed as
 * fields, and two variables are held for the screen's code. The layout has no expressions, so the
 * setters only store the value, set a dirty bit and request a rebind, and executeBindings merely
 * clears the bits. No field is observed, so onFieldChange never triggers a rebind.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import noice.app.BR;
import noice.app.R;
import noice.app.utils.filter.FilterViewModel;
import noice.app.views.ErrorView;

/**
 * Data binding for fragment_live_home. Views are found by id through mapBindings; variables: filterViewModel, handler.
 */
public class FragmentLiveHomeBinding extends ViewDataBinding {

  /**
   * Slot numbers 1 to 9 index the array from mapBindings; with slot 0 for the root, ten slots are
   * requested.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appBarLayout, 1);
    sViewsWithIds.put(R.id.emptyView, 2);
    sViewsWithIds.put(R.id.errorView, 3);
    sViewsWithIds.put(R.id.fabCreateRoom, 4);
    sViewsWithIds.put(R.id.filterRecycler, 5);
    sViewsWithIds.put(R.id.liveRecycler, 6);
    sViewsWithIds.put(R.id.swipeRefreshLayout, 7);
    sViewsWithIds.put(R.id.title, 8);
    sViewsWithIds.put(R.id.tooltipAnchor, 9);
  }

  public final CoordinatorLayout rootLayout;

  public final AppBarLayout appBarLayout;

  public final View emptyView;

  public final ErrorView errorView;

  public final ExtendedFloatingActionButton fabCreateRoom;

  public final RecyclerView filterRecycler;

  public final RecyclerView liveRecycler;

  public final SwipeRefreshLayout swipeRefreshLayout;

  public final TextView title;

  public final View tooltipAnchor;

  @Nullable
  protected FilterViewModel mFilterViewModel;

  @Nullable
  protected LiveHomeFragment mHandler;

  /** Bits: 0x1L filterViewModel, 0x2L handler; 0x4L marks a full rebind. */
  private long mDirtyFlags = -1L;

  public FragmentLiveHomeBinding(Object bindingComponent, View root) {
    // bindingComponent is cast to DataBindingComponent, so it must be null or of that type; bind
    // passes null.
    this(bindingComponent, root, mapBindings((DataBindingComponent) bindingComponent, root, 10, null, sViewsWithIds));
  }

  private FragmentLiveHomeBinding(Object bindingComponent, View root, Object[] bindings) {
    // Zero observed local fields, which matches onFieldChange always returning false.
    super(bindingComponent, root, 0);
    // Slot 0 stays empty: the root is untagged, so it is taken from root itself.
    this.rootLayout = (CoordinatorLayout) root;
    this.appBarLayout = (AppBarLayout) bindings[1];
    // emptyView and tooltipAnchor are kept as plain View; the other slots are cast to their
    // concrete types, and a mismatched view throws ClassCastException here.
    this.emptyView = (View) bindings[2];
    this.errorView = (ErrorView) bindings[3];
    this.fabCreateRoom = (ExtendedFloatingActionButton) bindings[4];
    this.filterRecycler = (RecyclerView) bindings[5];
    this.liveRecycler = (RecyclerView) bindings[6];
    this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[7];
    this.title = (TextView) bindings[8];
    this.tooltipAnchor = (View) bindings[9];
    setRootTag(root);
    // Overwrites the starting -1 with 0x4 and schedules the first pass, so hasPendingBindings is
    // true until that pass runs.
    invalidateAll();
  }

  public void setFilterViewModel(@Nullable FilterViewModel filterViewModel) {
    this.mFilterViewModel = filterViewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.filterViewModel);
    super.requestRebind();
  }

  @Nullable
  public FilterViewModel getFilterViewModel() {
    return mFilterViewModel;
  }

  /**
   * Sets bit 0x2, but because executeBindings reads no bits, the rebind it requests only clears
   * the flags.
   */
  public void setHandler(@Nullable LiveHomeFragment handler) {
    this.mHandler = handler;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.handler);
    super.requestRebind();
  }

  @Nullable
  public LiveHomeFragment getHandler() {
    return mHandler;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.filterViewModel == variableId) {
      setFilterViewModel((FilterViewModel) variable);
      return true;
    }
    if (BR.handler == variableId) {
      setHandler((LiveHomeFragment) variable);
      return true;
    }
    // Any other id returns false without storing anything.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x4L;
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
    // The flags are cleared without being read, since no view depends on either variable.
    synchronized (this) {
      // The layout holds no binding expressions; the variables are read by the screen code.
      mDirtyFlags = 0L;
    }
  }

  public static FragmentLiveHomeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentLiveHomeBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent true needs a non-null parent; the root is added by hand after being inflated
    // unattached.
    View root = inflater.inflate(R.layout.fragment_live_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentLiveHomeBinding bind(View view) {
    return new FragmentLiveHomeBinding(null, view);
  }
}
