/*
 * Holds the root and one text view of live_stream_clean plus a nullable view model for the screen
 * code to read; nothing in the layout is bound to it. The static table puts textviewBottomNote in
 * slot 1. setViewModel stores the value, notifies BR.viewModel listeners and marks a rebind, and
 * that pass only clears the dirty bits.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import noice.app.BR;
import noice.app.R;
import noice.app.modules.live.stream.player.LiveStreamViewModel;

/**
 * Data binding for live_stream_clean. Views are found by id through mapBindings; variables: viewModel.
 */
public class LiveStreamCleanBinding extends ViewDataBinding {

  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slot 1 must match bindings[1] in the private constructor; mapBindings is sized 2 for the
    // root slot plus this one.
    sViewsWithIds.put(R.id.textviewBottomNote, 1);
  }

  public final ConstraintLayout rootLayout;

  public final TextView textviewBottomNote;

  @Nullable
  protected LiveStreamViewModel mViewModel;

  /** Bits: 0x1L viewModel; 0x2L marks a full rebind. */
  private long mDirtyFlags = -1L;

  public LiveStreamCleanBinding(Object bindingComponent, View root) {
    this(bindingComponent, root, mapBindings((DataBindingComponent) bindingComponent, root, 2, null, sViewsWithIds));
  }

  private LiveStreamCleanBinding(Object bindingComponent, View root, Object[] bindings) {
    // Zero observed local fields, so no registration exists and onFieldChange always answers
    // false.
    super(bindingComponent, root, 0);
    // Slot 0 stays empty: the root is untagged, so it is taken from root itself.
    this.rootLayout = (ConstraintLayout) root;
    this.textviewBottomNote = (TextView) bindings[1];
    setRootTag(root);
    invalidateAll();
  }

  public void setViewModel(@Nullable LiveStreamViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Listeners on this binding hear BR.viewModel even though no view changes in response.
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Nullable
  public LiveStreamViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.viewModel == variableId) {
      setViewModel((LiveStreamViewModel) variable);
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
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // After a pass this is false until setViewModel or invalidateAll sets a bit again.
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

  public static LiveStreamCleanBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LiveStreamCleanBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.live_stream_clean, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LiveStreamCleanBinding bind(View view) {
    return new LiveStreamCleanBinding(null, view);
  }
}
