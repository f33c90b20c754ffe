/*
 * Wraps one shared PubNub client for live rooms and turns its callbacks into flows and plain
 * callbacks. init builds the client from stored keys, the user id and the access token, then
 * attaches a listener that sends every event and status to messageFlow and connection events to
 * eventFlow. Payloads on channels whose name does not end in "_plain" are decrypted with a cipher
 * key, which is refetched through the repository when it is missing or decryption fails. subscribe
 * and unsubscribe keep a local channel set, and emptying it calls disconnect, which drops the
 * client so init must run again. Every call goes through the nullable pubNub and does nothing
 * while it is null; request helpers refresh the token on HTTP 403 and retry a bounded number of
 * times.
 */
package noice.app.utils.pubnub

import android.util.Log
import androidx.appcompat.view.PKeys
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pubnub.api.PNConfiguration
import com.pubnub.api.PubNub
import com.pubnub.api.PubNubException
import com.pubnub.api.UserId
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.enums.PNLogVerbosity
import com.pubnub.api.enums.PNOperationType
import com.pubnub.api.enums.PNStatusCategory
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.history.PNFetchMessageItem
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult
import com.pubnub.api.models.consumer.objects_api.membership.PNMembershipResult
import com.pubnub.api.models.consumer.objects_api.uuid.PNUUIDMetadataResult
import com.pubnub.api.models.consumer.pubsub.BasePubSubResult
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult
import com.pubnub.api.models.consumer.pubsub.PNSignalResult
import com.pubnub.api.models.consumer.pubsub.files.PNFileEventResult
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult

import javax.crypto.BadPaddingException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.gift.pubnub.PubNubKeys
import noice.app.modules.live.repository.LiveApiRepository
import noice.app.rest.Resource
import noice.app.utils.PrefUtils

import org.json.JSONObject

import com.google.gson.JsonObject
import com.google.gson.JsonElement as LiveMessage2
import com.pubnub.api.models.consumer.history.PNHistoryItemResult
import com.pubnub.api.models.consumer.history.PNHistoryResult
import com.pubnub.api.models.consumer.presence.PNHereNowResult
import unnamed.LiveRoomAnalytics
import unnamed.LiveRoomHelper
import unnamed.PubNubLogger
import unnamed.ResourceStatus
import unnamed.StringCodec
import androidx.lifecycle.asFlow
import unnamed.isTrue

/**
 * Kotlin object, so the client, channel set, cipher key and reconnect counters are shared by every
 * caller in the process.
 */
object PubNubController {
    // Callback interface for subscribing...
    private lateinit var subscribeCallback: SubscribeCallback

    // Instance of pubnub
    var pubNub: PubNub? = null
        private set

    // Names of currently subscribed channels
    private var subscribedChannels: MutableSet<String> = mutableSetOf()

    /**
     * Read once when this object is first used; collectConfig replaces it with a fetched key.
     */
    private var cipherKey: String? = PrefUtils.appConfig?.live_config?.cipherKey
    private val liveState = PubNubLogger

    /**
     * Built with no replay and no buffer, so an emit waits until current collectors take the
     * value, and a value emitted while nobody collects is lost. It carries message, signal,
     * presence, metadata, membership, file and action results as well as every PNStatus.
     */
    val messageFlow = MutableSharedFlow<Any>()
    /**
     * Receives only Action.Connected and Action.Reconnected, from handleStatus.
     */
    val eventFlow = MutableSharedFlow<Action>()
    val logger = LiveRoomAnalytics()

    /**
     * The repository is created only when scheduleReconnect first needs to fetch keys.
     */
    private val repositoryLazy = lazy { LiveApiRepository() }
    private val repository by repositoryLazy

    // count of currently subscribed channels
    val subscribedCount get() = subscribedChannels.size

    /**
     * Initialize the SDK
     * */
    fun init() {
        // A live client is kept as is; the attempt counter for key refetches is reset only when a
        // new client is built.
        if (pubNub != null) return
        reconnectAttempts = 0
        val user = PrefUtils.user
        // Without a stored user the client is built with an empty user id.
        val userId = user?.id ?: ""
        val pnConfiguration = PNConfiguration(UserId(userId)).apply {
            setSubscribeKey(PKeys.subscribe_key)
            setPublishKey(PKeys.publish_key)
            setSecure(true)
            setLogVerbosity(PNLogVerbosity.NONE)
            setUserId(UserId(userId))
            // PubNub counts this presence timeout in seconds, so a client that stops sending
            // heartbeats is dropped from presence after about 12 seconds.
            setPresenceTimeout(12)
        }

        pubNub = PubNub(pnConfiguration).apply {
            // Attaches the stored access token to every request; LiveRoomHelper.refreshPubNubToken
            // later replaces it on access-denied errors.
            setToken(PrefUtils.pubNubToken?.accessToken)
        }
        liveState.logInitialized()
        subscribeCallback = object : SubscribeCallback() {
            override fun uuid(
                pubnub: PubNub,
                pnUUIDMetadataResult: PNUUIDMetadataResult
            ) {
            }

            override fun channel(
                pubnub: PubNub,
                pnChannelMetadataResult: PNChannelMetadataResult
            ) {
                Log.d("metadata", pnChannelMetadataResult.data?.name ?: "")
                emitMessage(pnChannelMetadataResult)
            }

            override fun membership(
                pubnub: PubNub,
                pnMembershipResult: PNMembershipResult
            ) {
                emitMessage(pnMembershipResult)
            }

            override fun messageAction(
                pubnub: PubNub,
                pnMessageActionResult: PNMessageActionResult
            ) {
                emitMessage(pnMessageActionResult)
            }

            override fun file(pubnub: PubNub, pnFileEventResult: PNFileEventResult) {
                emitMessage(pnFileEventResult)
            }

            override fun message(pubnub: PubNub, pnMessageResult: PNMessageResult) {
                try {
                    // plain channels carry unencrypted messages
                    if (pnMessageResult.channel.endsWith("_plain")) {
                        emitMessage(pnMessageResult)
                    } else {
                        // Passes an empty string when no key has been fetched yet; a failure
                        // inside decryptMessageResult lands in the catch blocks below.
                        emitMessage(decryptMessageResult(pubnub, pnMessageResult, cipherKey ?: ""))
                    }
                } catch (e: PubNubException) {
                    // A padding failure is treated as a wrong key: the message is dropped and a
                    // key refetch is scheduled. Any other PubNubException hands the raw, still
                    // encrypted result to the flow instead.
                    if (e.cause is BadPaddingException) {
                        scheduleReconnect()
                    } else {
                        emitMessage(pnMessageResult)
                    }
                } catch (e: Exception) {
                    // Any other failure is only reported to analytics, with the channel and raw
                    // payload, and the message is not emitted.
                    val causeMessage = e.cause?.message ?: ""
                    logger.trackError(
                        "pubnub live flow",
                        "",
                        causeMessage,
                        pnMessageResult.channel ?: "",
                        pnMessageResult.message.toString()
                    )
                }
            }

            override fun presence(pubnub: PubNub, pnPresenceEventResult: PNPresenceEventResult) {
                emitMessage(pnPresenceEventResult)
            }

            override fun signal(pubnub: PubNub, pnSignalResult: PNSignalResult) {
                emitMessage(pnSignalResult)
            }

            override fun status(pubnub: PubNub, pnStatus: PNStatus) {

                // Each status reaches messageFlow first; handleStatus then maps connection
                // categories to eventFlow before the recovery checks below run.
                emitMessage(pnStatus)
                handleStatus(pnStatus)
                // Recovery runs only for subscribe and unsubscribe statuses. An unexpected
                // disconnect or timeout reconnects the client, a decryption error refetches the
                // cipher key, and access denied refreshes the token, sets it on the client and
                // retries the same operation.
                if (pnStatus.operation == PNOperationType.PNSubscribeOperation || pnStatus.operation == PNOperationType.PNUnsubscribeOperation) {
                    when {
                        pnStatus.category == PNStatusCategory.PNUnexpectedDisconnectCategory || pnStatus.category == PNStatusCategory.PNTimeoutCategory -> {
                            this@PubNubController.pubNub?.reconnect()
                        }

                        pnStatus.category == PNStatusCategory.PNDecryptionErrorCategory -> {
                            scheduleReconnect()
                        }

                        pnStatus.category == PNStatusCategory.PNAccessDeniedCategory -> {
                            LiveRoomHelper.refreshPubNubToken({
                                this@PubNubController.pubNub?.setToken(
                                    PrefUtils.pubNubToken?.accessToken
                                )
                                pnStatus.retry()
                            }, true)
                        }
                    }
                }
            }
        }
        // Registering the listener last means no callback can run before subscribeCallback is
        // assigned.
        attachListener()
    }

    /**
     * Only a SUCCESS resource whose BaseModel holds PubNubKeys updates the key; LOADING and error
     * resources change nothing.
     */
    private suspend fun collectConfig(it: Resource<*>?) {
        if (it?.status == ResourceStatus.SUCCESS) {
            val response = it.data as BaseModel<*>?
            val data = response?.data as PubNubKeys?
            if (data != null) {
                cipherKey = data.pubNubCipherKey
                // Writing the key into the stored app config lets a later process start read it
                // when this object is first used.
                PrefUtils.appConfig?.live_config?.cipherKey = data.pubNubCipherKey
            }
        }
    }

    /**
     * Adapts collectConfig to a FlowCollector so scheduleReconnect can feed each emitted resource
     * to it.
     */
    private object ConfigCollector : FlowCollector<Resource<*>?> {
        override suspend fun emit(value: Resource<*>?) {
            collectConfig(value)
        }
    }

    private var reconnectJob: kotlinx.coroutines.Job? = null
    private var reconnectAttempts = 0

    /**
     * Fetches the PubNub keys again rather than reconnecting the socket. A call while a fetch is
     * running is ignored, and at most five fetches run per client: with reconnectAttempts at 5
     * further calls do nothing until init builds a new client.
     */
    fun scheduleReconnect() {
        if (reconnectJob?.isActive == true) return  // de-dupe calls
        if (reconnectAttempts < 5) {
            reconnectAttempts++
            reconnectJob = CoroutineScope(Dispatchers.IO).launch {
                // first collects until the first resource that is not LOADING, passing every
                // resource, LOADING ones included, to ConfigCollector on the way, then ends the
                // job.
                repository.getPubNubKeys().asFlow()
                    .first { ConfigCollector.emit(it); it?.status != ResourceStatus.LOADING }
                // this will trigger collectConfig
            }
        }
    }

    /**
     * Unsubscribes from every channel the client is still subscribed to
     * and disconnects once none is left.
     * */
    fun cleanupSubscriptions() {
        // Each unsubscribe call also updates the local set and disconnects the client when that
        // set becomes empty, so pubNub can already be null before this loop finishes.
        pubNub?.subscribedChannels?.forEach { channelName ->
            liveState.logInstantDestroy(channelName, pubNub?.subscribedChannels?.size)
            unsubscribe(channelName)
        }
        if (pubNub?.subscribedChannels?.isEmpty().isTrue()) {
            disconnect()
        }
    }

    /**
     * Pushes everything received on the subscribed channels to [messageFlow].
     * */
    private fun emitMessage(message: Any) = CoroutineScope(Dispatchers.Default).launch(start = CoroutineStart.UNDISPATCHED) {
        // UNDISPATCHED starts the emit at once on the calling SDK thread, so results are handed to
        // the flow in the order the callbacks arrive, up to the first suspension.
        messageFlow.emit(message)
    }

    /**
     * Pushes connection events to [eventFlow].
     * */
    private fun emitAction(action: Action) = CoroutineScope(Dispatchers.Default).launch {
        // Unlike emitMessage this launch is dispatched, so actions leave the SDK thread before
        // they are emitted.
        eventFlow.emit(action)
    }

    /**
     * Only the three connection categories are handled; disconnects are just logged and never
     * reach eventFlow.
     */
    private fun handleStatus(status: PNStatus) {
        when (status.category) {
            PNStatusCategory.PNConnectedCategory -> {
                emitAction(Action.Connected)
            }

            PNStatusCategory.PNReconnectedCategory -> {
                emitAction(Action.Reconnected)
                liveState.logReconnected()
            }

            PNStatusCategory.PNDisconnectedCategory -> {
                liveState.logDisconnected()
            }

            else -> {}
        }
    }

    /**
     * Stop listening to the channel.
     * Unsubscribe process is performed in background.
     */
    fun unsubscribe(channel: String) {
        // Runs even when the channel is not in the local set; the SDK unsubscribe is sent first,
        // then the local set is updated.
        pubNub?.unsubscribe()?.channels(listOf(channel))?.execute()
        // Removing the last channel empties the set, and the check below then destroys the whole
        // client.
        subscribedChannels.removeAll(listOf(channel).toSet())

        // If user is unsubscribed from all channels, disconnect pubNub client
        if (subscribedChannels.isEmpty()) disconnect()
    }

    /**
     * Register the callback handler.
     */
    private fun attachListener() {
        // When no cipher key is known, a key fetch starts as soon as the listener is attached, so
        // encrypted messages can be read once it finishes.
        pubNub?.addListener(subscribeCallback)
        val isCipherKeyValid = cipherKey.isNullOrEmpty()
        if (isCipherKeyValid) scheduleReconnect()
    }

    /**
     * Clean up connections and subscriptions.
     */
    fun disconnect() {
        // Unsubscribing and removing the listener come before forceDestroy so no further callbacks
        // reach the flows during teardown.
        pubNub?.apply {
            unsubscribeAll()
            removeListener(subscribeCallback)
        }
        subscribedChannels.clear()
        // Cancels a running key fetch; the attempt counter is left as it is until init runs again.
        reconnectJob?.cancel()
        pubNub?.forceDestroy()
        // Clearing the reference lets the next init build a fresh client instead of returning
        // early.
        pubNub = null
        liveState.logDestroyed()
    }

    /**
     * Sends a live text message to the channel
     */
    fun publish(
        message: Any, channel: String,
        onSuccess: ((Any?) -> Unit)?,
        onFailure: (() -> Unit)?,
        onLoading: ((Any?) -> Unit)?
    ) {
        // Messages for "_plain" channels are published as given; for other channels they are
        // replaced by the encrypted text below.
        var msg: Any? = message
        var retryCount = 0
        if (!channel.endsWith("_plain")) {
            // The message is turned into JSON with Gson and parsed back into a JsonElement, whose
            // string form is then encrypted with the current cipher key.
            val msgStr = Gson().toJson(message)
            val msgObj: LiveMessage2? = if (msgStr.isNullOrEmpty()) null else try {
                Gson().fromJson(
                    msgStr,
                    object : TypeToken<LiveMessage2>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            msg = pubNub?.encrypt(msgObj.toString(), cipherKey)
        }
        // onLoading receives true before the request and false when the async result arrives,
        // whatever the outcome.
        onLoading?.invoke(true)
        pubNub?.publish()?.message(msg)
            ?.channel(channel)
            ?.async { result, status ->
                onLoading?.invoke(false)
                when {

                    // On success the caller gets the timetoken PubNub assigned to the published
                    // message.
                    !status.isError -> onSuccess?.invoke(result?.timetoken)

                    else -> {
                        // onFailure is called before any token refresh, so the caller sees a
                        // failure even when the retry below later succeeds.
                        onFailure?.invoke()
                        val info = status.errorData?.information
                        logger.trackError(
                            "pubnub live flow",
                            "", info ?: "",
                            channel, "publish chat"
                        )
                        // The counter belongs to this call's closure, so each publish call starts
                        // again at 0 and allows up to three token refreshes with a retry each.
                        if (status.statusCode == 403 && retryCount < 3) {
                            LiveRoomHelper.refreshPubNubToken({
                                pubNub?.setToken(PrefUtils.pubNubToken?.accessToken)
                                status.retry()
                                retryCount++
                            })
                        }
                    }
                }
            }
    }

    /**
     * Set additional data on user state related to the channel. example: isMuted
     */
    fun setPresence(
        channelName: String,
        state: JsonObject,
        userId: String,
        onSuccess: () -> Unit,
        onFailure: () -> Unit,
        isMe: Boolean
    ) {
        var retryCount = 0
        var uuid = userId
        // With isMe the given userId is ignored and the state is set for the current user, or for
        // an empty uuid when no user is stored.
        if (isMe) uuid = PrefUtils.user?.id ?: ""
        pubNub?.setPresenceState()
            ?.channels(listOf(channelName))
            ?.state(state)
            ?.uuid(uuid)
            ?.async { result, status ->
                when {

                    !status.isError -> {
                        Log.d("state", result.toString())
                        onSuccess.invoke()
                    }

                    else -> {
                        val exceptionMesage = status.errorData.throwable.cause?.message ?: ""
                        val info = status.errorData.information
                        logger.trackError("pubnub live flow", exceptionMesage, info, channelName, "set presence")
                        // A 403 refreshes the token before retrying; other errors retry at once.
                        // Both paths stop once retryCount reaches 3, and onFailure runs after the
                        // retry is scheduled either way.
                        if (status.statusCode == 403 && retryCount < 3) {
                            LiveRoomHelper.refreshPubNubToken({
                                status.retry()
                                retryCount++
                            }, true)
                        } else if (retryCount < 3) {
                            status.retry()
                            retryCount++
                        }
                        onFailure.invoke()
                    }
                }
            }
    }

    /**
     * Start listening to the channel.
     */
    fun subscribe(
        channel: String,
        shouldPresence: Boolean = false,
        shouldLoadHistoricalData: Boolean = false,
        timeToken: Long? = null
    ) {
        // A channel already in the local set is skipped whatever flags are passed, so switching
        // presence or history on means unsubscribing first.
        if (subscribedChannels.contains(channel)) return
        subscribedChannels.add(channel)
        // The two flags pick one of four subscribe forms: presence adds presence events for the
        // channel, and history starts the subscription at timeToken so messages from that point on
        // are delivered too.
        if (shouldPresence && shouldLoadHistoricalData) {
            pubNub?.subscribe()?.channels(listOf(channel))
                ?.withPresence()// also subscribe to related presence information
                ?.withTimetoken(timeToken)
                ?.execute()
        } else {
            if (shouldPresence) {
                pubNub?.subscribe()?.channels(listOf(channel))
                    ?.withPresence()// also subscribe to related presence information
                    ?.execute()
            } else if (shouldLoadHistoricalData) {
                pubNub?.subscribe()
                    ?.channels(listOf(channel))
                    ?.withTimetoken(timeToken)
                    ?.execute()
            } else {
                pubNub?.subscribe()?.channels(listOf(channel))
                    ?.execute()
            }
        }
    }

    /**
     * Takes the payload's string form, passes it through StringCodec.decode, decrypts it with the
     * current cipher key and parses the result as JSON; any exception on the way gives null.
     */
    fun decryptPayload(message: LiveMessage2?): LiveMessage2? {
        try {
            val string = message.toString()
            val code = StringCodec.decode(string)
            val pos = pubNub?.decrypt(code, cipherKey)
            return Gson().fromJson(pos, LiveMessage2::class.java)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * @param withMessageActions to fetch messages with metas
     * @param channel channel to fetch from
     * @param start start time to start fetching history
     * @param end end time to end fetching history
     * @param inclusiveEnd should the end be inclusive or not
     * @param maxCount max count of messages to fetch per channel
     * */
    fun fetchMessages(
        withMessageActions: Boolean = false,
        channel: String,
        start: Long?,
        end: Long?,
        inclusiveEnd: Boolean = true,
        maxCount: Int,
        onMessage: (PNFetchMessageItem, Any?) -> Unit,
        onFetched: ((Any?) -> Unit)? = null,
        onEmpty: (() -> Unit)? = null,
        onFailure: (() -> Unit)? = null,
        onLoading: ((Any?) -> Unit)? = null
    ) {
        onLoading?.invoke(true)
        var retryCount = 0
        // With inclusiveEnd the end timetoken is raised by one, so end 1000 is sent as 1001; a
        // null end stays null.
        val endTime = if (inclusiveEnd) end?.plus(1) else end
        pubNub?.fetchMessages()
            ?.includeMessageActions(withMessageActions)
            ?.channels(listOf(channel))
            ?.start(start)
            ?.end(endTime)
            ?.maximumPerChannel(maxCount)
            ?.async { result, status ->
                try {
                    when {
                        !status.isError -> {
                            // Only this channel's list is read, since the request names just this
                            // one channel.
                            val messages =
                                result?.channels?.get(channel)
                            // Each item goes to onMessage along with its decrypted payload, or
                            // with null on "_plain" channels, where callers read the item's own
                            // message.
                            messages?.forEach {
                                // plain channels carry unencrypted messages
                                if (channel.endsWith("_plain")) {
                                    onMessage.invoke(it, null)
                                } else {
                                    val decrypted = decryptPayload(it.message)
                                    onMessage.invoke(it, decrypted)
                                }
                            }
                            if (messages != null) onFetched?.invoke(messages)
                            // onEmpty runs only when the result holds no channels at all and
                            // PubNub reports no further page.
                            val hasEmptyPage = result?.channels?.isEmpty().isTrue()
                            if (hasEmptyPage && result?.page == null) onEmpty?.invoke()
                        }
                        else -> {
                            // onFailure runs after the token refresh or retry has been scheduled;
                            // once retryCount reaches 3 no more retries are made.
                            if (status.statusCode == 403 && retryCount < 3) {
                                LiveRoomHelper.refreshPubNubToken({
                                    status.retry()
                                    retryCount++
                                }, true)
                            } else if (retryCount < 3) {
                                status.retry()
                                retryCount++
                            }
                            onFailure?.invoke()
                            // Request processing failed.
                        }
                    }
                    // Reached after either branch, so the loading indicator is cleared for both
                    // success and error.
                    onLoading?.invoke(false)
                } catch (e: Exception) {
                    e.printStackTrace()
                    logger.trackError(
                        "pubnub live flow",
                        "",
                        e.cause?.message ?: "",
                        channel, "history"
                    )
                    onLoading?.invoke(false)
                }
            }
    }

    fun history(channelName: String, limit: Int, onResult: (PNHistoryResult?) -> Unit) {
        var retryCount = 0
        pubNub?.history()?.channel(channelName)?.count(limit)?.async { result, status ->
            when {
                // A non-null result is accepted unless the status reports an unexpected
                // disconnect; on failure onResult is not called at all.
                status.category != PNStatusCategory.PNUnexpectedDisconnectCategory && result != null ->
                    onResult.invoke(result)

                else -> {
                    // The <= check allows four retries, for retryCount 0, 1, 2 and 3, where the
                    // other helpers allow three.
                    if (status.statusCode == 403 && retryCount <= 3) {
                        LiveRoomHelper.refreshPubNubToken({
                            status.retry()
                            retryCount++
                        }, true)
                    } else if (retryCount <= 3) {
                        status.retry()
                        retryCount++
                    }
                }
            }
        }
    }

    fun hereNow(channelName: String, onResult: (PNHereNowResult?) -> Unit) {
        var retryCount = 0
        pubNub?.hereNow()
            ?.channels(listOf(channelName))
            ?.includeUUIDs(true)
            ?.includeState(true)
            ?.async { result, status ->
                when {
                    // Unlike history, an error status is also rejected here even when a result is
                    // present.
                    !status.isError && status.category != PNStatusCategory.PNUnexpectedDisconnectCategory && result != null ->
                        onResult.invoke(result)

                    else -> {
                        if (status.statusCode == 403 && retryCount <= 3) {
                            LiveRoomHelper.refreshPubNubToken({
                                status.retry()
                                retryCount++
                            }, true)
                        } else if (retryCount <= 3) {
                            status.retry()
                            retryCount++
                        }
                    }
                }
            }
    }

    fun getState(
        channelName: String,
        uuid: String,
        onSuccess: (Boolean, String) -> Unit, onFailure: () -> Unit
    ) {
        var retryCount = 0
        pubNub?.presenceState
            ?.channels(listOf(channelName))
            ?.uuid(uuid)
            ?.async { result, status ->
                when {
                    !status.isError -> {
                        // isMuted starts at true, so a missing key or a value that is not a
                        // Boolean reports the user as muted; the stored state {"isMuted": false,
                        // "uuid": "u1"} gives false and "u1".
                        var isMuted = true

                        val invalid = JSONObject.NULL
                        val stateMap = result?.stateByUUID
                        val channelStates = stateMap?.get(channelName)
                        // The state for this channel is parsed from its string form. The uuid
                        // falls back to the queried uuid when it is missing or not a string.
                        val channelStatesJson = JSONObject(channelStates.toString())
                        if (channelStatesJson.has("isMuted")) {
                            isMuted = channelStatesJson.get("isMuted") as? Boolean ?: isMuted
                        }
                        val userId = if (channelStatesJson.has("uuid")) {
                            channelStatesJson.get("uuid") as? String ?: uuid
                        } else {
                            uuid
                        }
                        onSuccess.invoke(isMuted, userId)
                        println(result)
                    }

                    else -> {
                        // Request processing failed.
                        println(status)
                        // onFailure runs first, then a token refresh or a plain retry is scheduled
                        // while retryCount is below 3, and the error is logged last.
                        onFailure.invoke()
                        if (status.statusCode == 403 && retryCount < 3) {
                            LiveRoomHelper.refreshPubNubToken({
                                status.retry()
                                retryCount++
                            }, true)
                        } else if (retryCount < 3) {
                            status.retry()
                            retryCount++
                        }

                        val exceptionMesage = status.errorData.throwable.cause?.message ?: ""
                        val info = status.errorData.information
                        logger.trackError(
                            "pubnub live flow",
                            exceptionMesage,
                            info,
                            channelName, "get presence"
                        )

                    }
                }
            }
    }

    fun getChannelMetadata(channelName: String, onResult: (Any?) -> Unit) {
        var retryCount = 0
        pubNub?.channelMetadata?.channel(channelName)
            ?.includeCustom(true)
            ?.async { result, status ->

                when {

                    // Same rule as history: any non-null result is passed on unless the category
                    // is an unexpected disconnect, and onResult is not called on failure.
                    status.category != PNStatusCategory.PNUnexpectedDisconnectCategory && result != null ->
                        onResult.invoke(result)

                    else -> {
                        if (status.statusCode == 403 && retryCount <= 3) {
                            LiveRoomHelper.refreshPubNubToken({
                                status.retry()
                                retryCount++
                            }, true)
                        } else if (retryCount <= 3) {
                            status.retry()
                            retryCount++
                        }
                    }
                }
            }
    }

    private fun decryptMessageResult(
        pn: PubNub,
        pnMessageResult: PNMessageResult,
        cipherKey: String
    ): PNMessageResult {
        // Copies channel, subscription, timetoken, user metadata and publisher from the received
        // result so listeners see the same routing data with only the payload replaced.
        val basePubSubResult = BasePubSubResult.builder()
            .subscribedChannel(pnMessageResult.subscribedChannel)
            .actualChannel(pnMessageResult.actualChannel)
            .channel(pnMessageResult.channel)
            .subscription(pnMessageResult.subscription)
            .timetoken(pnMessageResult.timetoken)
            .userMetadata(pnMessageResult.userMetadata)
            .publisher(pnMessageResult.publisher)
            .build()
        // The payload's string form passes through StringCodec.decode before decryption; any
        // failure in decoding, decrypting or parsing propagates to the message callback in init.
        val msgObject =
            StringCodec.decode(pnMessageResult.message.toString())
        val messageWithoutEncryption = pn.decrypt(msgObject, cipherKey)
        val msgModel: LiveMessage2 = Gson().fromJson(messageWithoutEncryption, LiveMessage2::class.java)
        return PNMessageResult(basePubSubResult, msgModel)
    }

    /** Builds the client on first use; a live client is kept. */
    fun connect() = init()

    /** Decodes and decrypts a stored payload of an encrypted channel; null when it cannot be read. */
    fun decodeEntry(entry: LiveMessage2?): LiveMessage2? = decryptPayload(entry)

    /** The last [count] stored messages of the channel, oldest first; null when the request fails. */
    fun fetchHistory(channel: String, count: Int, onItems: (List<PNHistoryItemResult>?) -> Unit) {
        // Passes only the messages list on, or null when the two-argument overload hands over a
        // null result.
        history(channel, count) { onItems(it?.messages) }
    }

    /** Like [history], handing over the stored payloads as well as the whole result. */
    fun history(channelName: String, limit: Int, onResult: (List<LiveMessage2?>?, PNHistoryResult?) -> Unit) {
        // The explicit PNHistoryResult? parameter type selects the one-argument history overload;
        // without it the call would resolve back to this method.
        history(channelName, limit) { result: PNHistoryResult? -> onResult(result?.messages?.map { it.entry }, result) }
    }

    /**
     * Pages through the channel's stored messages between the two timetokens, paginationCount at a time; with
     * isPaginated the message actions come along. onReachedEnd runs when nothing older is left.
     */
    fun fetchMessages(
        isPaginated: Boolean,
        channel: String,
        startTimetoken: Long?,
        endTimetoken: Long?,
        paginationCount: Int,
        callback: (PNFetchMessageItem, Any?) -> Unit,
        onFetched: ((List<PNFetchMessageItem>) -> Unit)? = null,
        onReachedEnd: (() -> Unit)? = null,
        onIndeterminateProgress: ((Boolean) -> Unit)? = null,
        onProgress: ((Boolean) -> Unit)? = null,
    ) {
        // Forwards to the general fetchMessages with inclusiveEnd left true, so endTimetoken is
        // raised by one. The untyped batch is filtered down to PNFetchMessageItem, onLoading
        // values become true only for a Boolean true, and a failed request reports false to
        // onIndeterminateProgress.
        fetchMessages(
            withMessageActions = isPaginated,
            channel = channel,
            start = startTimetoken,
            end = endTimetoken,
            maxCount = paginationCount,
            onMessage = callback,
            onFetched = { messages -> (messages as? List<*>)?.filterIsInstance<PNFetchMessageItem>()?.let { onFetched?.invoke(it) } },
            onEmpty = onReachedEnd,
            onFailure = { onIndeterminateProgress?.invoke(false) },
            onLoading = { onProgress?.invoke(it == true) }
        )
    }

    /** Hands every message of the channel, as JSON, to onMessage until the returned job is cancelled. */
    fun addMessageListener(channel: String, onMessage: (JSONObject) -> Unit): Job =
        CoroutineScope(Dispatchers.Main).launch {
            // Runs on the main thread, and since messageFlow keeps no replay, only messages
            // emitted after collection starts are seen. Payloads that are not valid JSON objects
            // are skipped, and the job never ends on its own.
            messageFlow.collect { message ->
                if (message is PNMessageResult && message.channel == channel) {
                    try {
                        onMessage(JSONObject(message.message.toString()))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

    /**
     * Events sent on eventFlow: Connected for the first connection and Reconnected after the SDK
     * restores a lost one.
     */
    sealed class Action {
        object Reconnected : Action()
        object Connected : Action()
    }
}
