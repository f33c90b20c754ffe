/*
 * Loads pages of gifts for a room and reports each result as an event. loadGifts collects the
 * repository flow on the IO dispatcher, sets viewState.loading, and sends either GiftLoadMoreData
 * or Error through emitEvent. isSameGiftSelected and updateSelection match the selection kept in
 * the stream manager's state against the items in viewState.
 */
package noice.app.modules.live.stream.feature.gift.pager

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.gift.Gift
import noice.app.modules.live.model.gift.viewstate.GiftItemViewState
import noice.app.modules.live.model.gift.viewstate.GiftViewState
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.live.stream.common.StreamState
import noice.app.modules.live.stream.core.repository.GiftRepository
import unnamed.BaseViewModel
import unnamed.ResourceStatus

class GiftPagerViewModel constructor(
    private val repository: GiftRepository
) : BaseViewModel() {

    sealed class Event {
        data class Error(
            val error: String,
            val errorType: Int,
            val loadMore: Boolean
        ) : Event()

        data class GiftLoadMoreData(
            val loadMore: Boolean,
            val data: List<Gift>?
        ) : Event()
    }

    val events = MutableSharedFlow<Event>()

    val viewState = GiftViewState()

    fun loadGifts(
        roomId: String,
        type: String?,
        map: HashMap<String, String>,
        loadMore: Boolean,
        shouldSaveToCache: Boolean = true
    ) = viewModelScope.launch(Dispatchers.IO) {
        // The caller's map is copied into a new HashMap of nullable values before it is passed on.
        repository.getGifts(roomId, HashMap<String, Any?>(map), normalizeType(type), shouldSaveToCache).collect { resource ->
            viewState.apply {
                when (resource?.status) {
                    ResourceStatus.SUCCESS -> {
                        // A success whose data is not a gift-list BaseModel, or whose list is
                        // empty, is sent as an Error with an empty message, type 1 and the same
                        // loadMore flag.
                        loading = false
                        (resource.data as? BaseModel<List<Gift>>)
                            ?.data
                            ?.takeIf { it.isNotEmpty() }
                            ?.run {
                                totalApiMetaCount = (resource.data as? BaseModel<*>)?.meta?.totalCount
                                emitEvent(Event.GiftLoadMoreData(loadMore, this))
                            }
                            ?: emitEvent(Event.Error("", 1, loadMore))
                    }

                    ResourceStatus.LOADING -> loading = true
                    else -> {
                        loading = false
                        // Any other status, including a null resource, clears loading and reports
                        // the message, or an empty string when there is none.
                        emitEvent(Event.Error(resource?.message.orEmpty(), 1, loadMore))
                    }
                }
            }
        }
    }

    // The plain "gift" type is sent to the repository as no type at all
    private fun normalizeType(type: String?) = type?.takeIf { it != "gift" }

    /**
     * Each event is emitted in its own coroutine on the view model scope, so the collecting loop
     * in loadGifts does not wait for it.
     */
    fun emitEvent(event: Event) = viewModelScope.launch {
        events.emit(event)
    }

    fun isSameGiftSelected(
        selectedGift: GiftItemViewState?,
        giftList: List<Gift>?,
        manager: LiveStreamManager,
        isDefaultSelectedPage: Boolean
    ): Boolean {
        // As a side effect, on the default page with nothing selected yet, the first gift of a
        // non-empty list becomes the selection in the manager's state.
        if (isDefaultSelectedPage && (manager.stateFlow.value as StreamState).giftState.selectedItem == null && giftList?.isNotEmpty() == true) {
            (manager.stateFlow.value as StreamState).giftState.selectedItem =
                giftList[0].toViewState()
        }
        // Two null ids compare equal, so a null selected gift matches when no selection is stored.
        return selectedGift?.gift?.giftId == (manager.stateFlow.value as StreamState).giftState.selectedItem?.gift?.giftId
    }

    fun updateSelection(selectedGiftItem: GiftItemViewState?) {
        viewState.items.forEach {
            it?.selected = (it?.gift?.giftId == selectedGiftItem?.gift?.giftId)
        }
    }
}
