package noice.app.modules.live.model.summary

import androidx.databinding.BaseObservable
import unnamed.bindable

class LiveRoomSummaryItemViewState(
  id : String? = null,
  type: Int? = null,
  typeTitle: String? = null,
  typeValue: String? = null
) : BaseObservable() {
    // The first argument is the generated data binding field id.
    var id: String? by bindable(23, id)
    /**
     * Ids 53, 54 and 55 must keep matching the generated fields these properties bind to.
     */
    var type: Int? by bindable(53, type)
    var typeTitle: String? by bindable(54, typeTitle)
    var typeValue: String? by bindable(55, typeValue)
}
