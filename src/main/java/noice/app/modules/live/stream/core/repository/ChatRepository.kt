/*
 * Connects one live room's chat channel to PubNub through PubNubController, turning raw JSON
 * payloads into LiveMessage objects with Gson and handing each one, with its timetoken, to caller
 * callbacks. onChatObserve subscribes, collects the shared message flow inside the caller's scope,
 * unsubscribes when that collection ends, and asks for missed messages through watchReconnection.
 * sendMessage and its wrapper publish build a payload and a LiveMessage, publish the message, then
 * record analytics. fetchOlderMessages, fetchHistory and the private onReconnectionFetch page
 * through stored history 20 items at a time. Every path finds its channel with
 * ChannelNameProvider.channelName(room), so all of them address the same room channel.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pubnub.api.models.consumer.history.PNFetchMessageItem
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.gift.Gift
import noice.app.modules.live.model.message.LiveMessage
import noice.app.modules.podcast.model.MentionUser
import noice.app.utils.pubnub.PubNubController
import unnamed.AppUtils
import unnamed.ChannelNameProvider
import unnamed.LiveRoomHelper2 as ChatMessageBuilder
import unnamed.LiveRoomAnalytics
import unnamed.LiveRoomHelper
import unnamed.PubNubRepositoryBase

class ChatRepository(
    private val analytics: LiveRoomAnalytics
) : PubNubRepositoryBase() {

    /**
     * Takes caller state only through callbacks: onReconnectionTimeToken is read lazily on each
     * reconnection rather than captured once, so the fetch resumes from the caller's newest known
     * timetoken.
     */
    fun onChatObserve(
        room: LiveRoom?,
        scope: CoroutineScope,
        onNewMessage: (LiveMessage?, Long?, PNFetchMessageItem?) -> Unit,
        onMessageUpdated: (Any?) -> Unit,
        onReconnectionFetching: (isFetching: Boolean) -> Unit,
        onReconnectionTimeToken: () -> Long?
    ) {
        // The channel name is computed once here and shared by the subscribe call, the flow
        // filter, the unsubscribe call and the reconnection fetch, so all four address the same
        // channel.
        val channel = ChannelNameProvider.channelName(room)
        channel.let {
            PubNubController.subscribe(it)
            logger.logObserved(it)
            scope.launch {
                PubNubController.messageFlow.collect { message ->
                    if ((message as? PNMessageResult)?.channel == it || (message as? PNMessageActionResult)?.channel == it) {
                        // The flow is shared across channels, so the check above drops events from
                        // other rooms. New messages and message actions are then split here.
                        if (message is PNMessageResult) {
                            val output = message.message.toString()
                            val liveMessage = if (output.isNotEmpty()) {
                                // Parsing errors are caught below, so a malformed payload reaches
                                // onNewMessage as a null message that still carries its real
                                // timetoken.
                                val typeToken: Type = object : TypeToken<LiveMessage?>() {}.type
                                try {
                                    Gson().fromJson<LiveMessage>(output, typeToken)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                }
                            } else null

                            onNewMessage(liveMessage, message.timetoken, null)
                            logger.logMessageObserved(it, message.message.toString(), message.timetoken.toString(), this@launch.toString())

                        } else if (message is PNMessageActionResult) {
                            // Reaction or edit events are forwarded raw as message.data.
                            // Interpreting them is left to the caller.
                            onMessageUpdated(message.data)
                            logger.logMessageActionObserved(it, message.data.value.toString(), this@launch.toString())
                        }
                    }
                }
            }.invokeOnCompletion { error ->
                PubNubController.unsubscribe(it)
                // invokeOnCompletion runs on normal end, cancellation or failure of the collecting
                // job. When the caller's scope is cancelled, the channel is unsubscribed, and
                // error is non-null in that case.
                logger.logUnsubscribed(it, error)
            }

            // Each time this block runs, it re-reads the caller's timetoken and fetches messages
            // on the same channel.
            watchReconnection(scope) {
                val timetoken = onReconnectionTimeToken()
                onReconnectionFetch(it, timetoken, onNewMessage, onReconnectionFetching)
            }
        }
    }

    fun sendMessage(
        text: String,
        type: String,
        gift: Gift?,
        replyTo: String?,
        messageId: String?,
        mentions: HashMap<String, Any>,
        room: LiveRoom?,
        timeMillis: Long,
        role: String,
        onSuccess: (LiveMessage) -> Unit,
        onLoading: (Boolean) -> Unit
    ) {
        // Returns silently without calling onLoading or onSuccess: for example, a "chat" with an
        // empty text or a "gift" with no Gift sends nothing.
        if ((type == "chat" && text.isEmpty()) || (type == "gift" && gift == null)) {
            return
        }
        // Chats get a fresh id for every send. Other types reuse the id supplied by the caller.
        val msgId = if (type == "chat") AppUtils.generateDeviceId() else messageId ?: ""
        val payload = ChatMessageBuilder.buildChatPayload(room, text, type, gift, replyTo, msgId, mentions, timeMillis)
        // The payload feeds only analytics, while the LiveMessage built here is what is published
        // and returned to onSuccess.
        val liveMessage: LiveMessage = ChatMessageBuilder.buildLiveMessage(room, text, type, gift, replyTo, msgId, mentions, timeMillis, role)
        val channel = ChannelNameProvider.channelName(room)
        // The three lambdas are success, failure (ignored) and progress. Progress becomes
        // onLoading(true) only when the value is exactly true, so null or any non-Boolean value
        // reports false.
        PubNubController.publish(liveMessage, channel, { timetoken ->
            liveMessage.timetoken = timetoken as? Long
            onSuccess(liveMessage)

            // Analytics runs only after onSuccess, so a failed publish records nothing.
            analytics.trackCommentAdded(BaseApplication.application, room, payload)
            logger.logPushed(channel, liveMessage.toString())
        }, {}, { onLoading(it == true) })
    }

    fun fetchOlderMessages(
        room: LiveRoom?,
        startTimetoken: Long,
        onMessage: (LiveMessage?, Long?, PNFetchMessageItem?) -> Unit,
        onReachedEnd: () -> Unit,
        onLoading: (Boolean) -> Unit
    ) {
        val channel = ChannelNameProvider.channelName(room)
        // Reads one page of 20 stored messages starting at startTimetoken with no end bound.
        // onReachedEnd signals that no older page remains.
        PubNubController.fetchMessages(
            isPaginated = true,
            channel = channel,
            startTimetoken = startTimetoken,
            endTimetoken = null,
            paginationCount = 20,
            callback = { pnFetchMessageItem, message ->
                val messageString = (message ?: pnFetchMessageItem?.message).toString()
                val liveMessage = if (messageString.isNotEmpty()) {
                    // A payload that fails to parse is passed on as null together with its fetched
                    // item and timetoken, so the caller can still advance its paging cursor.
                    try {
                        val type = object : TypeToken<LiveMessage>() {}.type
                        Gson().fromJson<LiveMessage>(messageString, type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else null

                onMessage(liveMessage, pnFetchMessageItem?.timetoken, pnFetchMessageItem)
                logger.logOldFetched(channel, (message ?: pnFetchMessageItem?.message).toString())
            },
            onReachedEnd = { onReachedEnd() },
            onProgress = { onLoading(it) }
        )
    }

    private fun onReconnectionFetch(
        channel: String,
        startTimetoken: Long?,
        onMessage: (LiveMessage?, Long?, PNFetchMessageItem?) -> Unit,
        onReconnectionFetching: (isFetching: Boolean) -> Unit
    ) {
        // With a caller timetoken, only the end is bounded (s null, e set). Without one,
        // LiveRoomHelper.getTimeToken() becomes the start and there is no end.
        var s = if (startTimetoken != null) null else LiveRoomHelper.getTimeToken()
        // e holds the caller's timetoken and is also what the recursion below keeps moving
        // forward.
        val e = startTimetoken

        // Both s and e are captured by the callbacks, so the log line and the recursion check see
        // the values of this call, not of later calls.
        PubNubController.fetchMessages(
            isPaginated = true,
            channel = channel,
            startTimetoken = s,
            endTimetoken = e,
            paginationCount = 20,
            callback = { pnFetchMessageItem, message ->
                val messageString = (message ?: pnFetchMessageItem?.message).toString()
                val liveMessage = if (messageString.isNotEmpty()) {
                    try {
                        val type = object : TypeToken<LiveMessage>() {}.type
                        Gson().fromJson<LiveMessage>(messageString, type)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        null
                    }
                } else null
                onMessage(liveMessage, pnFetchMessageItem?.timetoken, pnFetchMessageItem)
                logger.logMissedFetched(channel, (message ?: pnFetchMessageItem?.message).toString(), s.toString(), e.toString())
            },
            onFetched = { messages ->
                if (messages.isNotEmpty() && s == null && e != null) {
                    // Only in the bounded case (s null, e set) with a non-empty page: the last
                    // item's timetoken becomes the next e, and fetching repeats until a page comes
                    // back empty. For example, e=100 with a last item at 150 starts the next call
                    // with e=150.
                    val latestTimetoken = messages[messages.lastIndex].timetoken
                    onReconnectionFetch(channel, latestTimetoken, onMessage, onReconnectionFetching)
                }
            },
            onIndeterminateProgress = {},
            onProgress = { onReconnectionFetching(it) }
        )
    }
    /**
     * Loads the chats stored before oldestTime (one page of 20, with their actions) for the room: onStart runs
     * first, each chat goes to onNextChatReceived, and onComplete tells whether the load worked.
     */
    fun fetchHistory(
        model: LiveRoom?,
        oldestTime: Long,
        onStart: () -> Unit,
        onNextChatReceived: (LiveMessage?, Long?, PNFetchMessageItem?) -> Unit,
        onComplete: (Boolean) -> Unit,
    ) {
        // The channel is resolved before onStart, so onStart always runs before the fetch begins.
        val channel = ChannelNameProvider.channelName(model)
        onStart()
        PubNubController.fetchMessages(
            withMessageActions = true,
            channel = channel,
            start = oldestTime,
            end = null,
            maxCount = 20,
            onMessage = { item, message ->
                val messageString = (message ?: item.message).toString()
                val chat = try {
                    // Unlike the other fetch paths, this one attempts the parse even when the
                    // string is empty. Any exception yields a null chat that is still delivered
                    // with item's timetoken.
                    Gson().fromJson<LiveMessage>(messageString, object : TypeToken<LiveMessage>() {}.type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                onNextChatReceived(chat, item.timetoken, item)
            },
            onFetched = { onComplete(true) },
            onEmpty = { onComplete(true) },
            onFailure = { onComplete(false) }
        )
    }

    /**
     * Sends a chat (or a gift message) of the current user to the room; onSent runs once it is published. A gift
     * keeps its pre-generated id as the message id. sendMessage's replyTo and timeMillis slots carry the gift
     * quantity and the sender's Agora uid (the message builder's totalGift and agoraUid).
     */
    fun publish(
        text: String,
        type: String,
        mentions: HashMap<String, MentionUser>,
        gift: Gift?,
        giftQuantity: String?,
        giftPreGeneratedId: String?,
        room: LiveRoom?,
        agoraId: Long,
        role: String,
        onSent: () -> Unit,
        onLoading: (Boolean) -> Unit,
    ) = sendMessage(
        text, type, gift, giftQuantity, giftPreGeneratedId, HashMap<String, Any>(mentions), room,
        agoraId, role, { onSent() }, onLoading
    )
}
