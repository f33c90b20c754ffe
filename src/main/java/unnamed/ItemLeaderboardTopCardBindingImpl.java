/*
 * Data binding for a leaderboard card that shows up to three ranked profiles, each in its own view
 * stub. setState and setViewModel set bits in dirtyFlags and request a rebind. executeBindings
 * takes those bits, reads the top-three list from the state and decides for each rank whether the
 * list is long enough. It then registers observers on the chosen items, pushes state and viewModel
 * into whichever stub bindings are inflated, and runs those child bindings. Change callbacks for
 * observed slots 0 to 6 set further bits, so a change in any ranker recomputes only the ranks that
 * depend on it.
 */
package unnamed;

import androidx.databinding.ViewStubProxy;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

import noice.app.BR;
import noice.app.R;
import noice.app.modules.live.model.leaderboard.LeaderBoardItemViewState;
import noice.app.modules.live.stream.feature.leaderboard.LeaderboardViewModel;

public class ItemLeaderboardTopCardBindingImpl extends ItemLeaderboardTopCardBinding {

    /**
     * Maps view ids to slots in the bindings array: 1 to 3 are the rank one, two and three stubs,
     * 4 is the card and 5 the image. Slot 0 is the root, which needs no id entry.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 is the state, 2 to 64 are observed slots 1 to 6, 128 is the view model, 256 is state
     * field 51 and 512 is invalidateAll. Higher bits are used only inside executeBindings.
     */
    public long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.item_rank_one_top_profile, 1);
        sViewsWithIds.put(R.id.item_rank_two_top_profile, 2);
        sViewsWithIds.put(R.id.item_rank_three_top_profile, 3);
        sViewsWithIds.put(R.id.materialCardView, 4);
        sViewsWithIds.put(R.id.appCompatImageView, 5);
    }

    public ItemLeaderboardTopCardBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Asks data binding to collect 6 views into the array that the next constructor reads by
        // index.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    public ItemLeaderboardTopCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 passed up matches the seven local observer slots that onFieldChange dispatches.
        // The stubs are wrapped in ViewStubProxy, so their bindings exist only once they are
        // inflated.
        super(bindingComponent, root, 7, (AppCompatImageView) bindings[5], new ViewStubProxy((ViewStub) bindings[1]), new ViewStubProxy((ViewStub) bindings[3]), new ViewStubProxy((ViewStub) bindings[2]), (MaterialCardView) bindings[4], (ConstraintLayout) bindings[0]);
        // This value is replaced a few lines later when invalidateAll sets the flags to 512.
        this.dirtyFlags = -1;
        // Connects each stub proxy to this binding so the binding it inflates is attached to this
        // parent.
        this.itemRankOneTopProfile.setContainingBinding(this);
        this.itemRankThreeTopProfile.setContainingBinding(this);
        this.itemRankTwoTopProfile.setContainingBinding(this);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * A whole-object change marks bit 1, the same bit setState uses. A change to field id 51 marks
     * bit 256. Both feed every rank mask, so all three ranks are recomputed.
     */
    private boolean onRankerZeroChanged(LeaderBoardItemViewState state, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 1;
                return true;
            }
        } else if (fieldId != 51) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 256;
            }
            return true;
        }
    }

    /**
     * Slot 3 holds the rank-one item registered from list index 0. Its bit 8 is part of the
     * rank-one mask 793.
     */
    public final boolean onRankerThreeChanged(LeaderBoardItemViewState state, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long dirty;
        ArrayList<LeaderBoardItemViewState> list;
        boolean hasRankers;
        synchronized (this) {
            // The bits are read and cleared under the lock, so a change that arrives during this
            // pass sets new bits and causes another pass rather than being lost.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        LeaderBoardItemViewState state = this.mState;
        LeaderboardViewModel leaderboardViewModel = this.mViewModel;
        // Mask 895 is every input bit except the view model, so the list is read only when state,
        // a ranker or invalidation changed.
        if ((895 & dirty) != 0) {
            list = state != null ? state.getTopThreeRankers() : null;
            hasRankers = list != null;
            // Masks 793, 775 and 865 group the inputs for rank one, rank three and rank two. Each
            // group always includes state, field 51 and invalidation, plus that rank's two ranker
            // slots. Every rank whose group changed gets one of two marker bits recording whether
            // the list exists.
            if ((dirty & 793) != 0) {
                if (hasRankers) {
                    dirty |= 8192;
                } else {
                    dirty |= 4096;
                }
            }
            if ((dirty & 775) != 0) {
                if (hasRankers) {
                    dirty |= 32768;
                } else {
                    dirty |= 16384;
                }
            }
            if ((dirty & 865) != 0) {
                if (!hasRankers) {
                    dirty |= 65536;
                } else {
                    dirty |= 131072;
                }
            }
        } else {
            list = null;
            hasRankers = false;
        }
        // The list size is read only if some rank took the list-present branch, through bits 8192,
        // 32768 and 131072, which add up to 172032.
        int size = ((dirty & 172032) == 0 ? 0 : list != null ? list.size() : 0);
        // A rank is shown only when the list holds enough entries. For example, a size of 2 gives
        // rank one (size > 0) and rank two (size > 1) but not rank three (size > 2), so rank
        // three's state becomes null.
        boolean showRankThree = (dirty & 32768) != 0 && size > 2;
        boolean showRankOne = (dirty & 8192) != 0 && size > 0;
        boolean showRankTwo = (dirty & 131072) != 0 && size > 1;
        // This clears the flag again when the list is null. The result sets bit 524288 or 262144,
        // and only the first of these lets index 0 be read below, which keeps list.get within
        // bounds.
        if ((dirty & 793) != 0) {
            if (!hasRankers) {
                showRankOne = false;
            }
            if ((dirty & 793) != 0) {
                if (showRankOne) {
                    dirty |= 524288;
                } else {
                    dirty |= 262144;
                }
            }
        }
        if ((dirty & 775) != 0) {
            if (!hasRankers) {
                showRankThree = false;
            }
            if ((dirty & 775) != 0) {
                if (showRankThree) {
                    dirty |= 2048;
                } else {
                    dirty |= 1024;
                }
            }
        }
        if ((dirty & 865) != 0) {
            if (!hasRankers) {
                showRankTwo = false;
            }
            if ((dirty & 865) != 0) {
                if (showRankTwo) {
                    dirty |= 2097152;
                } else {
                    dirty |= 1048576;
                }
            }
        }
        LeaderBoardItemViewState rankThreeState;
        if ((dirty & 2048) != 0) {
            // Bit 2048 is set only when showRankThree held, which needs size > 2, so index 2
            // exists. The item is first observed in slot 1.
            rankThreeState = list != null ? list.get(2) : null;
            updateRegistration(1, rankThreeState);
        } else {
            rankThreeState = null;
        }
        LeaderBoardItemViewState rankOneState;
        if ((dirty & 524288) != 0) {
            rankOneState = list != null ? list.get(0) : null;
            updateRegistration(3, rankOneState);
        } else {
            rankOneState = null;
        }
        LeaderBoardItemViewState rankTwoState;
        if ((dirty & 2097152) != 0) {
            rankTwoState = list != null ? list.get(1) : null;
            updateRegistration(6, rankTwoState);
        } else {
            rankTwoState = null;
        }
        // Slot 2 then observes the same rank-three item, or null when the rank is hidden.
        // Registering null drops the earlier observer.
        if ((dirty & 775) != 0) {
            if (!showRankThree) {
                rankThreeState = null;
            }
            updateRegistration(2, rankThreeState);
        } else {
            rankThreeState = null;
        }
        // Rank one follows the same pattern: slot 3 takes list index 0 and slot 4 takes the item
        // actually shown.
        if ((dirty & 793) != 0) {
            if (!showRankOne) {
                rankOneState = null;
            }
            updateRegistration(4, rankOneState);
        } else {
            rankOneState = null;
        }
        // Rank two uses slot 6 for list index 1 and slot 5 for the shown item.
        if ((dirty & 865) != 0) {
            if (!showRankTwo) {
                rankTwoState = null;
            }
            updateRegistration(5, rankTwoState);
        } else {
            rankTwoState = null;
        }
        // State goes only into a stub that is already inflated. A stub inflated later does not
        // receive this value until another pass sets it.
        if ((dirty & 793) != 0 && itemRankOneTopProfile.isInflated()) {
            itemRankOneTopProfile.getBinding().setVariable(BR.state, rankOneState);
        }
        // Mask 640 is the view model bit plus invalidation. All three inflated stubs receive the
        // same view model.
        if ((640 & dirty) != 0) {
            if (itemRankOneTopProfile.isInflated()) {
                itemRankOneTopProfile.getBinding().setVariable(BR.viewModel, leaderboardViewModel);
            }
            if (itemRankThreeTopProfile.isInflated()) {
                itemRankThreeTopProfile.getBinding().setVariable(BR.viewModel, leaderboardViewModel);
            }
            if (itemRankTwoTopProfile.isInflated()) {
                itemRankTwoTopProfile.getBinding().setVariable(BR.viewModel, leaderboardViewModel);
            }
        }
        if ((dirty & 775) != 0 && itemRankThreeTopProfile.isInflated()) {
            itemRankThreeTopProfile.getBinding().setVariable(BR.state, rankThreeState);
        }
        if ((dirty & 865) != 0 && itemRankTwoTopProfile.isInflated()) {
            itemRankTwoTopProfile.getBinding().setVariable(BR.state, rankTwoState);
        }
        // getBinding() can return null. Children that exist run now, so they show the variables set
        // above in the same pass.
        if (itemRankOneTopProfile.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(itemRankOneTopProfile.getBinding());
        }
        if (itemRankThreeTopProfile.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(itemRankThreeTopProfile.getBinding());
        }
        if (itemRankTwoTopProfile.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(itemRankTwoTopProfile.getBinding());
        }
    }

    /**
     * Slot 6 observes the rank-two item from list index 1. Its bit 64 belongs to the rank-two mask
     * 865.
     */
    public final boolean onRankerSixChanged(LeaderBoardItemViewState state, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 64;
        }
        return true;
    }

    /**
     * Slot 1 observes the rank-three item at list index 2. Bit 2 belongs to the rank-three mask
     * 775.
     */
    public final boolean onRankerOneChanged(LeaderBoardItemViewState state, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Slot 4 holds the rank-one item that is shown. Bit 16 belongs to mask 793.
     */
    public final boolean onRankerFourChanged(LeaderBoardItemViewState state, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        return true;
    }

    /**
     * Slot 5 holds the rank-two item that is shown. Bit 32 belongs to mask 865.
     */
    public final boolean onRankerFiveChanged(LeaderBoardItemViewState state, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 32;
        }
        return true;
    }

    /**
     * Slot 2 holds the rank-three item that is shown. Bit 4 belongs to mask 775.
     */
    public final boolean onRankerTwoChanged(LeaderBoardItemViewState state, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        return true;
    }

    public void setState(LeaderBoardItemViewState leaderBoardItemViewState) {
        // Slot 0 observes the state object itself, so its changes come back through
        // onRankerZeroChanged.
        updateRegistration(0, leaderBoardItemViewState);
        this.mState = leaderBoardItemViewState;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.state);
        super.requestRebind();
    }

    public void setViewModel(LeaderboardViewModel leaderboardViewModel) {
        this.mViewModel = leaderboardViewModel;
        synchronized (this) {
            // Bit 128 reaches only the view model step (mask 640), so setting the view model does
            // not re-read the rankers list.
            this.dirtyFlags |= 128;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 512 replaces any pending bits. That loses nothing, because 512 is in every
            // mask and so refreshes every output.
            this.dirtyFlags = 512;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes each observer slot to the handler that sets that slot's dirty bit. Any other slot
        // reports no change.
        switch (localFieldId) {
            case 0:
                return onRankerZeroChanged((LeaderBoardItemViewState) object, fieldId);
            case 1:
                return onRankerOneChanged((LeaderBoardItemViewState) object, fieldId);
            case 2:
                return onRankerTwoChanged((LeaderBoardItemViewState) object, fieldId);
            case 3:
                return onRankerThreeChanged((LeaderBoardItemViewState) object, fieldId);
            case 4:
                return onRankerFourChanged((LeaderBoardItemViewState) object, fieldId);
            case 5:
                return onRankerFiveChanged((LeaderBoardItemViewState) object, fieldId);
            case 6:
                return onRankerSixChanged((LeaderBoardItemViewState) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any variable id other than state and viewModel, so the caller knows
        // the variable does not belong to this layout.
        if (BR.state == variableId) {
            setState((LeaderBoardItemViewState) variable);
        } else if (BR.viewModel != variableId) {
            return false;
        } else {
            setViewModel((LeaderboardViewModel) variable);
        }
        return true;
    }
}
