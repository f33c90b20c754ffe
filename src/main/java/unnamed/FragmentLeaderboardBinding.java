/*
 * Binds fragment_leaderboard: the layout is inflated or given, its tagged children are collected
 * into slots by id, and three variables can be set afterwards. Each setter records a dirty bit and
 * requests a rebind. executeBindings later reads and clears the bits under the instance lock; when
 * the view state or a full rebind is flagged, it pushes the state's items into the list and shows
 * or hides the loader. The view state is also observed, so a change inside it flags the same bit
 * through onFieldChange.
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
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import noice.app.BR;
import noice.app.R;
import noice.app.modules.live.model.leaderboard.LeaderBoardItemViewState;
import noice.app.modules.live.model.leaderboard.LeaderBoardViewState;
import noice.app.modules.live.stream.feature.leaderboard.LeaderboardViewModel;

/**
 * Data binding for fragment_leaderboard. Views are found by id through mapBindings; variables: viewModel, viewState, highlightSelf.
 */
public class FragmentLeaderboardBinding extends ViewDataBinding {

  /**
   * Maps each child id to its slot in the array that mapBindings returns; slot 0 is left for the
   * root, so four slots are requested.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.recycler, 1);
    sViewsWithIds.put(R.id.stub, 2);
    sViewsWithIds.put(R.id.tabs, 3);
  }

  public final ConstraintLayout rootLayout;

  public final RecyclerView recycler;

  public final ViewStubProxy stub;

  public final TabLayout tabs;

  @Nullable
  protected LeaderboardViewModel mViewModel;

  @Nullable
  protected LeaderBoardViewState mViewState;

  @Nullable
  protected Boolean mHighlightSelf;

  /** Bits: 0x1L viewModel, 0x2L viewState, 0x4L highlightSelf; 0x8L marks a full rebind. */
  private long mDirtyFlags = -1L;

  /**
   * The component is cast before use, so it must be null or a DataBindingComponent; bind passes
   * null.
   */
  public FragmentLeaderboardBinding(Object bindingComponent, View root) {
    this(bindingComponent, root, mapBindings((DataBindingComponent) bindingComponent, root, 4, null, sViewsWithIds));
  }

  private FragmentLeaderboardBinding(Object bindingComponent, View root, Object[] bindings) {
    // One observed local field: the view state, registered at index 0.
    super(bindingComponent, root, 1);
    // Slot 0 stays empty: the root is untagged, so it is taken from root itself.
    this.rootLayout = (ConstraintLayout) root;
    this.recycler = (RecyclerView) bindings[1];
    // Slot 2 holds the raw ViewStub; the proxy wrapper tracks whether it has been inflated, which
    // executeBindings checks.
    this.stub = new ViewStubProxy((android.view.ViewStub) bindings[2]);
    this.tabs = (TabLayout) bindings[3];
    this.stub.setContainingBinding(this);
    setRootTag(root);
    // Replaces the initial -1 with only the full-rebind bit and schedules the first pass.
    invalidateAll();
  }

  public void setViewModel(@Nullable LeaderboardViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Bit 0x1 lies outside the 0xa mask tested in executeBindings, so a new view model alone
      // updates no view; the same holds for highlightSelf's 0x4.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Nullable
  public LeaderboardViewModel getViewModel() {
    return mViewModel;
  }

  public void setViewState(@Nullable LeaderBoardViewState viewState) {
    // Registered so that a change of the state's items rebinds the list.
    updateRegistration(0, viewState);
    this.mViewState = viewState;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewState);
    super.requestRebind();
  }

  @Nullable
  public LeaderBoardViewState getViewState() {
    return mViewState;
  }

  public void setHighlightSelf(@Nullable Boolean highlightSelf) {
    this.mHighlightSelf = highlightSelf;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.highlightSelf);
    super.requestRebind();
  }

  @Nullable
  public Boolean getHighlightSelf() {
    return mHighlightSelf;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.viewModel == variableId) {
      setViewModel((LeaderboardViewModel) variable);
      return true;
    }
    if (BR.viewState == variableId) {
      setViewState((LeaderBoardViewState) variable);
      return true;
    }
    if (BR.highlightSelf == variableId) {
      setHighlightSelf((Boolean) variable);
      return true;
    }
    // Unknown ids are not variables of this layout; returning false tells the caller that nothing
    // was set.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the view state; any of its properties changing rebinds the list and the loader.
    if (localFieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x8L;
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
      // Clearing the flags while holding the lock means a setter that runs during this pass sets
      // fresh bits for the next pass instead of being lost.
      mDirtyFlags = 0L;
    }
    LeaderBoardViewState viewState = mViewState;
    // 0xa combines 0x2 and 0x8. For example, flags 0x5 (view model and highlightSelf) give 0x5 &
    // 0xa = 0 and skip the block, while 0x8 after invalidateAll enters it; a null state passes
    // null items to the list.
    if ((dirtyFlags & 0xaL) != 0L) {
      ArrayList<LeaderBoardItemViewState> items = viewState != null ? viewState.getItems() : null;
      RecyclerViewBindings.setItems(recycler, items);
      // The loader (the stub, once the screen inflated it) stays while the state is loading.
      View loader = stub.isInflated() ? stub.getRoot() : stub.getViewStub();
      // With no state, the loader's visibility is left as it was; with loading true it becomes
      // VISIBLE, otherwise GONE.
      if (viewState != null && loader != null) {
        loader.setVisibility(viewState.getLoading() ? View.VISIBLE : View.GONE);
      }
    }
  }

  public static FragmentLeaderboardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentLeaderboardBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated with attach false so its layout params come from parent while adding is
    // done by hand; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_leaderboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentLeaderboardBinding bind(View view) {
    return new FragmentLeaderboardBinding(null, view);
  }
}
