/*
 * Observable state for choosing and sending a gift: the GiftItemViewState list, the selected and
 * default entries, loading flags for the list and the action button, the quantity to send, wallet
 * data and the gift currently being sent. Each property is declared through bindable with its own
 * BR id and is seeded from the matching constructor argument.
 */
package noice.app.modules.live.model.gift.viewstate

import androidx.databinding.BaseObservable
import noice.app.BR
import noice.app.modules.coins.model.Wallet
import unnamed.bindable

class GiftViewState(
    initItems: ArrayList<GiftItemViewState> = arrayListOf(),
    initSelectedItem: GiftItemViewState? = null,
    initSelectedIndex: Int? = 0,
    initDefaultItem: GiftItemViewState? = null,
    initLoading: Boolean = true,
    initButtonActionLoading: Boolean = false,
    initSendGiftQuantity: String? = "1",
    initTotalApiMetaCount: Int? = null,
    initWallet: Wallet? = null,
    initWalletCoins: String? = null,
    sendingGiftTriplet: Triple<GiftItemViewState, String, String>? = null
) : BaseObservable() {

    var items: ArrayList<GiftItemViewState> by bindable(BR.items, initItems)

    var selectedItem: GiftItemViewState? by bindable(BR.selectedItem, initSelectedItem)

    /**
     * selectedIndex is nullable and defaults to 0 while selectedItem defaults to null, and this
     * class does nothing to keep the two in step.
     */
    var selectedIndex: Int? by bindable(BR.selectedIndex, initSelectedIndex)

    var defaultItem: GiftItemViewState? by bindable(BR.defaultItem, initDefaultItem)

    var loading: Boolean by bindable(BR.loading, initLoading)

    var buttonActionLoading: Boolean by bindable(BR.buttonActionLoading, initButtonActionLoading)

    /**
     * The quantity is kept as text and starts at "1".
     */
    var sendGiftQuantity: String? by bindable(BR.sendGiftQuantity, initSendGiftQuantity)

    var totalApiMetaCount: Int? by bindable(BR.totalApiMetaCount, initTotalApiMetaCount)

    var wallet: Wallet? by bindable(BR.wallet, initWallet)

    var walletCoins: String? by bindable(BR.walletCoins, initWalletCoins)

    var sendingGiftTriplet: Triple<GiftItemViewState, String, String>? by bindable(BR.sendingGiftTriplet, sendingGiftTriplet)
}
