/*
 * Binds the gift_overlay layout: a RecyclerView, a ViewStub wrapped in a ViewStubProxy, and the
 * slideQueue variable. Setting slideQueue raises bit 0x1, notifies observers and schedules a
 * rebind, and invalidateAll resets the flags to 0x2. executeBindings only clears the flags, so the
 * queue reaches the screen only through code that reads getSlideQueue. The binding keeps the queue
 * object it is given and does not copy it. Changes to the queue's contents never touch the flags.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import noice.app.BR;
import noice.app.R;
import noice.app.modules.live.model.gift.slide.GiftSlide;

/**
 * Data binding for gift_overlay. Views are found by id through mapBindings; variables: slideQueue.
 */
@SuppressWarnings("unchecked")
public class GiftOverlayBinding extends ViewDataBinding {

  /**
   * Assigns slot 1 to the list and slot 2 to the stub; these indexes must match the reads in the
   * private constructor.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.recyclerView, 1);
    sViewsWithIds.put(R.id.stub, 2);
  }

  public final FrameLayout rootLayout;

  public final RecyclerView recyclerView;

  public final ViewStubProxy stub;

  /**
   * Contents changes are not watched here; a reader such as a list adapter has to subscribe to the
   * queue itself.
   */
  @Nullable
  protected ObservableArrayList<GiftSlide> mSlideQueue;

  /** Bits: 0x1L slideQueue; 0x2L marks a full rebind. */
  private long mDirtyFlags = -1L;

  public GiftOverlayBinding(Object bindingComponent, View root) {
    // The count 3 covers the untagged root in slot 0 plus the two mapped views.
    this(bindingComponent, root, mapBindings((DataBindingComponent) bindingComponent, root, 3, null, sViewsWithIds));
  }

  private GiftOverlayBinding(Object bindingComponent, View root, Object[] bindings) {
    // Declares no observable fields, so onFieldChange has nothing to handle and returns false.
    super(bindingComponent, root, 0);
    // Slot 0 stays empty: the root is untagged, so it is taken from root itself.
    this.rootLayout = (FrameLayout) root;
    this.recyclerView = (RecyclerView) bindings[1];
    // The ViewStubProxy wraps the ViewStub, so the field stays usable whether or not the stub has
    // been inflated yet.
    this.stub = new ViewStubProxy((android.view.ViewStub) bindings[2]);
    // Ties the proxy to this binding, so the stub's later inflation is linked back to this
    // binding.
    this.stub.setContainingBinding(this);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * The field is written outside the lock, and only the flag update is synchronized.
   */
  public void setSlideQueue(@Nullable ObservableArrayList<GiftSlide> slideQueue) {
    this.mSlideQueue = slideQueue;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.slideQueue);
    super.requestRebind();
  }

  @Nullable
  public ObservableArrayList<GiftSlide> getSlideQueue() {
    return mSlideQueue;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.slideQueue == variableId) {
      // Type erasure makes the cast unchecked for the element type: a list of other elements
      // passes here and fails only where a GiftSlide is read. A non-ObservableArrayList throws
      // ClassCastException.
      setSlideQueue((ObservableArrayList<GiftSlide>) variable);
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
      // Overwrites rather than ORs, dropping any pending 0x1 bit; executeBindings ignores both
      // bits.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // True from construction until executeBindings runs, and again after each setSlideQueue or
      // invalidateAll.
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

  public static GiftOverlayBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GiftOverlayBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached so the parent supplies only layout params; attachToParent
    // true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.gift_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GiftOverlayBinding bind(View view) {
    // The view must be a FrameLayout, or the cast in the constructor throws ClassCastException.
    return new GiftOverlayBinding(null, view);
  }
}
