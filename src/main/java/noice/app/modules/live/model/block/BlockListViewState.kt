package noice.app.modules.live.model.block

import androidx.databinding.BaseObservable

import java.util.ArrayList

import unnamed.UIDelegate

/**
 * Starts with loading true and an empty list, so the loading state shows before the first result
 * is assigned.
 */
class BlockListViewState(initItems: ArrayList<LiveBlockItemViewState>? = ArrayList(),
                         initLoading: Boolean = true,
                         initTotalApiMetaCount: Int? = null) : BaseObservable() {

    // Each delegate notifies its data binding field id when the value changes
    var items by UIDelegate(30, initItems)
    var loading by UIDelegate(32, initLoading)
    var totalApiMetaCount by UIDelegate(52, initTotalApiMetaCount)
}
