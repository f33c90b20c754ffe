/*
 * Binds one gift history row. A GiftHistoryItemViewState is its only variable, and executeBindings
 * reads that state's item, sender and gift to fill the avatar, user name, verified badge, gift
 * image, sent text, quantity and total price. Changes arrive through setState, through setVariable
 * with BR.state, or through field notifications from the registered state. Each of these sets bits
 * in dirtyFlags under the instance lock. executeBindings takes and clears those bits under the
 * same lock, and it rewrites every view when any of the low three bits is set. A null state, item,
 * sender or gift is read as null values and does not cause a failure.
 */
package unnamed;

import androidx.appcompat.content.res.AppCompatResources;

import androidx.databinding.adapters.TextViewBindingAdapter;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import noice.app.BR;
import noice.app.R;
import noice.app.model.user.User;
import noice.app.modules.live.model.gift.Config;
import noice.app.modules.live.model.gift.Gift;
import noice.app.modules.live.model.gift.history.GiftHistory;
import noice.app.modules.live.model.gift.history.viewstate.GiftHistoryItemViewState;

public class GiftHistoryItemBinding extends ItemGiftHistoryBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only one view is looked up by id. Its slot, 8, is the first view the constructor passes
        // to the superclass.
        GiftHistoryItemBinding.sViewsWithIds.put(R.id.appCompatImageView2, 8);
    }

    // Bit 1: view state replaced, bit 2: its property 28 changed, bit 4: full rebind.
    public long dirtyFlags;
    public final ConstraintLayout rootLayout;

    public GiftHistoryItemBinding(final DataBindingComponent bindingComponent, final View root) {
        // mapBindings fills a nine-slot array that the next constructor reads. Slot 0 is the root
        // layout, and slot 8 is the view registered in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public GiftHistoryItemBinding(final DataBindingComponent bindingComponent, final View view, final Object[] bindings) {
        // The 1 is the number of observed local fields. Only local field 0, which holds the view
        // state, is ever registered.
        super(bindingComponent, view, 1, (AppCompatImageView) bindings[8], (AppCompatImageView)bindings[5], (ShapeableImageView)bindings[1], (AppCompatImageView)bindings[3], (MaterialTextView)bindings[7], (MaterialTextView)bindings[4], (MaterialTextView)bindings[6], (MaterialTextView)bindings[2]);
        // Starting with every bit set makes hasPendingBindings true at once. invalidateAll below
        // then narrows the flags to the full-rebind bit 4.
        this.dirtyFlags = -1L;
        // Clears the tags that mapBindings used to find these views, so no leftover tag remains on
        // them.
        this.giftImage.setTag(null);
        this.userAvatar.setTag(null);
        this.verifiedBadge.setTag(null);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.priceText.setTag(null);
        this.sentText.setTag(null);
        this.quantityText.setTag(null);
        this.userNameText.setTag(null);

        this.setRootTag(view);
        this.invalidateAll();
    }

    /**
     * BR._all marks the whole state dirty, and property id 28 sets its own bit. Any other id
     * returns false, so that change does not request a rebind.
     */
    public final boolean onChangeState(final GiftHistoryItemViewState giftHistoryItemViewState, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x1;
                return true;
            }
        }
        if (fieldId == 28) {
            synchronized (this) {
                dirtyFlags |= 0x2;
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes and clears the flags in one locked step. A change that arrives during this
            // pass sets fresh bits and schedules another pass, so it is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final GiftHistoryItemViewState viewState = this.viewState;
        // Bits 1, 2 and 4 all lead to the same full recompute; no view depends on just one of
        // them.
        long stateDirty = dirtyFlags & 0x7L;
        String userName;
        String smallImage;
        String quantityLabel;
        String sentLabel;
        int verifiedVisibility;
        int quantityVisibility;
        String imageUrl;
        String priceLabel;
        if (stateDirty != 0x0L) {
            GiftHistory giftHistory;
            if (viewState != null) {
                giftHistory = viewState.getItem();
            }
            else {
                giftHistory = null;
            }
            User sender;
            Gift gift;
            String quantity;
            if (giftHistory != null) {
                sender = giftHistory.getSender();
                gift = giftHistory.getGift();
                quantity = giftHistory.getQuantity();
            }
            else {
                quantity = null;
                sender = null;
                gift = null;
            }
            Boolean verified;
            if (sender != null) {
                verified = sender.isVerified();
                userName = sender.getUserName();
                smallImage = sender.getSmallImage();
            }
            else {
                smallImage = null;
                verified = null;
                userName = null;
            }
            String giftName;
            Integer priceCoins;
            Config config;
            if (gift != null) {
                giftName = gift.getName();
                priceCoins = gift.getPriceInCoins();
                config = gift.getConfig();
            }
            else {
                config = null;
                giftName = null;
                priceCoins = null;
            }
            // The label is built even when the quantity is missing, and visibility hides the view
            // in that case. For a quantity of "3" the label is "x3".
            quantityLabel = "x" + quantity;
            final boolean hasQuantity = TextFormatter.hasValue(quantity);
            if (stateDirty != 0x0L) {
                dirtyFlags |= hasQuantity ? 0x10L : 0x8L;
            }
            // A null verified flag unboxes to false, so the badge stays at 8 (View.GONE), and 0
            // (View.VISIBLE) is used only for verified senders.
            final boolean isVerified = ViewDataBinding.safeUnbox(verified);
            // Fills the localized sent string with the gift name, which is null when there is no
            // gift.
            sentLabel = this.sentText.getResources().getString(R.string.sent_pre_text_string, giftName);
            verifiedVisibility = 8;
            quantityVisibility = hasQuantity ? 0 : 8;
            if ((dirtyFlags & 0x7L) != 0x0L) {
                dirtyFlags |= isVerified ? 0x40L : 0x20L;
            }
            final String priceCoinsText = priceCoins != null ? priceCoins.toString() : null;
            Config.Image image;
            if (config != null) {
                image = config.getImage();
            }
            else {
                image = null;
            }
            if (isVerified) {
                verifiedVisibility = 0;
            }
            // Multiplies the unit price in coins by the quantity, both passed as text, before
            // formatting. For example, a 10-coin gift sent 3 times passes "10" and "3".
            final String totalPrice = TextFormatter.multiplyPrice(priceCoinsText, quantity);
            // Uses the list-size image URL, or null when the gift has no config or no image. The
            // default thumbnail drawable is passed alongside it below.
            imageUrl = image != null ? image.getListUrl() : null;
            priceLabel = TextFormatter.formatPrice(totalPrice);
        }
        else {
            // These placeholder values are never applied, because the view writes below check the
            // same mask, which is zero on this branch.
            quantityVisibility = 0;
            quantityLabel = null;
            priceLabel = null;
            sentLabel = null;
            imageUrl = null;
            smallImage = null;
            userName = null;
            verifiedVisibility = 0;
        }
        // Rewrites every bound view in one pass. The gift thumbnail and user profile drawables are
        // passed as the images' defaults.
        if ((dirtyFlags & 0x7L) != 0x0L) {
            final AppCompatImageView giftImage = this.giftImage;
            ViewExtensions.loadImage(giftImage, imageUrl, false, AppCompatResources.getDrawable(giftImage.getContext(), R.drawable.ic_thumb_default));
            final ShapeableImageView userAvatar = this.userAvatar;
            ViewExtensions.loadImage(userAvatar, smallImage, true, AppCompatResources.getDrawable(userAvatar.getContext(), R.drawable.ic_user_profile));
            this.verifiedBadge.setVisibility(verifiedVisibility);
            TextViewBindingAdapter.setText(this.priceText, priceLabel);
            TextViewBindingAdapter.setText(this.sentText, sentLabel);
            TextViewBindingAdapter.setText(this.quantityText, quantityLabel);
            this.quantityText.setVisibility(quantityVisibility);
            TextViewBindingAdapter.setText(this.userNameText, userName);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with the full-rebind bit alone, since that bit by itself
            // triggers the full recompute.
            this.dirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Only local field 0, the state registered in setState, is observed; notifications for any
        // other field are ignored.
        if (localFieldId != 0) {
            return false;
        }
        return this.onChangeState((GiftHistoryItemViewState)object, fieldId);
    }

    public void setState(final GiftHistoryItemViewState viewState) {
        // Moves the observer from the previous state to this one under local field 0, so only the
        // current state's property changes mark this binding dirty.
        this.updateRegistration(0, viewState);
        this.viewState = viewState;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // BR.state is the only variable id that setVariable accepts.
        this.notifyPropertyChanged(BR.state);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // Any other id returns false, so the caller can tell the variable was not accepted. A
        // value that is not a GiftHistoryItemViewState fails the cast.
        if (BR.state == variableId) {
            this.setState((GiftHistoryItemViewState) variable);
            return true;
        }
        return false;
    }
}
