/*
 * Data binding for the room participant sheet. bind finds the five included layouts, binds each
 * one with its own binding class and builds the instance. Setting either variable, or a change in
 * the view model's state LiveData, sets a dirty bit and requests a rebind. executeBindings then
 * reads the current state and writes the follow toggle's text, which is the only view this class
 * writes to.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import noice.app.BR;
import noice.app.R;

/**
 * Data binding for room_sheet.xml, the sheet of actions on one room participant. It holds the
 * participant menu row and the four option rows (invite, mute, remove, restrict), each an included
 * layout, plus the sheet's two variables: the viewer's client role and the participant view model.
 * The follow toggle's word follows the view model's state (following or not).
 */
public class RoomSheetBinding extends ViewDataBinding {
  public final LinearLayout rootView;

  public final RoomSheetItemBinding inviteItem;

  public final RoomSheetItemBinding muteItem;

  public final ParticipantMenuBinding participantMenu;

  public final RoomSheetItemBinding removeItem;

  public final RoomSheetItemBinding restrictItem;

  protected String mClientRole;

  protected LiveParticipantOptionViewModel mViewModel;

  // bit 0: client role set, bit 1: view model set, bit 2: full rebind, bit 3: the view model's state changed
  private long mDirtyFlags = -1L;

  protected RoomSheetBinding(Object bindingComponent, LinearLayout rootView,
      RoomSheetItemBinding inviteItem, RoomSheetItemBinding muteItem,
      ParticipantMenuBinding participantMenu, RoomSheetItemBinding removeItem,
      RoomSheetItemBinding restrictItem) {
    // One observed local field: the view model's state.
    super(bindingComponent, rootView, 1);
    this.rootView = rootView;
    this.inviteItem = inviteItem;
    this.muteItem = muteItem;
    this.participantMenu = participantMenu;
    this.removeItem = removeItem;
    this.restrictItem = restrictItem;
    // Tags the root so the binding can be found again from its view.
    setRootTag(rootView);
    // Marks a full rebind, so the toggle gets its text on the first pass even before any variable
    // is set. With no view model, that text is the follow string.
    invalidateAll();
  }

  public String getClientRole() {
    return mClientRole;
  }

  public void setClientRole(String clientRole) {
    this.mClientRole = clientRole;
    synchronized (this) {
      // The bit keeps hasPendingBindings true until executeBindings runs.
      this.mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.clientRole);
    super.requestRebind();
  }

  public LiveParticipantOptionViewModel getViewModel() {
    return mViewModel;
  }

  public void setViewModel(LiveParticipantOptionViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      this.mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Unknown variable IDs return false, so a generic setter can tell that this binding did not
    // take the value.
    if (BR.clientRole == variableId) {
      setClientRole((String) variable);
    } else if (BR.viewModel == variableId) {
      setViewModel((LiveParticipantOptionViewModel) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return this.mDirtyFlags != 0L;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // This replaces the flags rather than ORing into them, because a full rebind covers every
      // other bit.
      this.mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // There is only one observed field, the state LiveData, so localFieldId and fieldId need no
    // check. Returning true makes ViewDataBinding schedule a rebind.
    synchronized (this) {
      this.mDirtyFlags |= 0x8L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Flags are cleared before the state is read. A change that arrives during this pass
      // therefore sets a bit again and triggers another rebind.
      this.mDirtyFlags = 0L;
    }
    androidx.lifecycle.LiveData<LiveParticipantOptionViewModel.State> state = mViewModel != null ? mViewModel.getState() : null;
    // Moves the observer for field 0 to the current view model's state, so replacing the view
    // model stops updates from the old one. A null state drops the observation.
    updateLiveDataRegistration(0, state);
    LiveParticipantOptionViewModel.State value = state != null ? state.getValue() : null;
    // A missing value shows follow, and a value whose isFollowing is true shows following. For
    // example, a view model whose state has not emitted yet gives follow.
    participantMenu.toggleAction.setText(value != null && value.isFollowing() ? R.string.following : R.string.follow);
  }

  /**
   * rootView must be the LinearLayout at the top of room_sheet.xml; a missing child view is
   * reported by its resource name.
   */
  public static RoomSheetBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.inviteItem;
      View inviteItemView = ViewBindings.findChildViewById(rootView, id);
      if (inviteItemView == null) {
        break missingId;
      }
      // Each included layout is bound by its own bind only after its root has been found, so the
      // check above covers only the include's root view.
      RoomSheetItemBinding inviteItem = RoomSheetItemBinding.bind(inviteItemView);

      id = R.id.muteItem;
      View muteItemView = ViewBindings.findChildViewById(rootView, id);
      if (muteItemView == null) {
        break missingId;
      }
      RoomSheetItemBinding muteItem = RoomSheetItemBinding.bind(muteItemView);

      id = R.id.participantMenu;
      View participantMenuView = ViewBindings.findChildViewById(rootView, id);
      if (participantMenuView == null) {
        break missingId;
      }
      ParticipantMenuBinding participantMenu = ParticipantMenuBinding.bind(participantMenuView);

      id = R.id.removeItem;
      View removeItemView = ViewBindings.findChildViewById(rootView, id);
      if (removeItemView == null) {
        break missingId;
      }
      RoomSheetItemBinding removeItem = RoomSheetItemBinding.bind(removeItemView);

      id = R.id.restrictItem;
      View restrictItemView = ViewBindings.findChildViewById(rootView, id);
      if (restrictItemView == null) {
        break missingId;
      }
      RoomSheetItemBinding restrictItem = RoomSheetItemBinding.bind(restrictItemView);

      // The binding component is null, so no custom binding adapters component is used.
      return new RoomSheetBinding(null, (LinearLayout) rootView, inviteItem, muteItem,
          participantMenu, removeItem, restrictItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static RoomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is always inflated unattached and then added manually, so bind receives the
    // sheet's root rather than the parent.
    View root = inflater.inflate(R.layout.room_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
