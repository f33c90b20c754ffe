/*
 * Binds the leaderboard layout to a view state, a self-visibility Boolean and a view model.
 * Setters and observed field changes set bits in dirtyFlags and request a rebind. executeBindings
 * then takes those bits and updates only the views whose masks they touch. The view state is
 * observed as local field 0 and its own-rank item as local field 1, which is registered again each
 * time the item is re-read. Two view stubs receive values only once inflated, and their nested
 * bindings run at the end of each pass.
 */
package unnamed;

import androidx.databinding.ViewStubProxy;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;

import noice.app.BR;
import noice.app.modules.live.model.leaderboard.LeaderBoardItemViewState;
import noice.app.modules.live.model.leaderboard.LeaderBoardViewState;
import noice.app.modules.live.stream.feature.leaderboard.LeaderboardViewModel;
import noice.app.views.ErrorView;

public class ViewBindingLeaderboard extends LeaderboardBinding {

    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Maps view ids to their slot in the 12-entry bindings array. Slots 0, 1, 2, 4 and 6 are not
     * listed here and are the views whose tags the constructor clears.
     */
    public static final SparseIntArray viewsWithIds;

    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(noice.app.R.id.viewStubEmpty, 3);
        viewsWithIds.put(noice.app.R.id.layoutRankSelfViewStub, 5);
        viewsWithIds.put(noice.app.R.id.line, 7);
        viewsWithIds.put(noice.app.R.id.txtTitle, 8);
        viewsWithIds.put(noice.app.R.id.constraintLayout, 9);
        viewsWithIds.put(noice.app.R.id.tabLayout, 10);
        viewsWithIds.put(noice.app.R.id.errorView, 11);
    }

    /**
     * Bit 1 is view state, 2 the own-rank item, 4 selfVisible, 8 the view model, 16 and 32
     * view-state fields 32 and 30, and 64 everything; higher bits are derived only inside
     * executeBindings. It starts at -1, so every bit is set until invalidateAll assigns 64.
     */
    public long dirtyFlags = -1L;
    public final ConstraintLayout rootLayout;
    public final LinearProgressIndicator loadingIndicator;

    public ViewBindingLeaderboard(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, includedLayouts, viewsWithIds));
    }

    public ViewBindingLeaderboard(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, matching ids 0 and 1 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 2
                , (ConstraintLayout) bindings[9]
                , (ErrorView) bindings[11]
                , (LinearLayoutCompat) bindings[4]
                , new ViewStubProxy((ViewStub) bindings[5])
                , (View) bindings[7]
                , (ProgressBar) bindings[1]
                , (RecyclerView) bindings[2]
                , (TabLayout) bindings[10]
                , (MaterialTextView) bindings[8]
                , new ViewStubProxy((ViewStub) bindings[3])
        );
        this.layoutRankSelf.setTag(null);
        // Both stub proxies are linked to this binding before the first pass runs.
        this.layoutRankSelfViewStub.setContainingBinding(this);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.loadingIndicator = (LinearProgressIndicator) bindings[6];
        this.loadingIndicator.setTag(null);
        this.progressBar.setTag(null);
        this.recyclerView.setTag(null);
        this.viewStubEmpty.setContainingBinding(this);
        setRootTag(root);
        // Marks everything dirty and requests the first rebind, so every view is bound at least
        // once.
        invalidateAll();
    }

    /**
     * Returning true reports that the change was handled. Field ids other than _all, 32, 30 and 29
     * return false and mark nothing.
     */
    public final boolean onChangeViewState(LeaderBoardViewState leaderBoardViewState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        }
        if (fieldId == 32) {
            synchronized (this) {
                this.dirtyFlags |= 16l;
            }
            return true;
        }
        if (fieldId == 30) {
            synchronized (this) {
                this.dirtyFlags |= 32l;
            }
            return true;
        }
        // Field 29 sets bit 2, which re-reads the own-rank item and registers it again as local
        // field 1.
        if (fieldId == 29) {
            synchronized (this) {
                this.dirtyFlags |= 2l;
            }
            return true;
        }
        return false;
    }

    /**
     * Any change on the own-rank item sets only bit 2. That refreshes the stub's state variable
     * and leaves loading, empty and list views alone.
     */
    public final boolean onChangeItemSelf(LeaderBoardItemViewState leaderBoardItemViewState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 2l;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of OR-ing, because 64 alone is in every mask executeBindings tests.
            this.dirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId
            , Object object
            , int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewState((LeaderBoardViewState) object, fieldId);
            case 1 :
                return onChangeItemSelf((LeaderBoardItemViewState) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewState(LeaderBoardViewState viewState) {
        // Moves observation from the old state to the new one, so its later field changes arrive
        // through local field 0.
        updateRegistration(0, viewState);
        this.viewState = viewState;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.viewState);
        super.requestRebind();
    }

    @Override
    public void setSelfVisible(Boolean visible) {
        // selfVisible is a plain Boolean and is not observed, so only this setter marks bit 4.
        this.selfVisible = visible;
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public void setViewModel(LeaderboardViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for ids this binding does not own, so the caller can tell the variable was
        // ignored.
        boolean variableSet = true;
        if (BR.viewState == variableId) {
            setViewState((LeaderBoardViewState) variable);
        }
        else if (27 == variableId) {
            setSelfVisible((Boolean) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((LeaderboardViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void executeBindings() {
        // The flags are copied and zeroed under the lock, so a change made during this pass sets
        // fresh bits and gets its own rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        LeaderBoardViewState viewState = this.viewState;
        Boolean visible = this.selfVisible;
        LeaderboardViewModel viewModel = this.viewModel;
        LeaderBoardItemViewState itemSelf = null;
        ArrayList<LeaderBoardItemViewState> items = null;
        int emptyVisibility = 0;
        int loading;
        boolean itemsEmpty;

        // Mask 115 covers view state, own-rank item, fields 32 and 30, and full invalidation. It
        // excludes bits 4 and 8, so those changes skip this reading.
        if ((0b1110011L & dirtyFlags) != 0) {
            long stateDirty = dirtyFlags & 0b1110001L;
            if (stateDirty != 0) {

                if (viewState != null) {
                    loading = viewState.getLoading() ? 1 : 0;
                    items = viewState.getItems();
                }
                else {
                    items = null;
                    loading = 0;
                }

                if (stateDirty != 0) {
                    if (loading != 0) {
                        // Bits 256 and 16384 record loading, and 128 and 8192 record not loading;
                        // of these only 16384 is read below, for the indicator.
                        dirtyFlags |= 0b100000100000000L;
                    }
                    else {
                        dirtyFlags |= 0b10000010000000L;
                    }
                }

                if (items != null) {
                    // A null list counts as not empty, so neither the progress bar nor the empty
                    // view shows for it.
                    itemsEmpty = items.isEmpty();
                }
                else {
                    itemsEmpty = false;
                }

                if ((0b1110001L & dirtyFlags) != 0) {
                    if (itemsEmpty) {
                        // Bit 4096 marks an empty list and enables the empty-view value below; bit
                        // 2048 marks a non-empty one.
                        dirtyFlags |= 0b1000000000000L;
                    }
                    else {
                        dirtyFlags |= 0b100000000000L;
                    }
                }
            }
            else {
                items = null;
                itemsEmpty = false;
                loading = 0;
            }

            // Mask 67 means the state was replaced, the own-rank item changed, or a full refresh.
            if ((0b1000011L & dirtyFlags) != 0) {

                if (viewState != null) {
                    itemSelf = viewState.getItemSelf();
                }
                // With a null view state, itemSelf stays null and the registration on local field
                // 1 is dropped.
                updateRegistration(1, itemSelf);
            }
        }
        else {
            itemSelf = null;
            itemsEmpty = false;
            loading = 0;
        }

        // The own-rank row is shown only while the self flag is off
        boolean layoutRankSelfVisible = (0b1000100L & dirtyFlags) != 0
                ? ViewDataBinding.safeUnbox(Boolean.valueOf(!ViewDataBinding.safeUnbox(visible)))
                : false;
        long stateFlags = dirtyFlags & 0b1110001L;
        // The progress bar shows only while loading an empty list. Example: loading true with an
        // empty list gives progressVisible true, showEmpty 1^1 = 0 and indicatorVisible false.
        boolean progressVisible = stateFlags != 0 ? loading != 0 ? itemsEmpty : false : false;
        int showEmpty;
        if ((0b1000000000000L & dirtyFlags) != 0) {
            // For an empty list, the empty view shows only when not loading: loading 0 gives 0^1 =
            // 1.
            showEmpty = loading ^ 1;
        }
        else {
            showEmpty = 0;
        }
        // Before the overrides below, the indicator is taken as the inverse of itemsEmpty.
        boolean indicatorVisible = (0b100000000000000L & dirtyFlags) != 0 ? !itemsEmpty : false;

        // These overrides keep the three states apart. A non-empty list clears showEmpty, and not
        // loading hides the indicator, so at most one of progress, indicator or empty view is on.
        if (stateFlags != 0) {
            if (!itemsEmpty) {
                showEmpty = 0;
            }
            if (loading == 0) {
                indicatorVisible = false;
            }
            if (stateFlags != 0) {
                if (showEmpty != 0) {
                    dirtyFlags |= 0b10000000000L;
                }
                else {
                    dirtyFlags |= 0b1000000000L;
                }
            }
            if (showEmpty == 0) {
                // 8 is View.GONE; the value stays 0, View.VISIBLE, only when the empty view should
                // show.
                emptyVisibility = 8;
            }
        }
        else {
            indicatorVisible = false;
        }

        if ((0b1000100L & dirtyFlags) != 0) {
            ViewExtensions.setVisible(this.layoutRankSelf, layoutRankSelfVisible);
        }
        if ((0b1000011L & dirtyFlags) != 0) {
            // itemSelf and viewModel reach the own-rank stub only if it is already inflated.
            if (this.layoutRankSelfViewStub.isInflated()) {
                this.layoutRankSelfViewStub.getBinding().setVariable(BR.state, itemSelf);
            }
        }

        if ((0b1001000L & dirtyFlags) != 0) {
            if (this.layoutRankSelfViewStub.isInflated()) {
                this.layoutRankSelfViewStub.getBinding().setVariable(BR.viewModel, viewModel);
            }
        }

        if ((0b1110001L & dirtyFlags) != 0) {
            ViewExtensions.setVisible(this.loadingIndicator, indicatorVisible);
            ViewExtensions.setVisible(this.progressBar, progressVisible);
            if (this.viewStubEmpty.isInflated()) {
                this.viewStubEmpty.getBinding().setVariable(24, showEmpty != 0);
            }

            // A ViewStub set to VISIBLE inflates itself, so showing the empty state inflates it.
            // After that, the empty flag goes through variable 24 instead.
            if (!this.viewStubEmpty.isInflated()) {
                this.viewStubEmpty.getViewStub().setVisibility(emptyVisibility);
            }
        }

        // Mask 97 leaves out bit 16, so a field-32 change alone does not reset the list.
        if ((0b1100001 & dirtyFlags) != 0) {
            RecyclerViewBindings.setItems(this.recyclerView, items);
        }

        // The nested bindings run now, so values set on the stubs take effect within this same
        // pass.
        if (this.layoutRankSelfViewStub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.layoutRankSelfViewStub.getBinding());
        }
        if (this.viewStubEmpty.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.viewStubEmpty.getBinding());
        }
    }
}
