/*
 * Observable holder that pairs one Gift with a selected flag; both properties are declared through
 * bindable with their own BR id and start from the constructor values.
 */
package noice.app.modules.live.model.gift.viewstate

import androidx.databinding.BaseObservable
import noice.app.BR
import noice.app.modules.live.model.gift.Gift
import unnamed.bindable

class GiftItemViewState(
    initGift: Gift? = null,
    initSelected: Boolean = false
) : BaseObservable() {

    var gift: Gift? by bindable(BR.gift, initGift)

    var selected: Boolean by bindable(BR.selected, initSelected)
}
