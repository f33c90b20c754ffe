/*
 * Wraps gift-list and send-gift requests in flows that run on Dispatchers.IO and turn any thrown
 * error into a single error Resource. It also subscribes callers to a room's gift and
 * receiver-wallet PubNub channels. Each observer launches an undispatched collector before
 * subscribing, and when history is requested it pairs an extra subscription with an unsubscribe
 * when the launched job completes. The analytics methods pass the StreamState's room, role and
 * gift state straight to LiveRoomAnalytics.
 */
package noice.app.modules.live.stream.core.repository

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.gift.GiftRequest
import noice.app.modules.live.stream.common.StreamState
import noice.app.rest.ApiError
import noice.app.rest.Resource
import noice.app.utils.pubnub.PubNubController
import noice.app.utils.pubnub.SafePubNubBase

import unnamed.AuthRepository
import unnamed.PubNubRepositoryBase as BasePubNubRepository
import unnamed.ChannelResolver
import unnamed.LiveRoomAnalytics
import unnamed.LiveRoomUtils

class GiftRepository(
    private val analytics: LiveRoomAnalytics,
) : BasePubNubRepository() {

    fun getGifts(roomId: String, params: HashMap<String, Any?>, category: String?, donationEnabled: Boolean): Flow<Resource<*>?> {
        // A cache key exists only when donations are enabled: roomId "r1" with a null category
        // gives "r1gifts", and with category "c" gives "r1c". When donations are off, the key is
        // null.
        val key = if (donationEnabled) {
            roomId + (category ?: "gifts")
        } else null
        return flow<Resource<*>?> {
            // Page 1 reads the cached list first and lets a non-null key overwrite it.
            fetchGifts(1, key, this@GiftRepository, roomId, params, category)
        }.flowOn(Dispatchers.IO).catch { e ->
            val errorResponse = when (e) {
                is ApiError -> {
                    // The status code comes from the parsed error body. If the service or the
                    // parsed body is absent, the resource carries 0.
                    val code = e.errorService?.httpBodyParsed?.statusCode ?: 0
                    Resource.error<Any?>(e.message, e, code)
                }
                is Error -> Resource.errorWithMessage<Any?>(e.message.toString(), Exception(e.message.toString()))
                else -> Resource.errorWithMessage<Any?>(e.message.toString(), e as Exception)
            }
            // The catch sits after flowOn, so it runs in the collector's context and replaces the
            // failed stream with this one error Resource before the flow completes.
            emit(errorResponse)
        }
    }

    /** Drops the gift waiting to be sent and its button's loading state. */
    fun clearSendingGift(state: StreamState) {
        state.giftState.sendingGiftTriplet = null
        state.giftState.buttonActionLoading = false
    }

    fun trackStreamState(state: StreamState) {
        analytics.trackGiftIconClick(state.room, state.role, state.isGiftReceiver)
    }

    fun observeGifts(room: LiveRoom?, scope: CoroutineScope, history: Boolean, onObserve: (Any?, Any?) -> Unit) {
        val channel = ChannelResolver.channelName(room)
        // With history on, the channel is also subscribed through the false-flag call and logged
        // in stateCache. The completion handler below undoes this only in that same case.
        if (history) {
            PubNubController.subscribe(channel, false)
            stateCache.logSubscribed(channel, false)
        }
        scope.launch(LiveRoomUtils.getExceptionHandler()) {
            // UNDISPATCHED starts the observer immediately in this coroutine and runs it up to its
            // first suspension, so it is already running before the subscribe on the next line.
            launch(start = CoroutineStart.UNDISPATCHED) { observeGiftsSafely(channel, this@GiftRepository, onObserve) }
            PubNubController.subscribe(channel)
        }.invokeOnCompletion {
            if (history) {
                PubNubController.unsubscribe(channel)
                stateCache.logUnsubscribed(channel, it)
            }
        }
    }

    fun observeReceiverWallet(
        room: LiveRoom?,
        scope: CoroutineScope,
        fetchHistory: Boolean,
        history: SafePubNubBase.UntypedHistory,
        onObserve: (Any?, Any?) -> Unit
    ) {
        val channel = ChannelResolver.stateChannelName(room)
        if (fetchHistory) {
            PubNubController.subscribe(channel, false)
            stateCache.logSubscribed(channel, false)
        }
        scope.launch(LiveRoomUtils.getExceptionHandler()) {
            launch(start = CoroutineStart.UNDISPATCHED) { observeReceiverWalletSafely(channel, this@GiftRepository, onObserve) }
            PubNubController.subscribe(channel)
        }.invokeOnCompletion {
            if (fetchHistory) {
                PubNubController.unsubscribe(channel)
                stateCache.logUnsubscribed(channel, it)
            }
        }
        // When initialFetch is set, up to history.count stored messages are requested and handed
        // to onObserve one at a time in reverse of the received order, with null as the second
        // argument. A null message list delivers nothing.
        if (history.initialFetch) {
            PubNubController.history(channel, history.count) { messages, _ ->
                messages?.reversed()?.iterator()?.asSequence()?.toMutableList()?.forEach {
                    onObserve(it, null)
                }
            }
        }
        // On each reconnection reported by watchReconnection, the caller's onNextFetch runs if it
        // is set.
        if (history.reconnectionFetch) {
            watchReconnection(scope) {
                safePutWalletRequest(false, channel, history, onObserve)
            }
        }
    }

    /** After a reconnection: the caller's wallet refetch (UntypedHistory.onNextFetch). */
    private fun safePutWalletRequest(initial: Boolean, channel: String, history: SafePubNubBase.UntypedHistory, onObserve: (Any?, Any?) -> Unit) {
        history.onNextFetch?.invoke()
    }

    fun trackStreamEnd(state: StreamState) {
        analytics.trackGiftSent(
            state.room,
            state.giftState,
            false,
            clientRole = state.role,
        )
    }

    fun sendGift(id: String, request: GiftRequest, category: String?): Flow<Resource<*>?> =
        flow<Resource<*>?> {
            // This passes page 1 and a null key. Errors are mapped exactly as in getGifts.
            emitAll(sendGiftFlow(1, null, this@GiftRepository, id, request, category))
        }.flowOn(Dispatchers.IO).catch { e ->
            val errorResponse = when (e) {
                is ApiError -> {
                    val code = e.errorService?.httpBodyParsed?.statusCode ?: 0
                    Resource.error<Any?>(e.message, e, code)
                }
                is Error -> Resource.errorWithMessage<Any?>(e.message.toString(), Exception(e.message.toString()))
                else -> Resource.errorWithMessage<Any?>(e.message.toString(), e as Exception)
            }
            emit(errorResponse)
        }

}
