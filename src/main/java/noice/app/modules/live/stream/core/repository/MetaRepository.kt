/*
 * Subscribes to a live room's meta channel over PubNub and turns each meta JSON payload into
 * callbacks for counts, config, room data, status and a rebuilt LiveRoom. subscribeToRoomMeta
 * fetches the meta once inside the given scope, can also listen for pushed messages and refetch
 * through onReconnect, and hands every JSON to onMetaJSON with a flag that is false only for the
 * first fetch. onRoomMetaJSON parses such a payload, and buildRoomWithPin merges its pinned
 * details into a copy of the existing room. The channel subscription is tied to the scope's Job,
 * so ending the scope is what drives unsubscription.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import noice.app.model.appconfig.LiveConfig
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.PinChat
import noice.app.modules.live.model.PinChatImpl
import noice.app.modules.live.model.RoomData
import noice.app.modules.live.model.RoomMeta
import noice.app.utils.PrefUtils
import noice.app.utils.pubnub.PubNubController
import org.json.JSONObject
import unnamed.BaseRepository
import unnamed.LiveRoomUtils
import unnamed.RoomChannels
import unnamed.StringCodec
import unnamed.orZero
import unnamed.orZeroLong

class MetaRepository : BaseRepository() {

    /**
     * This method will subscribe to the live room meta data channel
     *
     * @param onScopeEndedUnsubscribe When the given CoroutineScope is finished, unsubscribe from the channel
     * @param onMetaJSON Callback for the meta JSON received for the channel
     */
    fun subscribeToRoomMeta(
        room: LiveRoom?,
        scope: CoroutineScope,
        pullOnLaunch: Boolean = true,
        subscribe: Boolean = true,
        // This will only work if "subscribe" is true
        addMessageListener: Boolean = true,
        // This will only work if "subscribe" is true
        fetchHereNow: Boolean = true,
        onScopeEndedUnsubscribe: () -> Boolean = { true },
        onMetaJSON: (JSONObject, Boolean) -> Unit,
    ) {
        val channel = RoomChannels.roomMetaChannelName(room)
        // The completion handler below checks the same flag, so a call with pullOnLaunch false
        // never unsubscribes a channel it did not subscribe itself.
        if (pullOnLaunch) {
            PubNubController.subscribe(channel)
            pubNubLogger().log(channel)
        }
        scope.launch(context = LiveRoomUtils.getExceptionHandler()) {
            fetchRoomMeta(channel)?.let { metaJSON -> onMetaJSON.invoke(metaJSON, false) }
        }
        // The channel stays subscribed while the scope lives, as the listener below needs it.
        scope.coroutineContext[Job]?.invokeOnCompletion {
            // Returning false from onScopeEndedUnsubscribe keeps the channel subscribed after the
            // scope ends.
            if (pullOnLaunch && onScopeEndedUnsubscribe.invoke()) {
                unsubscribe(channel)
            }
        }
        // With subscribe false, only the one-time fetch above runs, whatever addMessageListener
        // and fetchHereNow are set to.
        if (subscribe) {
            if (addMessageListener) {
                PubNubController.addMessageListener(channel) { message ->
                    onMetaJSON.invoke(message, true)
                }
            }
            if (fetchHereNow) {
                onReconnect(scope) {
                    fetchRoomMeta(channel)?.let { metaJSON -> onMetaJSON.invoke(metaJSON, true) }
                }
            }
        }
    }

    /**
     * This method will extract the relevant information from the given and let the relevant
     * view models know about the updates.
     *
     * @param customObject PubNub custom object
     */
    fun onRoomMetaJSON(
        room: LiveRoom?,
        customObject: JSONObject,
        skipTimestampCheck: Boolean,
        onParticipantCount: (Int) -> Unit,
        onGuestParticipantCount: (Int) -> Unit,
        onLiveConfig: (LiveConfig) -> Unit,
        onRoomData: (RoomData) -> Unit,
        onUpdateTimeStamp: (Long) -> Unit,
        onLiveRoom: (LiveRoom) -> Unit,
        onStatus: (String) -> Unit,
        onStatusUpComing: () -> Unit,
        onStatusEnded: () -> Unit,
        onStatusUnknown: (String) -> Unit
    ) {
        try {
            // The config value is passed through StringCodec.decode before Gson parses it. A
            // missing key, a null or empty decode result, or a parse error all give null, and
            // onLiveConfig is then skipped.
            val config: LiveConfig? = if (customObject.has("config")) {
                val json = StringCodec.decode(customObject.get("config").toString())
                if (!json.isNullOrEmpty()) {
                    try {
                        Gson().fromJson<LiveConfig>(json, object : TypeToken<LiveConfig>() {}.type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    null
                }
            } else {
                null
            }
            // Unlike config, details are parsed straight from the raw JSON string with no decode
            // step.
            val details: PinChatImpl.Details? = if (customObject.has("details")) {
                val json = customObject.get("details").toString()
                if (json.isNotEmpty()) {
                    try {
                        Gson().fromJson<PinChatImpl.Details>(json, object : TypeToken<PinChatImpl.Details>() {}.type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    null
                }
            } else {
                null
            }
            // Absent keys become null. A key that is present but of the wrong type makes getInt,
            // getString or getLong throw, which lands in the outer catch before any callback has
            // fired.
            val meta = RoomMeta(
                config,
                PinChatImpl(details),
                if (customObject.has("guestParticipantCount")) customObject.getInt("guestParticipantCount") else null,
                if (customObject.has("participantCount")) customObject.getInt("participantCount") else null,
                if (customObject.has("status")) customObject.getString("status") else null,
                if (customObject.has("uts")) customObject.getLong("uts") else null
            )
            // Missing counts are reported as 0, so these two callbacks fire for every payload that
            // parses.
            onParticipantCount.invoke(meta.participantCount.orZero())
            onGuestParticipantCount.invoke(meta.guestParticipantCount.orZero())
            val updatedAt = meta.uts
            // Ensure the timestamp is stuff we need
            if (!skipTimestampCheck || updatedAt != null) {
                val data = meta.details?.details?.data
                if (data != null) {
                    onRoomData.invoke(data)
                }
                if (config != null) {
                    onLiveConfig.invoke(config)
                }
                // With skipTimestampCheck true, a uts of 1200 against a stored 1000 passes and 900
                // is dropped as stale. In either mode, an "ended" status or null details means no
                // room is rebuilt.
                if ((!skipTimestampCheck || updatedAt.orZeroLong() > PrefUtils.roomUpdatedAtTimestamp())
                    && meta.status != "ended" && meta.details != null
                ) {
                    // With skipTimestampCheck false and no "uts" key, 0 is reported here as the
                    // timestamp.
                    onUpdateTimeStamp.invoke(updatedAt.orZeroLong())
                    onLiveRoom.invoke(
                        buildRoomWithPin(
                            room,
                            meta.details,
                            meta.status
                        )
                    )
                }
                val status = meta.status
                // Status is still reported when the room rebuild above was skipped, for example
                // for "ended". onStatus fires first, then exactly one of the three specific
                // callbacks.
                if (!status.isNullOrEmpty()) {
                    onStatus.invoke(status)
                    when (status) {
                        "upcoming" -> onStatusUpComing.invoke()
                        "ended" -> onStatusEnded.invoke()
                        else -> onStatusUnknown.invoke(status)
                    }
                }
            }
        } catch (ex: Exception) {
            // An exception stops the remaining callbacks, but any that already fired are not
            // undone.
            ex.printStackTrace()
        }
    }

    /**
     * This will build a live room object from the given
     *
     * @param room Room object from which the live room should be build
     * @param update Socket update data, used to update pinned comment
     * @param updateStatus Status to use instead of the room's own, if given
     */
    fun buildRoomWithPin(room: LiveRoom?, update: PinChatImpl?, updateStatus: String?): LiveRoom {
        // The id given to the constructor falls back to an empty string, but it is overwritten
        // below with room?.id, which can be null.
        val updatedRoom = LiveRoom(room?.id ?: "")
        updatedRoom.title = update?.details?.title
        updatedRoom.description = update?.details?.description
        // Data comes from the update, and then its two feature flags are replaced with the
        // existing room's values. When the update has no data, the two safe-call lines after this
        // one do nothing.
        updatedRoom.data = update?.details?.data
        updatedRoom.data?.isLiveRoomReactionsEnabled = room?.data?.isLiveRoomReactionsEnabled
        updatedRoom.data?.isVirtualGiftsEnabled = room?.data?.isVirtualGiftsEnabled
        updatedRoom.agoraToken = room?.agoraToken
        updatedRoom.createdAt = room?.createdAt
        updatedRoom.startTime = room?.startTime
        updatedRoom.endTime = room?.endTime
        updatedRoom.host = room?.host
        updatedRoom.id = room?.id
        updatedRoom.isActive = room?.isActive
        updatedRoom.updatedAt = room?.updatedAt
        updatedRoom.scheduledTime = room?.scheduledTime
        updatedRoom.userId = room?.userId
        updatedRoom.roomHost = room?.roomHost
        updatedRoom.roomParticipants = room?.roomParticipants
        // The status from the meta update takes precedence over the room's stored status.
        updatedRoom.status = updateStatus ?: room?.status
        updatedRoom.showRecording = room?.showRecording
        updatedRoom.type = room?.type
        updatedRoom.isVoucherRedeemed = room?.isVoucherRedeemed
        updatedRoom.subtype = room?.subtype
        updatedRoom.displayAds = room?.displayAds
        updatedRoom.isPriviledgedUser = room?.isPriviledgedUser
        updatedRoom.contentType = room?.contentType
        updatedRoom.isInvited = room?.isInvited
        updatedRoom.meta = room?.meta
        // A pinned comment is set only when the update holds one. Otherwise any previous pin is
        // cleared to null.
        updatedRoom.pinnedComment = if (update?.getComment() != null) PinChat(update) else null
        return updatedRoom
    }

}
