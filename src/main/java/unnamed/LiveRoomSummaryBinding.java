/*
 * Data binding for activity_live_room_summary. sViewsWithIds maps five view ids to slots 1 to 5 of
 * the array that mapBindings fills, and the private constructor copies the views out of those
 * slots. The two setters store their variable, set a dirty bit and request a rebind.
 * executeBindings reads and clears the bits under the object's lock, then hands the view state's
 * items to recyclerView through RecyclerViewBindings.setItems when the state bit or the
 * full-rebind bit is set.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import noice.app.BR;
import noice.app.R;
import noice.app.modules.live.model.summary.LiveRoomSummaryItemViewState;
import noice.app.modules.live.model.summary.LiveSummaryViewState;
import noice.app.modules.live.viewmodel.LiveViewModel;
import noice.app.views.ErrorView;

/**
 * Data binding for activity_live_room_summary. Views are found by id through mapBindings; variables: viewModel, viewState.
 */
public class LiveRoomSummaryBinding extends ViewDataBinding {

  /**
   * Each value is a slot index in the bindings array. The constructor reads the same indices, so
   * both must change together.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.closeButton, 1);
    sViewsWithIds.put(R.id.consCaptureLayout, 2);
    sViewsWithIds.put(R.id.errorView, 3);
    sViewsWithIds.put(R.id.recyclerView, 4);
    sViewsWithIds.put(R.id.shareButton, 5);
  }

  public final LinearLayout rootLayout;

  public final View closeButton;

  public final ConstraintLayout consCaptureLayout;

  public final ErrorView errorView;

  public final RecyclerView recyclerView;

  public final View shareButton;

  @Nullable
  protected LiveViewModel mViewModel;

  @Nullable
  protected LiveSummaryViewState mViewState;

  /** Bits: 0x1L viewModel, 0x2L viewState; 0x4L marks a full rebind. */
  private long mDirtyFlags = -1L;

  public LiveRoomSummaryBinding(Object bindingComponent, View root) {
    // 6 is the length of the array: slot 0 plus the five mapped ids. The null means the layout has
    // no included layouts.
    this(bindingComponent, root, mapBindings((DataBindingComponent) bindingComponent, root, 6, null, sViewsWithIds));
  }

  private LiveRoomSummaryBinding(Object bindingComponent, View root, Object[] bindings) {
    // One observed local field: the view state, registered at index 0.
    super(bindingComponent, root, 1);
    // Slot 0 stays empty: the root is untagged, so it is taken from root itself.
    this.rootLayout = (LinearLayout) root;
    this.closeButton = (View) bindings[1];
    this.consCaptureLayout = (ConstraintLayout) bindings[2];
    this.errorView = (ErrorView) bindings[3];
    this.recyclerView = (RecyclerView) bindings[4];
    this.shareButton = (View) bindings[5];
    // Tags the root with this binding, so the binding can be found again from the view.
    setRootTag(root);
    // Sets the flags to 0x4. 0x4 & 0x6 is nonzero, so the first executeBindings calls setItems
    // even before any variable is set, and then with null items.
    invalidateAll();
  }

  public void setViewModel(@Nullable LiveViewModel viewModel) {
    this.mViewModel = viewModel;
    // The dirty flags are read and cleared in executeBindings under the same lock, so this bit is
    // never lost.
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
    // Schedules executeBindings; it does not run it right away.
    super.requestRebind();
  }

  @Nullable
  public LiveViewModel getViewModel() {
    return mViewModel;
  }

  public void setViewState(@Nullable LiveSummaryViewState viewState) {
    // Registered so that a change of the state's items rebinds the list.
    updateRegistration(0, viewState);
    this.mViewState = viewState;
    synchronized (this) {
      // Marks the state bit even when the same object is set again, so the list is reset on the
      // next pass.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewState);
    super.requestRebind();
  }

  @Nullable
  public LiveSummaryViewState getViewState() {
    return mViewState;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Compares against the generated BR ids. An unknown id returns false, which tells generic
    // callers that this layout has no such variable.
    if (BR.viewModel == variableId) {
      setViewModel((LiveViewModel) variable);
      return true;
    }
    if (BR.viewState == variableId) {
      // A value of another type throws ClassCastException here.
      setViewState((LiveSummaryViewState) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the view state; any of its properties changing rebinds the list.
    if (localFieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      // Returning true makes the base class request a rebind for this change.
      return true;
    }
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
      // Stays true from any setter call until executeBindings clears the flags.
      return mDirtyFlags != 0L;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Copying and clearing together means that a setter called while the bindings run sets fresh
      // bits for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    LiveSummaryViewState viewState = mViewState;
    // After setViewState the flags are 0x2, and 0x2 & 0x6 is nonzero, so the list is set. After
    // setViewModel alone they are 0x1, and 0x1 & 0x6 is 0, so nothing runs.
    if ((dirtyFlags & 0x6L) != 0L) {
      // A null view state passes null items on to setItems unchanged.
      ArrayList<LiveRoomSummaryItemViewState> items = viewState != null ? viewState.getItems() : null;
      RecyclerViewBindings.setItems(recyclerView, items);
    }
  }

  public static LiveRoomSummaryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LiveRoomSummaryBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_live_room_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LiveRoomSummaryBinding bind(View view) {
    // The null binding component is passed through the cast in the public constructor, which
    // accepts null.
    return new LiveRoomSummaryBinding(null, view);
  }
}
