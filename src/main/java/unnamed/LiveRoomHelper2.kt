/*
 * Gathers live-room helpers on one singleton, building on the stored user profile and Agora
 * callback data. It builds a chat message object and a matching map payload, and reports room
 * events to the backend, falling back to an offline cache. It turns raw Agora event arrays into
 * plain UI callbacks, and compares old and new room snapshots to choose an on-screen notice.
 * Ended-room handling picks between a dialog, a summary screen and a toast. The offline countdown
 * timer is the one piece of state carried across calls: each start cancels and replaces it, so at
 * most one runs at a time.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.util.Log
import android.widget.Toast

import com.google.firebase.firestore.FieldValue

import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler

import java.util.ArrayList
import java.util.HashMap

import noice.app.BaseApplication
import noice.app.R
import noice.app.model.ExoNotificationData
import noice.app.model.eventbus.PostAction
import noice.app.model.generics.BaseModel
import noice.app.modules.live.activity.LiveRoomSummaryActivity
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.live.model.gift.Gift
import noice.app.modules.live.model.message.LiveMessage
import noice.app.modules.live.stream.player.LiveStreamSheet
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import noice.app.rest.ApiError
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils

object LiveRoomHelper2 {
    /** Java-style access (callers write LiveRoomHelper2.instance.x). */
    val instance: LiveRoomHelper2 get() = this

    /**
     * Kept between calls so that startOfflineTimer can cancel the previous countdown before
     * creating a new one.
     */
    private var offlineTimer: CountDownTimer? = null
    // The shard names chat payloads are spread over, one picked at random per message.
    private val alphabetSample = ArrayList(('a'..'z').map { it.toString() })
    /**
     * Exposes HeartIconMapper as a plain function type, so callers can pass it wherever a (String)
     * -> Int is expected.
     */
    val heartIconMapper: (String) -> Int = HeartIconMapper

    /**
     * Builds one EventPost and sends it. When the device is offline, or the request ends in an API
     * failure or a thrown error, the same post goes to the offline event cache instead, and
     * success needs no further work. A null room id gives an empty contentId.
     */
    fun postRoomEvent(room: LiveRoom, type: String, liveTime: Int?) {
        val context = BaseApplication.appContext

        val post = EventPost(
            event = type,
            payload = Payload(
                0,
                room.id,
                "livestream",
                "livestream",
                "Live Room",
                PrefUtils.getUserId(),
                0,
                liveTime.orZero()
            ),
            contentId = room.id ?: ""
        )

        // Connectivity is checked only once, before sending, so a request that fails after this
        // check still reaches the cache through the failure callbacks.
        if (NetworkUtils.isNetworkAvailable(context)) {
            BaseApplication.request(
                { AuthRepository.sendPostAction(PostAction(arrayListOf(post))) },
                object : ApiCallback<BaseModel<*>> {
                    override fun onSuccess(data: BaseModel<*>, isFromCache: Boolean) {
                    }
                    override fun onApiFailure(e: ApiError) {
                        CacheUtils.saveOfflineEvent(post)
                    }
                    override fun onError(e: Throwable) {
                        CacheUtils.saveOfflineEvent(post)
                    }
                }
            )
        } else {
            CacheUtils.saveOfflineEvent(post)
        }
    }

    /**
     * Reads the stored user again for each field. With no stored user, the text fields stay null
     * and the badge flags become false. Gift content is always attached, holding empty strings and
     * quantity 0 when there is no gift. totalGift must be null, empty or integer text: "3" gives
     * 3, while non-numeric text makes toInt throw NumberFormatException.
     */
    fun buildLiveMessage(
        liveRoom: LiveRoom?,
        comment: String,
        chatType: String,
        gift: Gift?,
        totalGift: String?,
        msgId: String,
        mentionList: HashMap<String, Any>,
        agoraUid: Long,
        clientRole: String
    ): LiveMessage {
        return LiveMessage().apply {
            id = msgId
            userId = PrefUtils.getUser()?.id
            name = PrefUtils.getUser()?.displayName
            userName = PrefUtils.getUser()?.userName
            userImage = PrefUtils.getUser()?.smallImage
            parentId = liveRoom?.id
            this.agoraUid = agoraUid
            sessionId = PrefUtils.sessionId
            this.role = clientRole
            isVerified = PrefUtils.getUser()?.isVerified ?: false
            isCreator = PrefUtils.getUser()?.creatorProfile?.isActive ?: false
            nPlusBadge = PrefUtils.getUser()?.creatorProfile?.nPlusBadge ?: false
            isActive = true
            @Suppress("UNCHECKED_CAST")
            this.mentions = mentionList as MutableMap<String, noice.app.modules.podcast.model.MentionUser>
            this.type = chatType
            this.gift =
                LiveMessage.GiftContent(
                    giftId = gift?.giftId ?: "",
                    giftName = gift?.name ?: "",
                    giftImage = gift?.config?.image?.chatUrlPng ?: "",
                    giftQuantity = if (totalGift.isNullOrEmpty()) 0 else totalGift.toInt()
                )
            chatText = comment
            actions = ArrayList()
            isSubscribed = PrefUtils.getUser()?.isSubscribed
        }
    }

    /**
     * Builds the map counterpart of buildLiveMessage for the document store. Missing user data
     * becomes "" or false instead of null, and the map carries no role entry. "timestamp" is the
     * Firestore server-timestamp sentinel, which the server fills in on write. "postedTime" is the
     * device clock in milliseconds. The shard is one of the 26 letters from alphabetSample.
     */
    fun buildChatPayload(
        liveRoom: LiveRoom?,
        comment: String,
        chatType: String,
        gift: Gift?,
        totalGift: String?,
        msgId: String,
        mentionList: HashMap<String, Any>,
        agoraUid: Long
    ): Map<String, Any> {
        return hashMapOf(
            "userId" to (PrefUtils.getUser()?.id ?: ""),
            "shard" to pickRandomShard(alphabetSample),
            "name" to (PrefUtils.getUser()?.displayName ?: ""),
            "userName" to (PrefUtils.getUser()?.userName ?: ""),
            "userImage" to (PrefUtils.getUser()?.smallImage ?: ""),
            "chatText" to comment,
            "timestamp" to FieldValue.serverTimestamp(),
            "postedTime" to
                System.currentTimeMillis(),
            "id" to msgId,
            "actions" to ArrayList<Any>(),
            "isCreator" to (PrefUtils.getUser()?.creatorProfile?.isActive ?: false),
            "nPlusBadge" to (PrefUtils.getUser()?.creatorProfile?.nPlusBadge ?: false),
            "isVerified" to (PrefUtils.getUser()?.isVerified ?: false),
            "isSubscribed" to (PrefUtils.getUser()?.isSubscribed ?: false),
            "parentId" to (liveRoom?.id ?: ""),
            "type" to chatType,
            "mentions" to mentionList,
            "agoraUid" to agoraUid,
            "sessionId" to PrefUtils.sessionId,
            "giftId" to (gift?.giftId ?: ""),
            "giftName" to (gift?.name ?: ""),
            "giftImage" to (gift?.config?.image?.chatUrlPng ?: ""),
            "giftQuantity" to (if (totalGift.isNullOrEmpty()) 0 else totalGift.toInt())
        )
    }

    fun buildNotificationData(room: LiveRoom): ExoNotificationData {
        val host =
            room.roomParticipants?.firstOrNull { it.type == "host" } ?: room.roomHost
        return ExoNotificationData(
            id = room.id,
            title = "@${host?.user?.userName}",
            subTitle = room.title ?: "",
            image = room.data?.coverPhotoUrl ?: host?.user?.smallImage,
            entityType = "livestream",
            entitySubType = "livestream"
        )
    }

    /**
     * A title change counts even between null and a value. A cover change counts only when the new
     * URL is non-empty: old "a.jpg" with new null gives false, while old null with new "b.jpg"
     * gives true.
     */
    fun hasRoomInfoChanged(oldRoom: LiveRoom?, newRoom: LiveRoom?): Boolean {
        val hasTitleChanged = oldRoom?.title != newRoom?.title
        val hasCoverPhotoChanged = !newRoom?.data?.coverPhotoUrl.isNullOrEmpty() &&
            newRoom?.data?.coverPhotoUrl != oldRoom?.data?.coverPhotoUrl
        return hasTitleChanged || hasCoverPhotoChanged
    }

    /**
     * data[0] must be an array whose first element is the event code. Only code 3 triggers the
     * callback, and every other code is ignored.
     */
    fun handleNoNetworkEvent(data: Array<Any>, onNoNetworkConnection: () -> Unit) {
        val values = data[0] as Array<*>
        if (values[0] == 3) {
            onNoNetworkConnection()
        }
    }

    /**
     * Maps the state code in data[0][0] to a status string resource. A failed state reports
     * through both callbacks, and states not listed here are ignored. A non-Int code makes the
     * cast throw.
     */
    fun handleAgoraConnectionState(
        data: Array<Any>,
        onStatusResource: (Int) -> Unit,
        onFailed: (Int) -> Unit
    ) {
        val values = data[0] as Array<*>
        when (values[0] as Int) {
            Constants.CONNECTION_STATE_DISCONNECTED -> onStatusResource(
                R.string.disconnected_from_agora
            )
            Constants.CONNECTION_STATE_CONNECTING -> onStatusResource(R.string.connecting_agora)
            Constants.CONNECTION_STATE_CONNECTED -> onStatusResource(R.string.connected_to_agora)
            Constants.CONNECTION_STATE_RECONNECTING -> onStatusResource(R.string.rejoining_agoar)
            Constants.CONNECTION_STATE_FAILED -> {
                onStatusResource(R.string.fails_to_join)
                onFailed(R.string.fails_to_join)
            }
        }
    }

    /**
     * Only error code 109 is forwarded, and all other codes are dropped.
     */
    fun handleAgoraError(data: Array<Any>, onError: (Int) -> Unit) {
        val values = data[0] as Array<*>
        val errorCode = values[0] as Int
        if (errorCode == 109) {
            onError(errorCode)
        }
    }

    /**
     * data[0][0] holds the volume entries, and uid 0 stands for the local user. Example: entries
     * (0,40), (-2,10) and (7,30) are filtered at volume above 15 to uids [0,7], which are then
     * sent as [localUid,7]. An empty list clears everyone. A lone local entry at volume 15 or
     * below clears only the local user.
     */
    fun handleAudioVolumeUpdate(
        data: Array<Any>,
        localUid: Long,
        onClearAll: () -> Unit,
        onClearSelf: () -> Unit,
        onPeerIds: (List<Long>) -> Unit
    ) {
        // Guards the indexing below against an empty outer array or an empty inner array.
        if (data.isEmpty() || (data[0] as Array<*>).isEmpty()) return
        val values = data[0] as Array<*>
        val audioInfo =
            (values[0] as Array<*>).filterIsInstance<IRtcEngineEventHandler.AudioVolumeInfo>()

        if (audioInfo.isEmpty()) {
            onClearAll()
            return
        }

        // Only the local user is reported and it is below the speaking threshold
        if (audioInfo.size == 1 && audioInfo[0].uid == 0 && audioInfo[0].volume <= 15) {
            onClearSelf()
            return
        }

        // Reads each uid as an unsigned 32-bit value, so a negative Int such as -1 becomes
        // 4294967295 rather than a negative Long.
        val filtered = audioInfo.filter { it.volume > 15 }.map { it.uid.toLong() and 0xFFFFFFFFL }

        if (filtered.isEmpty()) {
            onClearAll()
        } else {
            val updatedList = filtered.toMutableList()
            // indexOf finds only the first 0, so only one local entry is replaced with localUid.
            val selfIndex = updatedList.indexOf(0L)
            if (selfIndex != -1) {
                updatedList[selfIndex] = localUid
            }
            onPeerIds(updatedList)
        }
    }

    /**
     * Counts the changed fields, where raise-hand counts only when it was switched on. Two or more
     * changes show the generic "information updated" notice. Exactly one change shows its specific
     * message, checked in the order title, description, raise-hand, wait time. Example: a change
     * to the title alone shows the title message, while a change to both title and description
     * shows the generic notice.
     */
    fun notifyRoomUpdates(
        oldRoom: LiveRoom?,
        newRoom: LiveRoom?,
        onScreenMessage: (String) -> Unit
    ) {
        val context = BaseApplication.appContext
        var updateCount = 0
        if (oldRoom?.title != newRoom?.title) updateCount++
        if (oldRoom?.description != newRoom?.description) updateCount++
        if (oldRoom?.data?.chatWaitTime != newRoom?.data?.chatWaitTime) updateCount++
        if (oldRoom?.data?.isRaiseHandAllowed !=
            newRoom?.data?.isRaiseHandAllowed &&
            newRoom?.data?.isRaiseHandAllowed == true
        ) {
            updateCount++
        }

        val specificMessage = when {
            oldRoom?.title != newRoom?.title -> context.getString(R.string.live_room_title_updated)
            oldRoom?.description != newRoom?.description ->
                context.getString(R.string.live_room_description_updated)
            oldRoom?.data?.isRaiseHandAllowed != newRoom?.data?.isRaiseHandAllowed &&
                newRoom?.data?.isRaiseHandAllowed == true ->
                context.getString(R.string.host_allowed_speakers)
            oldRoom?.data?.chatWaitTime != newRoom?.data?.chatWaitTime -> {
                val waitTime = newRoom?.data?.chatWaitTime ?: 0
                // A wait time of zero or less yields an empty string, so a lone wait-time change
                // that removes the limit shows nothing.
                if (waitTime > 0) "Komentar telah dibatasi ${AppUtils.formatCount(waitTime)} detik oleh Host" else ""
            }
            else -> ""
        }

        when {
            // The generic notice wins over any specific message whenever more than one field
            // changed.
            updateCount > 1 -> onScreenMessage(context.getString(R.string.live_room_information_updated))
            specificMessage.isNotEmpty() -> onScreenMessage(specificMessage)
        }
    }


    /**
     * Cancels any running countdown, then starts a 90 s timer that ticks every 30 s. tickCount is
     * local to this call and captured by the timer. Because CountDownTimer fires its first onTick
     * as soon as it starts, the second tick comes about 30 s later, which is when connectivity is
     * rechecked. If the network is up at both the second tick and the finish, onInternetConnected
     * runs twice.
     */
    fun startOfflineTimer(
        onInternetConnected: () -> Unit,
        onOfflineTimerTick: (Int) -> Unit,
        onOfflineTimerFinished: (Int) -> Unit
    ) {
        val context = BaseApplication.appContext
        offlineTimer?.cancel()
        offlineTimer = null
        var tickCount = 0

        offlineTimer = object : CountDownTimer(90000L, 30000L) {
            override fun onTick(millisUntilFinished: Long) {
                val secondsUntilFinished = millisUntilFinished / 1000
                tickCount++

                // Check connectivity again on the second tick
                if (tickCount == 2) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        onInternetConnected()
                    } else {
                        onOfflineTimerTick(R.string.internet_is_not_stable_live)
                    }
                }

                Log.d("CountDownTimer onTick", secondsUntilFinished.toString())
            }

            // The final connectivity check chooses between reporting the connection as restored
            // and reporting that the room was left.
            override fun onFinish() {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    onInternetConnected()
                } else {
                    onOfflineTimerFinished(R.string.room_left_due_to_internet)
                }
                tickCount = 0 // Reset the tick counter
                this.cancel()
            }
        }

        offlineTimer?.start()
    }

    /**
     * Acts only on an "ended" room with a non-null activity. If the exit is not from a pause, a
     * recording is shown and there is no contentId, the dialog takes priority and nothing else
     * runs. Otherwise a pause opens the summary screen, and any other exit shows a toast.
     */
    fun handleEndedRoom(
        context: Activity?,
        room: LiveRoom,
        isFromPause: Boolean
    ) {
        if (room.status == "ended" && context != null) {
            if (!isFromPause &&
                room.showRecording == true &&
                room.contentId.isNullOrEmpty()
            ) {
                ConfirmDialogs.showDialog(context)
                return
            }

            if (isFromPause) {
                LiveRoomSummaryActivity.start(context, room)
            } else {
                showToastResource(R.string.you_made_it_out, context)
            }
        }
    }

    /**
     * Returns null when no context is given. Otherwise it returns the result of the moderation
     * dialog call.
     */
    fun handleModeration(
        context: Context?,
        moderation: Moderation
    ): Unit? {
        return context?.let { ConfirmDialogs.showModerationStatus(it, moderation.status) }
    }

    /**
     * Without a context, the application context both resolves the string and shows the toast.
     */
    fun showToastResource(string: Int, context: Context? = null) {
        (context ?: BaseApplication.appContext)
            .run { Toast.makeText(this, getString(string), Toast.LENGTH_SHORT) }.show()
    }

    fun showToast(message: String, context: Context? = null) {
        (context ?: BaseApplication.appContext)
            .run { Toast.makeText(this, message, Toast.LENGTH_SHORT) }.show()
    }

    /**
     * The text is always resolved through the application context before the choice is made. The
     * snackbar is used only while the sheet exists and its dialog is showing, and every other case
     * falls back to a toast.
     */
    fun showSnackBarOrToast(
        sheet: LiveStreamSheet?,
        resId: Int
    ) {
        val context = BaseApplication.appContext
        val text = context.getString(resId)

        val showToast = {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }

        val showSnackBar = {
            sheet?.sendEvent(LiveStreamSheet.Event.ShowSnackBar(text))
        }

        val shouldActivateSnackBar = sheet != null && sheet.dialog?.isShowing.orFalse()
        if (shouldActivateSnackBar) {
            showSnackBar()
        } else {
            showToast()
        }
    }
}
