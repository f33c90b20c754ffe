/*
 * Binds one row of a live block list to a LiveBlockItemViewState and a LiveBlockListViewModel.
 * Setters and observed field changes set bits in dirtyFlags and request a rebind. executeBindings
 * then takes and clears those bits under the lock and updates only the views they cover. The row
 * shows the user's image, names and a creator badge. Its action button reports clicks through a
 * ClickCallback to onCallbackClick, which hands the current state to the view model.
 */
package unnamed;

import androidx.appcompat.content.res.AppCompatResources;

import androidx.databinding.adapters.TextViewBindingAdapter;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

import noice.app.BR;
import noice.app.model.user.User;
import noice.app.modules.live.model.block.LiveBlockItemViewState;
import noice.app.modules.live.model.block.ModeratedUser;
import noice.app.modules.live.viewmodel.LiveBlockListViewModel;

/**
 * LIVE BlockList item layout
 */
public class LiveBlockItemBinding extends BaseLiveBlockItemBinding implements ClickCallback.Listener {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    public final View.OnClickListener callback;
    /**
     * Pending-change bits: 1 means the state was replaced, 2 the view model was replaced, 4 an
     * observed state field changed, and 8 a full invalidation. Bits 16 and 32 are added during
     * binding to record which badge branch was taken. Every read and write happens under
     * synchronized (this).
     */
    public long dirtyFlags;
    public final ConstraintLayout rootLayout;

    static {
        // Puts the username container in binding slot 6. mapBindings fills a 7-slot array, so
        // slots 0 to 6 are the views cast in the three-argument constructor.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(noice.app.R.id.linearUsername, 6);
    }

    public LiveBlockItemBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    /**
     * Handles observed changes on the registered state and returns true only for the two ids it
     * knows, which tells the caller a rebind is needed.
     */
    public final boolean onFieldChange(LiveBlockItemViewState liveBlockItemViewState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        // Field id 28 sets bit 4, which lies inside the 13 mask, so text, image and badge are
        // rebound without marking the whole state as replaced.
        if (fieldId == 28) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    public void setState(LiveBlockItemViewState liveBlockItemViewState) {
        // Slot 0 matches the localFieldId check in the three-argument onFieldChange, so changes on
        // this state are routed to the typed overload.
        updateRegistration(0, liveBlockItemViewState);
        this.state = liveBlockItemViewState;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.state);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirty;
        String displayName;
        int badgeVisibility;
        String userName;
        String smallImage;
        Boolean isActive;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        LiveBlockItemViewState liveBlockItemViewState = this.state;
        // Mask 13 covers bits 1, 4 and 8. For example, setViewModel alone sets only bit 2; 13 & 2
        // is 0, so no view is touched, because the view model is read only when a click arrives.
        long stateDirty = 13 & dirty;
        if (stateDirty != 0) {
            // A null state, item or user leaves every value null. That clears both texts and
            // passes a null image to loadImage along with the placeholder drawable.
            ModeratedUser item = liveBlockItemViewState != null ? liveBlockItemViewState.getItem() : null;
            User user = item != null ? item.getUser() : null;
            if (user != null) {
                User.CreatorProfile creatorProfile = user.getCreatorProfile();
                smallImage = user.getSmallImage();
                isActive = creatorProfile != null ? creatorProfile.isActive() : null;
                displayName = user.getDisplayName();
                userName = user.getUserName();
            } else {
                isActive = null;
                displayName = null;
                userName = null;
                smallImage = null;
            }
            // safeUnbox turns a null isActive into false, so a user without a creator profile gets
            // badge visibility 8 (View.GONE). Only an active creator gets 0 (View.VISIBLE).
            boolean creatorActive = ViewDataBinding.safeUnbox(isActive);
            if (stateDirty != 0) {
                dirty |= creatorActive ? 32L : 16L;
            }
            badgeVisibility = creatorActive ? 0 : 8;
        } else {
            displayName = null;
            badgeVisibility = 0;
            userName = null;
            smallImage = null;
        }
        // This test equals stateDirty != 0, so the defaults from the else branch never reach the
        // views.
        if ((dirty & 13) != 0) {
            ViewExtensions.loadImage(this.profileImage, smallImage, true, AppCompatResources.getDrawable(this.profileImage.getContext(), noice.app.R.drawable.ic_user_profile));
            this.creatorBadge.setVisibility(badgeVisibility);
            TextViewBindingAdapter.setText(this.displayNameText, displayName);
            TextViewBindingAdapter.setText(this.userNameText, userName);
        }
        // Only invalidateAll sets bit 8, so the click listener is attached on the first binding
        // after construction and after each full invalidation, not on state or view model changes.
        if ((dirty & 8) != 0) {
            this.actionButton.setOnClickListener(this.callback);
        }
    }

    /**
     * sourceId and view are not used because the row has a single callback. Without a view model
     * the click does nothing; with one, even a null state is passed through.
     */
    @Override
    public final void onCallbackClick(int sourceId, View view) {
        LiveBlockItemViewState liveBlockItemViewState = this.state;
        LiveBlockListViewModel liveBlockListViewModel = this.viewModel;
        if (liveBlockListViewModel != null) {
            liveBlockListViewModel.promptUnblock(liveBlockItemViewState);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 8L;
        }
        requestRebind();
    }

    /**
     * Only local field 0, the state registered in setState, is observed; any other slot returns
     * false.
     */
    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onFieldChange((LiveBlockItemViewState) object, fieldId);
    }

    /**
     * Sets bit 2, which no mask in executeBindings tests, so a new view model takes effect at the
     * next click rather than through a view update.
     */
    public void setViewModel(LiveBlockListViewModel liveBlockListViewModel) {
        this.viewModel = liveBlockListViewModel;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Returns false for any id other than state and viewModel, telling the caller the variable
     * does not belong to this layout.
     */
    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        if (BR.state == variableId) {
            setState((LiveBlockItemViewState) variable);
        } else {
            if (BR.viewModel != variableId) {
                return false;
            }
            setViewModel((LiveBlockListViewModel) variable);
        }
        return true;
    }

    /**
     * The bindings array comes from mapBindings, with slot 0 as the root ConstraintLayout and
     * slots 1 to 6 as the child views handed to the base class.
     */
    public LiveBlockItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 1, (ShapeableImageView) bindings[1], (LinearLayout) bindings[6], (ImageView) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[2]);
        // invalidateAll replaces -1 with 8 at the end of this constructor, so the first binding
        // sees only bit 8.
        this.dirtyFlags = -1L;
        this.profileImage.setTag(null);
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.rootLayout = constraintLayout;
        constraintLayout.setTag(null);
        this.creatorBadge.setTag(null);
        this.displayNameText.setTag(null);
        this.actionButton.setTag(null);
        this.userNameText.setTag(null);
        setRootTag(view);
        // The callback must exist before the first binding, which attaches it to the action button
        // under bit 8.
        this.callback = new ClickCallback(this, 1);
        invalidateAll();
    }
}
