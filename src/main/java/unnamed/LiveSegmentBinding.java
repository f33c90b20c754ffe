/*
 * Binds the live_segment card to a nullable state holder whose current value, when it is a
 * LiveSegment.UIState, supplies the title, user name, cover image and two info labels. The id
 * table lets mapBindings put each tagged view in its slot, and the constructor copies the slots
 * into fields. setState and observed value changes each set a dirty bit and request a rebind.
 * executeBindings later takes and clears the bits under the lock and writes every bound view in
 * one pass. It never touches cardLayout or the four badge images.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import noice.app.BR;
import noice.app.R;
import noice.app.views.LiveSegment;

/**
 * Data binding for live_segment. Views are found by id through mapBindings; variables: state.
 */
public class LiveSegmentBinding extends ViewDataBinding {

  /**
   * Maps each view id to its slot in the array that mapBindings fills; the numbers must match the
   * casts in the private constructor, e.g. R.id.titleText goes to slot 7 and is read back as
   * bindings[7].
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cardLayout, 1);
    sViewsWithIds.put(R.id.imgCreator, 2);
    sViewsWithIds.put(R.id.imgNplus, 3);
    sViewsWithIds.put(R.id.imgVerified, 4);
    sViewsWithIds.put(R.id.imgVip, 5);
    sViewsWithIds.put(R.id.coverImage, 6);
    sViewsWithIds.put(R.id.titleText, 7);
    sViewsWithIds.put(R.id.userNameText, 8);
    sViewsWithIds.put(R.id.infoLeftText, 9);
    sViewsWithIds.put(R.id.infoRightText, 10);
  }

  public final FrameLayout rootLayout;

  public final View cardLayout;

  public final ImageView coverImage;

  public final ImageView imgCreator;

  public final ImageView imgNplus;

  public final ImageView imgVerified;

  public final ImageView imgVip;

  public final TextView infoLeftText;

  public final TextView infoRightText;

  public final TextView titleText;

  public final TextView userNameText;

  @Nullable
  protected ApiCall mState;

  /** Bits: 0x1L state; 0x2L marks a full rebind. */
  private long mDirtyFlags = -1L;

  public LiveSegmentBinding(Object bindingComponent, View root) {
    // 11 slots are index 0 plus the ten ids at 1 to 10, so this count must grow with the table.
    this(bindingComponent, root, mapBindings((DataBindingComponent) bindingComponent, root, 11, null, sViewsWithIds));
  }

  private LiveSegmentBinding(Object bindingComponent, View root, Object[] bindings) {
    // One observed local field: the state LiveData, registered at index 0.
    super(bindingComponent, root, 1);
    // Slot 0 stays empty: the root is untagged, so it is taken from root itself.
    this.rootLayout = (FrameLayout) root;
    this.cardLayout = (View) bindings[1];
    this.imgCreator = (ImageView) bindings[2];
    this.imgNplus = (ImageView) bindings[3];
    this.imgVerified = (ImageView) bindings[4];
    this.imgVip = (ImageView) bindings[5];
    this.coverImage = (ImageView) bindings[6];
    this.titleText = (TextView) bindings[7];
    this.userNameText = (TextView) bindings[8];
    this.infoLeftText = (TextView) bindings[9];
    this.infoRightText = (TextView) bindings[10];
    setRootTag(root);
    // Sets the full-rebind bit, so the first pass runs even before setState; with no state, the
    // texts are cleared and both info labels are hidden.
    invalidateAll();
  }

  public void setState(@Nullable ApiCall state) {
    // Moves the observer from the old holder to the new one under local field 0, so later value
    // changes reach onFieldChange.
    updateLiveDataRegistration(0, state);
    this.mState = state;
    // Locked because executeBindings reads and clears the bits under the same lock, so a bit set
    // here is seen by the running pass or kept for the next one.
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.state);
    // The rebind is posted rather than run at once, so several setter calls in a row are applied
    // in one executeBindings pass.
    super.requestRebind();
  }

  @Nullable
  public ApiCall getState() {
    return mState;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.state == variableId) {
      setState((ApiCall) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the state LiveData; a new value rebinds the card.
    if (localFieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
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
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    // 0x3 covers both bits: a pass with neither set, e.g. right after another pass cleared them,
    // writes nothing.
    if ((dirtyFlags & 0x3L) == 0L) {
      return;
    }
    // The LiveData value is read at bind time; LiveSegment sets it right after setState, before
    // the posted rebind runs.
    Object value = mState != null ? mState.getValue() : null;
    // A value of any other type counts as no state, so every view gets its null fallback.
    LiveSegment.UIState uiState = value instanceof LiveSegment.UIState ? (LiveSegment.UIState) value : null;
    titleText.setText(uiState != null ? uiState.getTitle() : null);
    userNameText.setText(uiState != null ? uiState.getUserName() : null);
    ViewExtensions.loadImage(coverImage, uiState != null ? uiState.getCoverUrl() : null, false, null);
    bindInfo(infoLeftText, uiState != null ? uiState.getInfoStateLeft() : null);
    bindInfo(infoRightText, uiState != null ? uiState.getInfoStateRight() : null);
  }

  /** A missing or gone label is hidden; otherwise its text and optional start icon are shown. */
  private static void bindInfo(TextView view, @Nullable LiveSegment.UIState.InfoState info) {
    if (info == null || info.isGone()) {
      view.setVisibility(View.GONE);
      return;
    }
    view.setVisibility(View.VISIBLE);
    view.setText(info.getText());
    Integer drawableRes = info.getDrawableRes();
    // Resource id 0 means no drawable, so a label without an icon also drops an icon left from an
    // earlier bind.
    view.setCompoundDrawablesWithIntrinsicBounds(drawableRes != null ? drawableRes : 0, 0, 0, 0);
  }

  public static LiveSegmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LiveSegmentBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.live_segment, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LiveSegmentBinding bind(View view) {
    // No binding component is passed; the constructor's cast accepts null.
    return new LiveSegmentBinding(null, view);
  }
}
