/*
 * Runs gift sending for a live stream room, keeping its state in the gift state of the shared
 * stream state and reporting one-shot outcomes as events on a shared flow. The send-gift click
 * emits a proceed event carrying the current selection and quantity, and sendGift takes those
 * values back as arguments. While the repository's resource stream is collected, its status sets
 * the button loading flag. Success emits a sent event and stores the returned sender wallet; any
 * other status emits an error event and logs analytics.
 */
package noice.app.modules.live.stream.feature.gift

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.gift.GiftRequest
import noice.app.modules.live.model.gift.SenderWallet
import noice.app.modules.live.model.gift.viewstate.GiftItemViewState
import noice.app.modules.live.stream.common.StreamState
import noice.app.modules.live.stream.core.repository.GiftRepository
import unnamed.LiveRoomAnalytics
import unnamed.ResourceStatus
import unnamed.WalletManager
import unnamed.orZero

class GiftViewModel(
    private val repository: GiftRepository,
    private val analytics: LiveRoomAnalytics,
    val streamState: StreamState
) : ViewModel() {

    interface Event {
        data class Error(val error: String) : Event

        data class OnSendGiftProceedClick(
            val item: GiftItemViewState?, val quantity: String?
        ) : Event

        object OnGiftSent : Event
    }

    interface AssistedFactory {
        fun create(state: StreamState): GiftViewModel
    }

    /**
     * Without replay or buffer, an event emitted while nothing collects is lost rather than
     * queued.
     */
    private val _events = MutableSharedFlow<Event>()
    val eventFlow = _events.asSharedFlow()

    val viewState = streamState.giftState

    /**
     * Each call launches its own coroutine, so callers never suspend while emitting.
     */
    fun sendEvent(event: Event) = viewModelScope.launch {
        _events.emit(event)
    }

    fun onSendGiftClick() {
        sendEvent(
            Event.OnSendGiftProceedClick(
                item = viewState.selectedItem,
                quantity = viewState.sendGiftQuantity
            )
        )
    }

    fun sendGift(
        roomId: String,
        item: GiftItemViewState?,
        quantity: String?,
        messageId: String,
        streamerId: String?
    ) = viewModelScope.launch {
        // Quantity text such as "3" becomes 3, and null or non-numeric text falls back to 1; both
        // balances are read from the wallet before the call, with a missing wallet giving zero.
        val giftRequest = GiftRequest(
            giftId = item?.gift?.giftId,
            messageId = messageId,
            messageText = item?.gift?.name.orEmpty(),
            quantity = quantity?.toIntOrNull() ?: 1,
            atFreeCoinBalance = viewState.wallet?.freeCoinBalance.orZero(),
            atCoinBalance = viewState.wallet?.coinBalance.orZero(),
        )
        // Recorded before the request starts and left null when no item is given.
        viewState.sendingGiftTriplet = item?.let { Triple(it, quantity.orEmpty(), messageId) }
        repository.sendGift(
            id = roomId,
            request = giftRequest,
            category = streamerId
        )
            .collect {
                // A null resource also reaches the else branch, producing an error event with an
                // empty message.
                when (it?.status) {
                    ResourceStatus.SUCCESS -> {
                        viewState.buttonActionLoading = false
                        // The sent event is emitted before the wallet from the response is stored.
                        sendEvent(Event.OnGiftSent)
                        (it.data as? BaseModel<SenderWallet>)?.data?.senderWallet?.let { wallet ->
                            WalletManager.setWallet(wallet)
                        }
                    }

                    ResourceStatus.LOADING -> {
                        viewState.buttonActionLoading = true
                    }

                    else -> {
                        viewState.buttonActionLoading = false
                        sendEvent(
                            Event.Error(it?.message.orEmpty())
                        )

                        // Analytics is called only in this failure branch.
                        analytics.trackGiftSent(
                            room = streamState.room,
                            giftViewState = viewState,
                            errorMessage = it?.message.orEmpty(),
                            clientRole = streamState.role
                        )
                    }
                }
            }
    }

    // Total price of the selected quantity must not exceed the wallet's coin balance
    fun canAfford(item: GiftItemViewState?, quantity: String?): Boolean {
        // With a price of 50 and quantity "3" the total is 150; null quantity gives 50, and a
        // missing price gives 0, which always passes.
        val coins = item?.gift?.priceInCoins?.let {
            it * ((quantity?.toIntOrNull() ?: 1))
        } ?: 0
        // A missing wallet counts as a zero balance.
        return coins <= (viewState.wallet?.totalCoinBalance ?: 0)
    }

    fun setSendGiftQuantity(quantity: String) {
        viewState.sendGiftQuantity = quantity
    }

    fun refresh() = viewModelScope.launch {
        WalletManager.fetchWallet()
    }

    companion object {

        fun provideFactory(assistedFactory: AssistedFactory, state: StreamState): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // The requested class is ignored, and the model is always built from the
                    // captured stream state.
                    return assistedFactory.create(state) as T
                }
            }
        }
    }
}
