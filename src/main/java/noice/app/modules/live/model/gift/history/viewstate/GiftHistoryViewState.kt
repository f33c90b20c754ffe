/*
 * Holds the gift-history screen state as observable properties: the row list, the receiver's
 * wallet, a loading flag and a total count.
 */
package noice.app.modules.live.model.gift.history.viewstate

import androidx.databinding.BaseObservable
import noice.app.modules.coins.model.Wallet
import unnamed.bindable

// The first argument of each delegate is the generated data-binding field id.
class GiftHistoryViewState(

    initItems: ArrayList<GiftHistoryItemViewState> = arrayListOf(),
    initReceiverGiftWallet: Wallet? = Wallet(0, 0, 0, 0, 0),
    initLoading: Boolean = false,
    initTotalApiMetaCount: Int? = null,

    ) : BaseObservable() {

    /**
     * Only assigning a new list passes through the delegate's setter; adding to or removing from
     * the current list in place does not.
     */
    var items: ArrayList<GiftHistoryItemViewState> by bindable(30, initItems)

    /**
     * Defaults to a non-null all-zero Wallet, so it is null only when a caller passes null.
     */
    var receiverWallet: Wallet? by bindable(38, initReceiverGiftWallet)

    var loading: Boolean by bindable(32, initLoading)

    var totalApiMetaCount: Int? by bindable(52, initTotalApiMetaCount)

}
