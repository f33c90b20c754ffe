/*
 * Broadcasts gift selections between screen parts: selectGift emits a GiftItemSelected event in
 * the view model scope, and listeners collect it from the read-only events flow.
 */
package noice.app.modules.live.stream.feature.gift.common

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import noice.app.modules.live.model.gift.viewstate.GiftItemViewState
import unnamed.BaseViewModel

class GiftSharedViewModel : BaseViewModel() {

    sealed interface Event {
        data class GiftItemSelected(val item: GiftItemViewState?) : Event
    }

    /**
     * With no replay or buffer, each emit waits for current collectors, and events sent while none
     * collect are dropped.
     */
    private val mutableEvents = MutableSharedFlow<Event>()
    val events = mutableEvents.asSharedFlow()

    fun selectGift(item: GiftItemViewState) = viewModelScope.launch {
        mutableEvents.emit(
            Event.GiftItemSelected(item)
        )
    }
}
