/*
 * Binds the VIP subscription screen's views to a VipSubscriptionViewModel and a PackageState
 * through dirty bits in mDirtyFlags. Variable setters and observable change callbacks OR bits into
 * the mask and request a rebind, and F later snapshots and clears the mask and recomputes only the
 * view values whose bit mask overlaps it. Observables read in F are passed to A0 or z0 under local
 * ids 0 to 5, which n0 maps back to bits 1 to 32. Bits 64 and 128 mark a new packageState or
 * viewModel, 256 a full rebind, and 0x200 and 0x400 are set inside F to pick which package list to
 * fetch.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.ArrayList;
import java.util.List;

import noice.app.modules.coins.model.SubscriptionPackage;
import noice.app.modules.coins.viewmodel.VipSubscriptionViewModel;
import noice.app.views.ErrorView;

public class VipSubscriptionBinding extends VipSubscriptionBindingBase {
    public static final ViewDataBinding.i sIncludes;
    /**
     * Unbound views map to slots 10 to 22 of the array from m0; slots 0 to 9 hold the bound views
     * whose tags the constructor clears.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ConstraintLayout mboundView0;
    public final CircularProgressIndicator mboundView9;
    /**
     * Bits 1, 2, 4, 8, 16 and 32 follow local ids 0 to 5 through n0, 64 is packageState, 128
     * viewModel and 256 the full rebind from j0.
     */
    public long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds.put(noice.app.R.id.line, 10);
        sViewsWithIds.put(noice.app.R.id.imgCoinBalance, 11);
        sViewsWithIds.put(noice.app.R.id.txtCoinBalance, 12);
        sViewsWithIds.put(noice.app.R.id.imgCross, 13);
        sViewsWithIds.put(noice.app.R.id.scrollView, 14);
        sViewsWithIds.put(noice.app.R.id.benefitTitle, 15);
        sViewsWithIds.put(noice.app.R.id.termsAndConditions, 16);
        sViewsWithIds.put(noice.app.R.id.coinLayout, 17);
        sViewsWithIds.put(noice.app.R.id.coinsToPurchase, 18);
        sViewsWithIds.put(noice.app.R.id.line3, 19);
        sViewsWithIds.put(noice.app.R.id.myCoins, 20);
        sViewsWithIds.put(noice.app.R.id.coinBalance, 21);
        sViewsWithIds.put(noice.app.R.id.errorView, 22);
    }

    public VipSubscriptionBinding(WX bindingComponent, final View view) {
        // 23 slots: the 10 bound views plus the 13 ids listed in sViewsWithIds.
        this(bindingComponent, view, ViewDataBinding.m0(bindingComponent, view, 23, sIncludes, sViewsWithIds));
    }

    public VipSubscriptionBinding(WX bindingComponent, View view, Object[] views) {
        // The 6 matches the six local field ids that n0 handles.
        super(bindingComponent, view, 6, (RecyclerView) views[3], (TextView) views[15], (TextView) views[21], (LinearLayout) views[17], (TextView) views[4], (LinearLayout) views[18], (ErrorView) views[22], (TextView) views[1], (ImageView) views[11], (ImageView) views[13], (View) views[10], (View) views[19], (LinearLayout) views[20], (RecyclerView) views[2], (MaterialButton) views[8], (NestedScrollView) views[14], (TextView) views[16], (TextView) views[7], (TextView) views[5], (TextView) views[12], (MaterialButton) views[6]);
        // -1 marks every bit until j0 at the end of the constructor replaces it with 256.
        this.mDirtyFlags = -1;
        this.packageList.setTag(null);
        this.subscribeText.setTag(null);
        this.purchaseText.setTag(null);
        this.mboundView0 = (ConstraintLayout) views[0];
        this.mboundView0.setTag(null);
        this.mboundView9 = (CircularProgressIndicator) views[9];
        this.mboundView9.setTag(null);
        this.priceList.setTag(null);
        this.trialOrPayButton.setTag(null);
        this.infoText.setTag(null);
        this.priceText.setTag(null);
        this.actionButton.setTag(null);
        w0(view);
        // Bit 256 is in every mask F checks (0x148, 0x150, 0x181, 0x182, 0x184, 0x1a0, 0x1c8), so
        // the first pass computes every value.
        j0();
    }

    @Override
    public boolean h0() {
        synchronized (this) {
            // Stays true from any setter or change callback until F clears the mask.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void j0() {
        synchronized (this) {
            // Plain assignment rather than OR: pending bits are dropped, which is harmless because
            // 256 alone triggers every branch.
            this.mDirtyFlags = 256;
        }
        r0();
    }

    @Override
    public boolean n0(int localFieldId, Object object, int fieldId) {
        // Ids follow the registrations in F: 0 action visibility, 1 info visibility, 2
        // trial-or-pay visibility, 3 selected price, 4 prices LiveData, 5 loading.
        switch (localFieldId) {
            case 0:
                return onChangePriceText((pA1) object, fieldId);
            case 1:
                return onChangeTitleText((pA1) object, fieldId);
            case 2:
                return onChangeSubtitleText((pA1) object, fieldId);
            case 3:
                return onChangeDescriptionText((pA1) object, fieldId);
            case 4:
                return onChangePackageList((ApiCall) object, fieldId);
            case 5:
                return onChangeEmptyState((mA1) object, fieldId);
            default:
                return false;
        }
    }

    public final boolean onChangePriceText(pA1 observable, int fieldId) {
        // Any fieldId other than 0 returns false and leaves the flags untouched.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    public final boolean onChangeTitleText(pA1 observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    public final boolean onChangeSubtitleText(pA1 observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    public final boolean onChangeDescriptionText(pA1 observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    public final boolean onChangePackageList(ApiCall apiCall, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    private boolean onChangeEmptyState(mA1 observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    @Override
    public boolean x0(int variableId, Object variable) {
        // 61 binds packageState and 60 binds viewModel; any other id returns false without
        // changing state.
        if (61 == variableId) {
            setPackageState((PackageState) variable);
        } else if (60 != variableId) {
            return false;
        } else {
            setViewModel((VipSubscriptionViewModel) variable);
        }
        return true;
    }

    @Override
    public void setViewModel(VipSubscriptionViewModel vipSubscriptionViewModel) {
        // Bit 128 reruns labels, visibilities and loading, but not the package list, price text or
        // price list, whose masks 0x148 and 0x150 leave it out.
        this.viewModel = vipSubscriptionViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 128;
        }
        notifyPropertyChanged(60);
        super.r0();
    }

    @Override
    public void setPackageState(PackageState packageState) {
        // Bit 64 reruns the price, package-list and price-list parts, but not visibility (0x187)
        // or loading (0x1a0), which read only from viewModel.
        this.packageState = packageState;
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        notifyPropertyChanged(61);
        super.r0();
    }

    @Override
    public void F() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so a change signalled while F runs sets fresh
            // bits for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        PackageState packageState = this.packageState;
        VipSubscriptionViewModel viewModel = this.viewModel;
        ArrayList noItems = null;
        SubscriptionPackage.SubscriptionPrice subscriptionPrice;
        int isEpisodePackage;
        String formattedPrice;
        List prices;
        // 0x1d8 is 256, 128, 64, 16 and 8: packageState is read only after a full rebind, a new
        // model, a new state, or a price or prices change.
        if ((0x1d8L & dirtyFlags) != 0L) {
            if ((dirtyFlags & 0x1c8L) != 0L) {
                pA1 selectedPrice;
                if (packageState != null) {
                    selectedPrice = packageState.getSelectedPrice();
                } else {
                    selectedPrice = null;
                }
                // Id 3 is the case n0 maps to bit 8, so a later change of the selected price
                // reruns this branch; it is passed even when null.
                A0(3, selectedPrice);
                if (selectedPrice != null) {
                    subscriptionPrice = (SubscriptionPackage.SubscriptionPrice) selectedPrice.c();
                } else {
                    subscriptionPrice = null;
                }
                // 0x148 leaves out 128, so a viewModel-only change reuses the old price text and
                // package list.
                long priceFlags = dirtyFlags & 0x148L;
                if (priceFlags != 0L) {
                    String packageId;
                    Integer price;
                    if (subscriptionPrice != null) {
                        packageId = subscriptionPrice.getPackageId();
                        price = subscriptionPrice.getPrice();
                    } else {
                        packageId = null;
                        price = null;
                    }
                    // A null packageId, from a missing state or price, counts as not the episode
                    // package.
                    if ("EPISODE_PACKAGE_ID".equals(packageId)) {
                        isEpisodePackage = 1;
                    } else {
                        isEpisodePackage = 0;
                    }
                    // price is null when no price is selected; it goes through s0 before
                    // formatting.
                    int priceValue = ViewDataBinding.s0(price);
                    if (priceFlags != 0L) {
                        // Marks which package list the selected price picks
                        if (isEpisodePackage != 0) {
                            // These bits exist only in the local copy and decide whether
                            // getEpisodeItems or getDefaultItems is called further down.
                            dirtyFlags |= 0x400L;
                        } else {
                            dirtyFlags |= 0x200L;
                        }
                    }
                    formattedPrice = AppUtils.Companion.formatWithCommas(priceValue);
                } else {
                    formattedPrice = null;
                    isEpisodePackage = 0;
                }
            } else {
                formattedPrice = null;
                subscriptionPrice = null;
                isEpisodePackage = 0;
            }
            // The price list is reread after a prices change (16), a new packageState (64) or a
            // full rebind.
            if ((dirtyFlags & 0x150L) != 0L) {
                LiveData pricesData;
                if (packageState != null) {
                    pricesData = packageState.getPrices();
                } else {
                    pricesData = null;
                }
                // The LiveData goes through z0 rather than A0, under id 4, which n0 maps to bit
                // 16.
                z0(4, pricesData);
                if (pricesData != null) {
                    prices = (List) pricesData.f();
                } else {
                    prices = null;
                }
            } else {
                prices = null;
            }
        } else {
            formattedPrice = null;
            subscriptionPrice = null;
            prices = null;
            isEpisodePackage = 0;
        }
        String trialOrPayLabel;
        String actionLabel;
        boolean infoVisible;
        boolean trialOrPayVisible;
        boolean loading;
        String subscribeLabel;
        boolean actionVisible;
        String purchaseLabel;
        // 0x1ef is every bit except 16, so a prices-only change skips labels, visibilities and
        // loading.
        if ((0x1efL & dirtyFlags) != 0L) {
            // Labels need a viewModel; when it is null all four stay null and are still written to
            // the views.
            if ((dirtyFlags & 0x1c8L) != 0L && viewModel != null) {
                trialOrPayLabel = viewModel.getTrialOrPayLabel(subscriptionPrice);
                subscribeLabel = viewModel.getSubscribeLabel(subscriptionPrice);
                purchaseLabel = viewModel.getPurchaseLabel(subscriptionPrice);
                actionLabel = viewModel.getActionLabel(subscriptionPrice);
            } else {
                actionLabel = null;
                trialOrPayLabel = null;
                subscribeLabel = null;
                purchaseLabel = null;
            }
            // These visibility observables come from viewModel.getPackageState(), not from the
            // bound packageState variable.
            if ((dirtyFlags & 0x187L) != 0L) {
                PackageState viewModelState;
                if (viewModel != null) {
                    viewModelState = viewModel.getPackageState();
                } else {
                    viewModelState = null;
                }
                if ((dirtyFlags & 0x181L) != 0L) {
                    pA1 actionVisibility;
                    if (viewModelState != null) {
                        actionVisibility = viewModelState.getActionVisible();
                    } else {
                        actionVisibility = null;
                    }
                    A0(0, actionVisibility);
                    // A missing observable gives a null Boolean, which goes through t0.
                    actionVisible = ViewDataBinding.t0(actionVisibility != null ? (Boolean) actionVisibility.c() : null);
                } else {
                    actionVisible = false;
                }
                if ((dirtyFlags & 0x182L) != 0L) {
                    pA1 infoVisibility;
                    if (viewModelState != null) {
                        infoVisibility = viewModelState.getInfoVisible();
                    } else {
                        infoVisibility = null;
                    }
                    A0(1, infoVisibility);
                    infoVisible = ViewDataBinding.t0(infoVisibility != null ? (Boolean) infoVisibility.c() : null);
                } else {
                    infoVisible = false;
                }
                if ((dirtyFlags & 0x184L) != 0L) {
                    pA1 trialOrPayVisibility;
                    if (viewModelState != null) {
                        trialOrPayVisibility = viewModelState.getTrialOrPayVisible();
                    } else {
                        trialOrPayVisibility = null;
                    }
                    A0(2, trialOrPayVisibility);
                    trialOrPayVisible = ViewDataBinding.t0(trialOrPayVisibility != null ? (Boolean) trialOrPayVisibility.c() : null);
                } else {
                    trialOrPayVisible = false;
                }
            } else {
                actionVisible = false;
                infoVisible = false;
                trialOrPayVisible = false;
            }
            // Loading is reread after its own change (32), a new viewModel or a full rebind.
            if ((dirtyFlags & 0x1a0L) != 0L) {
                mA1 loadingState;
                if (viewModel != null) {
                    loadingState = viewModel.getLoading();
                } else {
                    loadingState = null;
                }
                A0(5, loadingState);
                if (loadingState != null) {
                    loading = loadingState.c();
                } else {
                    loading = false;
                }
            } else {
                loading = false;
            }
        } else {
            actionLabel = null;
            purchaseLabel = null;
            subscribeLabel = null;
            trialOrPayLabel = null;
            loading = false;
            infoVisible = false;
            trialOrPayVisible = false;
            actionVisible = false;
        }
        // Example: a selected price with packageId "EPISODE_PACKAGE_ID" sets 0x400, so only
        // getEpisodeItems runs; any other id sets 0x200 for getDefaultItems; a null packageState
        // leaves both null.
        ArrayList episodeItems = (0x400L & dirtyFlags) != 0L && packageState != null ? packageState.getEpisodeItems() : null;
        ArrayList defaultItems = (dirtyFlags & 0x200L) != 0L && packageState != null ? packageState.getDefaultItems() : null;
        long packageFlags = dirtyFlags & 0x148L;
        // noItems (null) is chosen only when packageFlags is 0, and then setItems is not called.
        ArrayList packageItems = packageFlags != 0L ? isEpisodePackage != 0 ? episodeItems : defaultItems : noItems;
        // The package list and price text share mask 0x148 and always change together.
        if (packageFlags != 0L) {
            RecyclerViewBindings.setItems(this.packageList, packageItems);
            fE2.d(this.priceText, formattedPrice);
        }
        if ((dirtyFlags & 0x1c8L) != 0L) {
            fE2.d(this.subscribeText, subscribeLabel);
            fE2.d(this.purchaseText, purchaseLabel);
            fE2.d(this.trialOrPayButton, trialOrPayLabel);
            fE2.d(this.actionButton, actionLabel);
        }
        if ((dirtyFlags & 0x1a0L) != 0L) {
            // mboundView9 is the progress indicator, visible while the loading value is true.
            ViewExtensions.setVisible(this.mboundView9, loading);
        }
        if ((0x150L & dirtyFlags) != 0L) {
            // prices is null when packageState or its LiveData value is missing, and that null is
            // passed on.
            RecyclerViewBindings.setItems(this.priceList, prices);
        }
        if ((dirtyFlags & 0x184L) != 0L) {
            ViewExtensions.setVisible(this.trialOrPayButton, trialOrPayVisible);
        }
        if ((dirtyFlags & 0x182L) != 0L) {
            ViewExtensions.setVisible(this.infoText, infoVisible);
        }
        if ((dirtyFlags & 0x181L) != 0L) {
            // The action button's visibility uses mask 0x181, separate from its label mask 0x1c8,
            // so each can change without the other.
            ViewExtensions.setVisible(this.actionButton, actionVisible);
        }
    }
}
