/*
 * Turns PubNub traffic for a live room into Moderation objects and can reset the current user's
 * own moderation status. onModeration resolves the room's channel, subscribes to it and keeps a
 * coroutine reading the shared PubNubController.messageFlow until the caller's scope cancels it,
 * at which point it unsubscribes. Depending on the History flags, it also replays stored messages
 * once at start and again from the watchReconnection block. onHistory runs that replay once
 * without subscribing. The live path calls back with true and the replay paths with false, and
 * every step is recorded in the inherited stateCache.
 */
package noice.app.modules.live.stream.core.repository

import com.pubnub.api.models.consumer.history.PNHistoryItemResult
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import noice.app.enums.Moderate
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.live.repository.LiveApiRepository
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import noice.app.utils.pubnub.PubNubController
import noice.app.utils.pubnub.SafePubNubBase as SafePubNub
import unnamed.AppUtils
import unnamed.LiveRoomUtils
import unnamed.RoomIdResolver
import noice.app.utils.pubnub.SafePubNubBase
import androidx.lifecycle.asFlow
import unnamed.isPresent

class ModerationRepository(private val repository: LiveApiRepository) : SafePubNubBase() {

    /**
     * Accepts and discards every emission, so collecting with it only drives the upstream request.
     */
    private val noOpCollector = FlowCollector<Resource<Any>?> {}

    /**
     * Observes the PubNub live stream corresponding to the given room and invokes the [onObserve] lambda
     * for every [Moderation] received.
     *
     * @param room A [LiveRoom] on which to attach a listener of [Moderation] information.
     * @param scope The scope which attached coroutine for collecting-and-mapping the `messageFlow` and
     * the [PubNubController] SUBSCRIPTIONS will be launched.
     * @param onObserve The lambda which will be invoked for every [Moderation].
     */
    fun onModeration(
        room: LiveRoom,
        scope: CoroutineScope,
        history: SafePubNub.History = SafePubNub.History(
            10,
            false,
            shouldTerminateIterationIf = UserParticipantFilter
        ),
        onObserve: (Boolean, Moderation?) -> (Unit),
    ) {
        // The same resolver is used by onModeration and onHistory, so both read the same channel.
        val channel = RoomIdResolver.resolver().invoke(room)

        // subscribe to the channel of the room

        PubNubController.subscribe(channel, false)
        // The second argument matches the one given to subscribe, so the cache records the same
        // subscription.
        stateCache.logSubscribed(channel, false)

        // An exception in parsing or in onObserve reaches this handler and ends the job, which
        // then unsubscribes through invokeOnCompletion.
        scope.launch(LiveRoomUtils.exceptionHandler) {

            // messageFlow is shared by all subscriptions, so each collector sees every channel's
            // events and must filter them itself.
            PubNubController.messageFlow.collect { message ->
                if (message !is PNMessageResult) {
                    // Presence, status and other event types are dropped here.
                    return@collect
                }

                val isChannelUpdated = message.channel == channel

                // Messages for other rooms are ignored, so collectors for several rooms can share
                // the flow.
                if(!isChannelUpdated){
                    return@collect
                }

                // A payload that is null or does not parse to Moderation gives null, and the
                // message is skipped without a callback.
                val messageJson = message.message?.let { msg ->
                    val messageJson = AppUtils.convertToJson<Moderation>(msg.toString())
                    messageJson
                }

                // Here the name room refers to the parsed Moderation, not to the LiveRoom
                // parameter.
                messageJson?.let { room ->
                    // post the messages to the subscribers
                    stateCache.logObserved(channel, message.message.toString(), this@launch.toString())

                    // true marks a live message, while the history replays below pass false.
                    onObserve(
                        true,
                        room

                    )
                }
            }
        }.invokeOnCompletion { error ->
            // unsubscribe from this PubNub channel once the collecting job completes or is cancelled
            PubNubController.unsubscribe(channel)
            // error is null after normal completion and a CancellationException when the scope is
            // cancelled.
            stateCache.logUnsubscribed(channel, error)
        }

        // The replay is started alongside the live subscription, so live and replayed callbacks
        // can interleave.
        if (history.initialFetch) {
            PubNubController.history(channel, history.count) { result ->
                val items = with(result?.messages) {
                    if (this == null || isEmpty()) {
                        history.onEmpty?.invoke()
                    }

                    // toList gives a copy of the list when more than one item was requested, and
                    // otherwise the original list is kept.
                    if (history.count > 1)
                        result?.messages?.toList() else result?.messages
                }

                // A null message list skips the loop, but onEmpty has already run and onItems
                // still receives null.
                items?.forEach {
                    // On encrypted channels the stored entry is decrypted before parsing, and
                    // otherwise the raw entry is parsed.
                    val decodedPayload = if (isEncrypted(channel)) {
                        PubNubController.decryptPayload(it?.entry)
                    }else{
                        it?.entry
                    }
                    val messageJson = AppUtils.convertToJson<Moderation>(decodedPayload.toString())

                    messageJson?.let { room ->
                        if(history.shouldTerminateIterationIf?.invoke(room) == true){
                            onObserve(
                                false,
                                room
                            )
                            stateCache.logHistory(channel, decodedPayload.toString())
                            // This leaves the history callback itself, so onItems is not invoked
                            // on an early stop.
                            return@history
                        }

                        onObserve(
                            false,
                            room
                        )
                        stateCache.logHistory(channel, decodedPayload.toString())
                    }
                }

                // Reached only when no item met the stop condition, and it receives the whole list
                // and not only the delivered items.
                history.onItems?.invoke(items)
            }
        }



        if (history.reconnectionFetch) {

            // The block repeats the initial replay with the same count, filter and callbacks, so
            // messages already seen can be delivered again.
            watchReconnection(scope) {
                PubNubController.history(channel, history.count) { result ->
                    val items = with(result?.messages) {
                        if (this == null || isEmpty()) {
                            history.onEmpty?.invoke()
                        }

                        if (history.count > 1)
                            result?.messages?.toList() else result?.messages
                    }

                    items?.forEach {

                        val decodedPayload = if (isEncrypted(channel)) {
                            PubNubController.decryptPayload(it?.entry)
                        }else{
                            it?.entry
                        }

                        val messageJson = AppUtils.convertToJson<Moderation>(decodedPayload.toString())

                        messageJson?.let { room ->

                            if(history.shouldTerminateIterationIf?.invoke(room) == true){
                                onObserve(
                                    false,
                                    room
                                )
                                stateCache.logHistory(channel, decodedPayload.toString())
                                return@history
                            }

                            onObserve(
                                false,
                                room
                            )
                            stateCache.logHistory(channel, decodedPayload.toString())
                        }
                    }

                    history.onItems?.invoke(items)
                }
            }
        }
    }

    /**
     * Stops a replay at the first message that names a participant user, and is the default stop
     * test for onModeration.
     */
    private object UserParticipantFilter : ((Moderation?) -> Boolean){
        fun isParticipant(
            message: Moderation?,
        ): Boolean{
            return message?.participantUserId.isPresent()
        }

        override fun invoke(p1: Moderation?): Boolean {
            return isParticipant(p1)
        }
    }

    /**
     * Applies the same participantUserId test and serves as the default stop test for onHistory.
     */
    private object ParticipantFilter : ((Moderation?) -> Boolean){
        fun isParticipant(
            message: Moderation?,
        ): Boolean{
            return message?.participantUserId.isPresent()
        }

        override fun invoke(p1: Moderation?): Boolean {
            return isParticipant(p1)
        }
    }


    /**
     * Restores the current user to the allowed status when they are restricted or demoted in the given room.
     *
     * @param room The room whose moderation status is checked.
     * @param scope The scope in which the restoring coroutine is launched.
     */
    fun restoreRestrictedUser(room: LiveRoom?, scope: CoroutineScope): Job {
        // The returned Job stays active while the update's LiveData flow is being collected.
        return scope.launch {

            // Only a RESTRICTED or DEMOTED status triggers an update. A null room or token gives
            // false, and the job then finishes without a request.
            if (room?.agoraToken?.moderation?.status == Moderate.RESTRICTED.action || room?.agoraToken?.moderation?.status == Moderate.DEMOTED.action){

                // Keeps the existing moderation id and sets the current user back to ALLOWED.
                val moderation =
                    Moderation(
                        participantUserId = PrefUtils.getCurrentUser()?.id,
                        status = Moderate.ALLOWED.action,
                        id = room.agoraToken?.moderation?.id,
                        )

                // asFlow exposes the LiveData as a Flow, and collecting it with noOpCollector
                // starts the request and ignores its results.
                repository.updateModeratedUser(
                    roomId = room.id ?: "",
                    moderation = moderation,
                    modId = room.agoraToken?.moderation?.id ?: ""
                ).asFlow().collect(noOpCollector)
            }
        }
    }

    /**
     * A one-shot replay with no subscription and no reconnection handling. The initialFetch and
     * reconnectionFetch flags in the default are not read here.
     */
    fun onHistory(
        room: LiveRoom,
        onEmpty: (() -> Unit),
        onItems: ((List<PNHistoryItemResult>?) -> Unit)? = null,
        history: SafePubNub.History = SafePubNub.History(
            count = 10,
            reconnectionFetch = false,
            initialFetch = false,
            onEmpty = onEmpty,
            onItems = onItems,
            shouldTerminateIterationIf = ParticipantFilter
        ),
        onHistory: (Moderation?) -> (Unit)
    ) {

        val channel = RoomIdResolver.resolver().invoke(room)

        // The steps match the replay in onModeration: onEmpty on a missing or empty list,
        // decryption on encrypted channels, and a stop after the first message that meets the
        // filter.
        PubNubController.history(channel, history.count) { result ->
            val items = with(result?.messages) {
                if (this == null || isEmpty()) {
                    history.onEmpty?.invoke()
                }

                if (history.count > 1)
                    result?.messages?.toList() else result?.messages
            }

            items?.forEach {
                val decodedPayload = if (isEncrypted(channel)) {
                    PubNubController.decryptPayload(it?.entry)
                }else{
                    it?.entry
                }

                val messageJson = AppUtils.convertToJson<Moderation>(decodedPayload.toString())

                messageJson?.let { message ->
                    if(history.shouldTerminateIterationIf?.invoke(message) == true){
                        onHistory(
                            message
                        )
                        stateCache.logHistory(channel, decodedPayload.toString())
                        // As above, an early stop skips onItems.
                        return@history
                    }

                    onHistory(
                        message
                    )
                    stateCache.logHistory(channel, decodedPayload.toString())
                }
            }

            // Runs only when the loop finished without a stop, or when there were no items.
            history.onItems?.invoke(items)
        }
    }

}
