package unnamed

import android.content.Context
import android.content.ServiceConnection
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.pubnub.api.models.consumer.history.PNFetchMessageItem
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.message.LiveMessage
import noice.app.modules.live.stream.core.LiveStreamService
import noice.app.modules.live.stream.player.LiveStreamSheet

/** Small helpers the live stream manager works with. */

fun Int.isInvalidIndex(): Boolean = this < 0

fun Boolean?.orFalse(): Boolean = this ?: false

fun Long?.longOrZero(): Long = this ?: 0L

fun String?.isRole(role: String): Boolean = this == role

/** The current user's role in the room: "host", "speaker" or "listener" (the default). */
fun LiveRoom?.userRole(): String = getRoomRole()

fun LiveRoom?.getSelfRole(): String = getRoomRole()

fun LiveRoom?.getUserRole(): String = getRoomRole()

/** The current user's moderation status in the room, null when not moderated. */
fun LiveRoom?.selfStatus(): String? = this?.agoraToken?.moderation?.status

fun LiveRoom?.isLive(): Boolean = this?.status == "live"

/** A room streamed with video (its content type "video", as StreamState reads it); others are audio only. */
fun LiveRoom?.isVideoRoom(): Boolean = this?.contentType == "video"

/** An audio-only room (content type "audio", StreamState.isContentTypeAudio). */
fun LiveRoom?.isAudioRoom(): Boolean = this?.contentType == "audio"

/** Runs [block] on this handler after [delay]. */
fun Handler.runDelayed(delay: kotlin.time.Duration, block: () -> Unit) = postDelayed(block, delay.inWholeMilliseconds)

/** A room can be joined while it is live. */
fun LiveRoom?.isJoinable(): Boolean = isLive()

/** Jakdide rooms are the "jakdide" subtype. */
fun LiveRoom?.isJakdideRoom(): Boolean = this?.subtype == "jakdide"

/** Only an explicit false counts; null is not false. */
fun Boolean?.isNotFalse(): Boolean = this != false

/** Raise-hand request states, in the receiver form the handlers use. */
fun String?.isPending(): Boolean = isPending(this)

fun String?.isAccept(): Boolean = isAccept(this)

fun String?.isReject(): Boolean = isReject(this)

fun Int?.isMinusOne(): Boolean = this == -1

/** A non-empty string. */
fun String?.isPresent(): Boolean = !isNullOrEmpty()

fun PNFetchMessageItem?.isDeleted(): Boolean? = this?.isDeletedByHost()

/** The activity's lifecycle scope, or null once it is destroyed. */
fun AppCompatActivity.lifecycleScopeOrNull(): LifecycleCoroutineScope? =
    if (lifecycle.currentState == Lifecycle.State.DESTROYED) null else lifecycleScope

fun Context.getAppCompatActivity(): AppCompatActivity? = findActivity()

fun Context.getFragmentActivity(): FragmentActivity? = findActivity()

/** Drops the oldest count chats (the list is kept oldest first). */
fun ObservableArrayList<LiveMessage>.trimItems(count: Int) {
    if (count <= 0) return
    subList(0, minOf(count, size)).clear()
}

/** Adds a fetched chat in timetoken order; a null chat is skipped. */
fun ObservableArrayList<LiveMessage>.addChat(chat: LiveMessage?) {
    addMessageSorted(chat)
}

/** Shows or hides the live stream sheet on the activity. */
fun LiveStreamSheet.updateSheet(activity: FragmentActivity, show: Boolean) {
    toggleSheet(activity.supportFragmentManager, show)
}

/** Starts the room's service once the activity is resumed and binds to it. */
fun startLiveStreamService(
    activity: AppCompatActivity?,
    room: LiveRoom,
    onBinder: (LiveStreamService.LocalBinder) -> Unit,
    onConnect: (ServiceConnection) -> Unit,
) {
    startAndBindStream(activity, room, { binder -> (binder as? LiveStreamService.LocalBinder)?.let(onBinder) }, { onConnect(it) })
}

fun AppCompatActivity.stopLiveStreamService(connection: ServiceConnection?) = stopLiveStreamService(this, connection)

/** Runs the block on the main thread after the delay. */
fun delay(millis: Long, block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(block, millis)
}
