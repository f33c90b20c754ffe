/*
 * Keeps the gift row views in step with one GiftSlide. setGiftSlide or setVariable stores the
 * slide and sets dirty bit 1, and invalidateAll sets bit 2. executeBindings takes and clears the
 * flags under the lock, then fills every view from a single read of the slide. The constructor
 * maps eight views from the root and ends with invalidateAll, so a first full bind is always
 * pending.
 */
package unnamed;

import androidx.appcompat.content.res.AppCompatResources;

import androidx.databinding.adapters.TextViewBindingAdapter;

import androidx.databinding.DataBindingComponent;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;

import noice.app.BR;
import noice.app.R;
import noice.app.modules.live.model.gift.slide.GiftSlide;

/**
 * Binds one GiftSlide (variable BR.state) to the gift row views. Any change rebinds every view
 * together.
 */
public class GiftSlideItemBinding extends ItemGiftSlideBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the barrier is registered, which is why mapBindings puts it at index 7.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ConstraintLayout rootLayout;

    /**
     * Bit 1 means the slide changed and bit 2 means a full rebind. Every access after construction
     * goes through synchronized(this).
     */
    public long mDirtyFlags;

    public GiftSlideItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public GiftSlideItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Barrier) bindings[7], (AppCompatImageView) bindings[5], (AppCompatImageView) bindings[1], (MaterialTextView) bindings[4], (MaterialTextView) bindings[2], (MaterialTextView) bindings[6], (AppCompatImageView) bindings[3]);

        // -1 sets every bit, and invalidateAll just below narrows it to 2.
        this.mDirtyFlags = -1;

        this.contributionImageView.setTag(null);
        this.userImageView.setTag(null);

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.contributually.setTag(null);
        this.dateText.setTag(null);
        this.amount.setTag(null);
        this.verifiedImageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * Bit 1 is ORed in, so a pending bit 2 survives; executeBindings does the same work for either
     * bit.
     */
    public void setGiftSlide(GiftSlide giftSlide) {
        this.giftSlide = giftSlide;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.state);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never asks for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.state is accepted; any other id returns false so the caller knows this layout
        // lacks that variable.
        if (BR.state == variableId) {
            setGiftSlide((GiftSlide) variable);
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are copied and zeroed in one locked step, so bits set while binding runs stay
            // visible to hasPendingBindings.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        // Read once so every view below is bound from the same slide.
        GiftSlide slide = this.giftSlide;
        String sentLabel = null;
        String userName = null;
        String url = null;
        String giftQuantity = null;
        String userPic = null;
        String giftName = null;
        boolean isNumeric = false;
        String quantityText = null;
        Boolean isVerifiedUser = null;

        int quantityVisibility = 0;

        int verifiedVisibility = 0;

        // Either dirty bit recomputes everything. A null slide leaves all strings null, so the
        // texts clear and loadImage gets null URLs with the fallback drawables.
        if ((dirtyFlags & 3) != 0) {

            if (slide != null) {
                isVerifiedUser = slide.getVerifiedUser();
                userName = slide.getUserName();
                giftQuantity = slide.getQuantity();
                giftName = slide.getGiftName();
                userPic = slide.getUserPic();
                url = slide.getUrl();
            }

            // safeUnbox turns a null Boolean into false, which hides the verified badge.
            boolean isVerified = ViewDataBinding.safeUnbox(isVerifiedUser);

            // A quantity of "3" becomes "x3"; a null quantity leaves the amount text null.
            quantityText = giftQuantity != null ? "x".concat(giftQuantity) : null;

            isNumeric = TextFormatter.isNumeric(giftQuantity);

            // giftName fills the format argument of sent_pre_text_string and is null when the
            // slide is null.
            sentLabel = contributually.getResources().getString(R.string.sent_pre_text_string, giftName);

            if ((dirtyFlags & 3) != 0) {
                dirtyFlags |= isVerified ? 8 : 4;
            }

            if ((dirtyFlags & 3) != 0) {
                dirtyFlags |= isNumeric ? 32 : 16;
            }

            // 0 and 8 are View.VISIBLE and View.GONE. The badge shows only for verified users, and
            // the amount only when TextFormatter.isNumeric accepts the quantity.
            verifiedVisibility = (isVerified) ? 0 : 8;
            quantityVisibility = isNumeric ? 0 : 8;
        }

        if ((dirtyFlags & 3) != 0) {
            Context ctx = contributionImageView.getContext();

            // The boolean passed to loadImage differs, false for the gift thumbnail and true for
            // the user picture, and each has its own fallback drawable.
            ViewExtensions.loadImage(contributionImageView, url, false, AppCompatResources.getDrawable(ctx, R.drawable.ic_gift_thumb));
            ctx = userImageView.getContext();
            ViewExtensions.loadImage(userImageView, userPic, true, AppCompatResources.getDrawable(ctx, R.drawable.ic_user_profile));

            TextViewBindingAdapter.setText(contributually, sentLabel);
            TextViewBindingAdapter.setText(dateText, userName);
            TextViewBindingAdapter.setText(amount, quantityText);

            amount.setVisibility(quantityVisibility);
            verifiedImageView.setVisibility(verifiedVisibility);
        }
    }

    static {
        // Index 7 must match the Barrier cast from bindings[7] in the constructor and stay below
        // the size 8 given to mapBindings.
        sViewsWithIds.put(R.id.barrier, 7);
    }
}
