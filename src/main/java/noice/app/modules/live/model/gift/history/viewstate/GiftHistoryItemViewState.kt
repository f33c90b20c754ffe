/*
 * Carries one gift-history row for a data-binding layout: constructor arguments only seed
 * observable properties, each delegated to bindable with its own field id on this BaseObservable,
 * and later changes go through the property setters.
 */
package noice.app.modules.live.model.gift.history.viewstate

import androidx.databinding.BaseObservable
import noice.app.modules.live.model.gift.history.GiftHistory
import unnamed.bindable

// The first argument of each delegate is the generated data-binding field id.
class GiftHistoryItemViewState(

    initId: String? = null,
    initCoins: Int? = null,
    initProfilePic: String? = null,
    initProfileName: String? = null,
    initGiftPic: String? = null,
    initGiftName: String? = null,
    initItem: GiftHistory? = null

) : BaseObservable() {

    var id: String? by bindable(23, initId)

    var coins: Int? by bindable(8, initCoins)

    var profilePic: String? by bindable(36, initProfilePic)

    var profileName: String? by bindable(35, initProfileName)

    var giftPic: String? by bindable(20, initGiftPic)

    var giftName: String? by bindable(19, initGiftName)

    /**
     * The source GiftHistory is kept next to the separate display fields, so code holding a row
     * can still reach record data not copied into them.
     */
    var item: GiftHistory? by bindable(28, initItem)
}
