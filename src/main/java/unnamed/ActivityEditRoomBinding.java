/*
 * Data binding for activity_edit_room. bind() calls the public constructor, whose mapBindings call
 * walks the inflated tree once and places each tagged view into a 30-slot array at the index
 * sViewsWithIds gives its id. The private constructor casts each slot into a field, wraps slot 6
 * in LayoutCoverBinding, tags the root and marks everything dirty. Three nullable variables are
 * set through their setters or setVariable; each setter stores the value, sets its bit in
 * mDirtyFlags under the object's lock, notifies listeners and requests a rebind. executeBindings()
 * only clears those bits, and hasPendingBindings() reports whether any remain set.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import noice.app.BR;
import noice.app.R;
import noice.app.modules.live.viewmodel.UploadViewModel;
import noice.app.utils.ExperimentUtils;
import noice.app.views.ErrorView;
import noice.app.views.ToolbarView;

/**
 * Data binding for activity_edit_room. Views are found by id through mapBindings; variables: uploadViewModel, experimentUtils, isAudioVideoToggleEnabled.
 */
public class ActivityEditRoomBinding extends ViewDataBinding {

  /**
   * Maps each view id to its slot in the bindings array; indexes run 1 to 29 with slot 0 left for
   * the root, and every index must stay below the slot count passed to mapBindings.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btnSubmit, 1);
    sViewsWithIds.put(R.id.edtPin, 2);
    sViewsWithIds.put(R.id.errorView, 3);
    sViewsWithIds.put(R.id.imgVip, 4);
    sViewsWithIds.put(R.id.labelRoomType, 5);
    sViewsWithIds.put(R.id.layoutCover, 6);
    sViewsWithIds.put(R.id.layoutScheduleOptions, 7);
    sViewsWithIds.put(R.id.recyclerHosts, 8);
    sViewsWithIds.put(R.id.switchAllowSpeakers, 9);
    sViewsWithIds.put(R.id.switchChatWaitTime, 10);
    sViewsWithIds.put(R.id.switchRecording, 11);
    sViewsWithIds.put(R.id.switchSekarang, 12);
    sViewsWithIds.put(R.id.switchVideoRoom, 13);
    sViewsWithIds.put(R.id.textCariHostAtauTamuLayout, 14);
    sViewsWithIds.put(R.id.textChatWaitTime, 15);
    sViewsWithIds.put(R.id.textHostAndTamu, 16);
    sViewsWithIds.put(R.id.textPrivate, 17);
    sViewsWithIds.put(R.id.textRecording, 18);
    sViewsWithIds.put(R.id.textRoomDescription, 19);
    sViewsWithIds.put(R.id.textRoomJamMulai, 20);
    sViewsWithIds.put(R.id.textRoomJamMulaiError, 21);
    sViewsWithIds.put(R.id.textRoomName, 22);
    sViewsWithIds.put(R.id.textRoomNameError, 23);
    sViewsWithIds.put(R.id.textRoomTanggal, 24);
    sViewsWithIds.put(R.id.textRoomTanggalError, 25);
    sViewsWithIds.put(R.id.textSekarang, 26);
    sViewsWithIds.put(R.id.toolbar, 27);
    sViewsWithIds.put(R.id.txtType, 28);
    sViewsWithIds.put(R.id.viewVip, 29);
  }

  public final ConstraintLayout rootLayout;

  public final MaterialButton btnSubmit;

  public final EditText edtPin;

  public final ErrorView errorView;

  public final ImageView imgVip;

  public final View labelRoomType;

  public final LayoutCoverBinding layoutCover;

  public final View layoutScheduleOptions;

  public final RecyclerView recyclerHosts;

  public final SwitchCompat switchAllowSpeakers;

  public final SwitchCompat switchChatWaitTime;

  public final SwitchCompat switchRecording;

  public final SwitchCompat switchSekarang;

  public final SwitchCompat switchVideoRoom;

  public final View textCariHostAtauTamuLayout;

  public final TextView textChatWaitTime;

  public final View textHostAndTamu;

  public final TextView textPrivate;

  public final TextView textRecording;

  public final EditText textRoomDescription;

  public final TextView textRoomJamMulai;

  public final View textRoomJamMulaiError;

  public final EditText textRoomName;

  public final View textRoomNameError;

  public final TextView textRoomTanggal;

  public final View textRoomTanggalError;

  public final View textSekarang;

  public final ToolbarView toolbar;

  public final TextView txtType;

  public final View viewVip;

  @Nullable
  protected UploadViewModel mUploadViewModel;

  @Nullable
  protected ExperimentUtils mExperimentUtils;

  @Nullable
  protected Boolean mIsAudioVideoToggleEnabled;

  /** Bits: 0x1L uploadViewModel, 0x2L experimentUtils, 0x4L isAudioVideoToggleEnabled; 0x8L marks a full rebind. */
  private long mDirtyFlags = -1L;

  public ActivityEditRoomBinding(Object bindingComponent, View root) {
    // 30 is the slot count, one more than the highest index 29; adding a view at index 30 needs
    // this count raised too.
    this(bindingComponent, root, mapBindings((DataBindingComponent) bindingComponent, root, 30, null, sViewsWithIds));
  }

  private ActivityEditRoomBinding(Object bindingComponent, View root, Object[] bindings) {
    // The 0 is the number of observable local fields, which matches onFieldChange having nothing
    // to handle.
    super(bindingComponent, root, 0);
    // Slot 0 stays empty: the root is untagged, so it is taken from root itself.
    this.rootLayout = (ConstraintLayout) root;
    this.btnSubmit = (MaterialButton) bindings[1];
    this.edtPin = (EditText) bindings[2];
    this.errorView = (ErrorView) bindings[3];
    this.imgVip = (ImageView) bindings[4];
    this.labelRoomType = (View) bindings[5];
    // Only this slot is checked for null; the other fields are plain casts, so a view missing from
    // the tree leaves its field null rather than throwing.
    this.layoutCover = bindings[6] != null ? LayoutCoverBinding.bind((View) bindings[6]) : null;
    this.layoutScheduleOptions = (View) bindings[7];
    this.recyclerHosts = (RecyclerView) bindings[8];
    this.switchAllowSpeakers = (SwitchCompat) bindings[9];
    this.switchChatWaitTime = (SwitchCompat) bindings[10];
    this.switchRecording = (SwitchCompat) bindings[11];
    this.switchSekarang = (SwitchCompat) bindings[12];
    this.switchVideoRoom = (SwitchCompat) bindings[13];
    this.textCariHostAtauTamuLayout = (View) bindings[14];
    this.textChatWaitTime = (TextView) bindings[15];
    this.textHostAndTamu = (View) bindings[16];
    this.textPrivate = (TextView) bindings[17];
    this.textRecording = (TextView) bindings[18];
    this.textRoomDescription = (EditText) bindings[19];
    this.textRoomJamMulai = (TextView) bindings[20];
    this.textRoomJamMulaiError = (View) bindings[21];
    this.textRoomName = (EditText) bindings[22];
    this.textRoomNameError = (View) bindings[23];
    this.textRoomTanggal = (TextView) bindings[24];
    this.textRoomTanggalError = (View) bindings[25];
    this.textSekarang = (View) bindings[26];
    this.toolbar = (ToolbarView) bindings[27];
    this.txtType = (TextView) bindings[28];
    this.viewVip = (View) bindings[29];
    // Stores this binding as the root view's tag so it can be looked up again from that view.
    setRootTag(root);
    // Sets the full-rebind bit, so hasPendingBindings() is true from construction until the first
    // executeBindings().
    invalidateAll();
  }

  public void setUploadViewModel(@Nullable UploadViewModel uploadViewModel) {
    // Only the flag update below is synchronized; the field itself is written outside the lock.
    this.mUploadViewModel = uploadViewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.uploadViewModel);
    // Schedules executeBindings(), which will clear the 0x1 bit set just above.
    super.requestRebind();
  }

  @Nullable
  public UploadViewModel getUploadViewModel() {
    return mUploadViewModel;
  }

  public void setExperimentUtils(@Nullable ExperimentUtils experimentUtils) {
    this.mExperimentUtils = experimentUtils;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.experimentUtils);
    super.requestRebind();
  }

  @Nullable
  public ExperimentUtils getExperimentUtils() {
    return mExperimentUtils;
  }

  public void setIsAudioVideoToggleEnabled(@Nullable Boolean isAudioVideoToggleEnabled) {
    this.mIsAudioVideoToggleEnabled = isAudioVideoToggleEnabled;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.isAudioVideoToggleEnabled);
    super.requestRebind();
  }

  @Nullable
  public Boolean getIsAudioVideoToggleEnabled() {
    return mIsAudioVideoToggleEnabled;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Each branch casts to that variable's type, so a value of the wrong type throws
    // ClassCastException; an unknown id returns false and changes nothing.
    if (BR.uploadViewModel == variableId) {
      setUploadViewModel((UploadViewModel) variable);
      return true;
    }
    if (BR.experimentUtils == variableId) {
      setExperimentUtils((ExperimentUtils) variable);
      return true;
    }
    if (BR.isAudioVideoToggleEnabled == variableId) {
      setIsAudioVideoToggleEnabled((Boolean) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so there is never a field change to react to.
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Plain assignment, not OR: any per-variable bits set so far are replaced by 0x8, which
      // still counts as pending.
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // For example, after setExperimentUtils the flags are 0x2, so this returns true until
      // executeBindings() resets them to 0.
      return mDirtyFlags != 0L;
    }
  }

  /**
   * Clears every bit, including 0x8, so hasPendingBindings() returns false afterwards.
   */
  @Override
  protected void executeBindings() {
    synchronized (this) {
      // The layout holds no binding expressions; the variables are read by the screen code.
      mDirtyFlags = 0L;
    }
  }

  public static ActivityEditRoomBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityEditRoomBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // As in the other bindings, the root is inflated against parent for its layout params but
    // attached only by the addView below.
    View root = inflater.inflate(R.layout.activity_edit_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityEditRoomBinding bind(View view) {
    // Passes a null binding component, so mapBindings runs without one.
    return new ActivityEditRoomBinding(null, view);
  }
}
