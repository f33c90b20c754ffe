/*
 * Binds a screen's views to a BlockListViewState. It maps the inflated view tree into fields and
 * tracks changed inputs as bits in mDirtyFlags. On each rebind it derives the visibility of a
 * full-screen progress bar, a linear progress indicator and an included empty layout from the
 * state's loading flag and item list. setState and the field-change callbacks only set bits and
 * ask for a rebind. executeBindings later takes and clears those bits under the object lock,
 * applies the result, then rebinds the included layout.
 */
package unnamed;

import androidx.appcompat.content.res.AppCompatResources;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.ArrayList;

import noice.app.BR;
import noice.app.modules.live.model.block.BlockListViewState;
import noice.app.modules.live.model.block.LiveBlockItemViewState;
import noice.app.modules.live.viewmodel.LiveBlockListViewModel;
import noice.app.views.ErrorView;
import noice.app.views.ToolbarView;

public class BlockListBinding extends FragmentLiveBlockBinding
{
    /**
     * Twelve binding slots; the view in slot 1 hosts the included empty layout, which lands in
     * slot 4.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(12);
    /**
     * Maps view ids to their slots in the bindings array, slots 5 to 11.
     */
    public static final SparseIntArray sViewsWithIds;
    /**
     * The constructor's invalidateAll overwrites this with 0x20 before any rebind runs.
     */
    public long mDirtyFlags = -1L;
    public final RelativeLayout rootLayout;
    public final LinearProgressIndicator progressIndicator;
    
    static {
        sIncludes.setIncludes(1, new String[]{"layout_empty_trio"}, new int[]{4}, new int[]{noice.app.R.layout.layout_empty_trio});
        (sViewsWithIds = new SparseIntArray()).put(noice.app.R.id.toolbar, 5);
        BlockListBinding.sViewsWithIds.put(noice.app.R.id.search_layout, 6);
        BlockListBinding.sViewsWithIds.put(noice.app.R.id.searchEditText, 7);
        BlockListBinding.sViewsWithIds.put(noice.app.R.id.crossButton, 8);
        BlockListBinding.sViewsWithIds.put(noice.app.R.id.imgSearch, 9);
        BlockListBinding.sViewsWithIds.put(noice.app.R.id.rvBlock, 10);
        BlockListBinding.sViewsWithIds.put(noice.app.R.id.errorView, 11);
    }
    
    public BlockListBinding(final DataBindingComponent bindingComponent, final View view) {
        // mapBindings walks the view tree once and fills the 12-slot array that the next
        // constructor reads by index.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 12, BlockListBinding.sIncludes, BlockListBinding.sViewsWithIds));
    }
    
    public BlockListBinding(final DataBindingComponent bindingComponent, final View view, final Object[] bindings) {
        // Slot order is 0 root, 1 content layout, 2 progress bar, 3 progress indicator, 4 included
        // empty layout, and 5 to 11 the id-mapped views. The 2 is the count of observed fields,
        // matching local ids 0 and 1 in onFieldChange.
        super(bindingComponent, view, 2, (ConstraintLayout)bindings[1], (ImageView)bindings[8], (ErrorView)bindings[11], (ImageView)bindings[9], (LayoutEmptyTrioBinding)bindings[4], (ProgressBar)bindings[2], (RecyclerView)bindings[10], (EditText)bindings[7], (LinearLayout)bindings[6], (ToolbarView)bindings[5]);
        this.contentLayout.setTag(null);
        this.setContainedBinding(this.emptyLayout);
        this.rootLayout = (RelativeLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.progressIndicator = (LinearProgressIndicator)bindings[3];
        this.progressIndicator.setTag(null);
        this.progressBar.setTag(null);
        this.setRootTag(view);
        // Marks everything dirty, so the first pass applies the empty-layout content and all
        // visibilities.
        this.invalidateAll();
    }
    
    @Override
    public void executeBindings() {
        long mDirtyFlags;
        // Takes the bits and clears them under the lock, so a change that arrives during binding
        // sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final BlockListViewState state = this.mState;
        // 0x39 covers the state object (0x1), its two observed properties (0x8, 0x10) and
        // invalidateAll (0x20); any of them means the state must be read again.
        final long stateDirty = mDirtyFlags & 0x39L;
        boolean loading;
        boolean empty;
        if (stateDirty != 0L) {
            ArrayList<LiveBlockItemViewState> items;
            if (state != null) {
                loading = state.getLoading();
                items = state.getItems();
            }
            else {
                // A null state binds as not loading with no list, so the bar, the indicator and
                // the empty layout all end up hidden.
                items = null;
                loading = false;
            }
            if (stateDirty != 0L) {
                // These extra bits record which branch each flag took; the lines below test them
                // before evaluating !loading and !empty.
                mDirtyFlags |= loading ? 8704L : 4352L;
            }
            if (items != null) {
                empty = items.isEmpty();
            }
            else {
                // A null list counts as not empty, so the empty layout stays hidden until a list
                // arrives.
                empty = false;
            }
            if ((mDirtyFlags & 0x39L) != 0L) {
                mDirtyFlags |= empty ? 0x800L : 0x400L;
            }
        }
        else {
            empty = false;
            loading = false;
        }
        final long progressBarDirty = mDirtyFlags & 0x39L;
        int progressBarVisibility;
        if (progressBarDirty != 0L) {
            // The full-screen bar shows only while loading with nothing to show yet: loading=true
            // with an empty list gives VISIBLE (0), and any other case gives GONE (8).
            final boolean loadingAndEmpty = loading ? empty : false;
            if (progressBarDirty != 0L) {
                mDirtyFlags |= loadingAndEmpty ? 32768L : 16384L;
            }
            progressBarVisibility = loadingAndEmpty ? 0 : 8;
        }
        else {
            progressBarVisibility = 0;
        }
        // The empty layout needs an empty list and no loading; the indicator needs loading over a
        // non-empty list. Example: loading=true with 3 items shows only the indicator, and
        // loading=false with 0 items shows only the empty layout.
        boolean showEmpty = (0x800L & mDirtyFlags) != 0L ? !loading : false;
        boolean showProgressIndicator = (0x2000L & mDirtyFlags) != 0L ? !empty : false;
        final long bindDirty = mDirtyFlags & 0x39L;
        boolean emptyVisible = false;
        int progressIndicatorVisibility;
        if (bindDirty != 0L) {
            if (!empty) {
                showEmpty = false;
            }
            if (!loading) {
                showProgressIndicator = false;
            }
            if (bindDirty != 0L) {
                mDirtyFlags |= showProgressIndicator ? 128L : 64L;
            }
            progressIndicatorVisibility = showProgressIndicator ? 0 : 8;
            emptyVisible = showEmpty;
        }
        else {
            progressIndicatorVisibility = 0;
        }
        // Only invalidateAll sets bit 0x20, so these fixed texts and the image are applied once
        // per full invalidation, not on every state change.
        if ((mDirtyFlags & 0x20L) != 0L) {
            this.emptyLayout.setDescription(this.getRoot().getResources().getString(noice.app.R.string.empty_blocked_users_description));
            this.emptyLayout.setImage(AppCompatResources.getDrawable(this.getRoot().getContext(), noice.app.R.drawable.ic_blocked_empty));
            this.emptyLayout.setTitle(this.getRoot().getResources().getString(noice.app.R.string.empty_blocked_users_title));
        }
        if ((mDirtyFlags & 0x39L) != 0L) {
            ViewExtensions.setVisible(this.emptyLayout.getRoot(), emptyVisible);
            this.progressIndicator.setVisibility(progressIndicatorVisibility);
            this.progressBar.setVisibility(progressBarVisibility);
        }
        // Runs even when none of this binding's bits were set, so changes inside the included
        // layout (bit 0x2) still get applied.
        ViewDataBinding.executeBindingsOn(this.emptyLayout);
    }
    
    @Override
    public void setState(final BlockListViewState state) {
        // Local field 0 observes the state object, so its property changes reach onChangeState.
        this.updateRegistration(0, state);
        this.mState = state;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        // Lets outer observers of this binding see that viewState changed.
        this.notifyPropertyChanged(BR.viewState);
        super.requestRebind();
    }
    
    @Override
    public void setViewModel(final LiveBlockListViewModel viewModel) {
        // Only stored: no dirty bit is set and no rebind is requested.
        this.mViewModel = viewModel;
    }
    
    @Override
    public boolean hasPendingBindings() {
        // Pending if this binding has unapplied bits, or if the included layout has its own.
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return this.emptyLayout.hasPendingBindings();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR. 0x20 alone still falls in the 0x39 mask, so the
            // next pass reads the state again and also reapplies the fixed empty-layout content.
            this.mDirtyFlags = 32L;
        }
        this.emptyLayout.invalidateAll();
        this.requestRebind();
    }
    
    @Override
    public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Ids match the updateRegistration slots: 0 is the state and 1 the included empty layout.
        // Returning true asks the framework to rebind.
        switch (localFieldId) {
            default: {
                return false;
            }
            case 1: {
                return this.onChangeLayoutFlag((LayoutEmptyTrioBinding)object, fieldId);
            }
            case 0: {
                return this.onChangeState((BlockListViewState)object, fieldId);
            }
        }
    }
    
    public final boolean onChangeState(final BlockListViewState blockListViewState, final int fieldId) {
        // A whole-object change sets the same bit as setState. Property ids 32 and 30 set their
        // own bits inside the 0x39 mask, and any other property is ignored.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        if (fieldId == 32) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
                return true;
            }
        }
        if (fieldId == 30) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }
    
    public final boolean onChangeLayoutFlag(final LayoutEmptyTrioBinding layoutEmptyTrioBinding, final int fieldId) {
        // Only whole-object changes of the included layout count. Bit 0x2 lies outside 0x39, so it
        // updates none of this binding's own views and only leads to the included layout's rebind.
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
            return true;
        }
    }
    
    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // Returns false for an unknown variable id, so the caller can tell the variable was not
        // consumed.
        if (BR.viewState == variableId) {
            this.setState((BlockListViewState)variable);
        }
        else {
            if (BR.viewModel != variableId) {
                return false;
            }
            this.setViewModel((LiveBlockListViewModel)variable);
        }
        return true;
    }
}
