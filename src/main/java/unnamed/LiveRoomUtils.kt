/*
 * Holds top-level helpers for the live room screens: starting, binding and stopping the streaming
 * service, keeping chat messages ordered by timetoken, working out participant roles and
 * raise-hand eligibility from room data, and small view, pager and coroutine shortcuts. The
 * service helpers work as a pair: startAndBindStream hands its ServiceConnection out through
 * onConnect, so the caller can later pass that connection to stopLiveStreamService for unbinding.
 * Message helpers use timetoken both as a message's identity and as its sort key. Role lookups
 * fall back to "listener" when the room, the participant list or a match is missing.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pubnub.api.models.consumer.history.PNFetchMessageItem
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.Moderate
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.model.message.LiveMessage
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.live.stream.core.LiveStreamService
import noice.app.modules.live.stream.player.LiveStreamSheet

/**
 * A shared handler that only prints the stack trace of any uncaught coroutine failure it receives.
 */
val exceptionHandler = CoroutineExceptionHandler { _, tr -> tr.printStackTrace() }

/**
 * Stops the service before unbinding. unbindService throws IllegalArgumentException for a
 * connection that is not bound, so a repeated call only prints the error. A null activity does
 * nothing.
 */
fun stopLiveStreamService(activity: AppCompatActivity?, conn: ServiceConnection?) {
    activity?.let { act ->
        try {
            act.stopService(Intent(act, LiveStreamService::class.java))
            conn?.let { act.unbindService(it) }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * A null list becomes an empty ParticipantList, never null.
 */
fun ArrayList<RoomParticipant>?.participantsOf(): ParticipantList<RoomParticipant> =
    (this ?: arrayListOf()).toParticipantList()


/**
 * Returns null when the unwrapped base context is not an AppCompatActivity.
 */
fun Context.findActivity(): AppCompatActivity? {
    val baseContext = Utils.unwrapContextBase(this)
    return baseContext as? AppCompatActivity
}

/**
 * Appends the message and then re-sorts the whole list by ascending timetoken. The sort is stable,
 * so equal timetokens keep insertion order. For example, tokens [10, 30] plus 20 give [10, 20,
 * 30]. A null message adds nothing and yields null.
 */
infix fun ObservableArrayList<LiveMessage>.addMessageSorted(message: LiveMessage?) =
    message?.let {
        add(it).also {
            if (size > 1) sortWith { o1, o2 ->
                compareValues(o1.timetoken, o2.timetoken)
            }
        }
    }

/**
 * Runs in the given lifecycle scope, so it stops with that scope. It shows the filled icon for
 * half the duration, then passes the other half and 0.6f to fadeDrawable, waits that half again,
 * and restores the outline icon. For example, 1000 ms gives two 500 ms waits.
 */
fun playLoveAnimation(
    view: ImageView?, duration: Long,
    scope: LifecycleCoroutineScope
) = scope.launch {
    view ?: return@launch
    view.clearAnimation()
    view.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.ic_love_filled_yellow))
    
    val d = duration / 2
    val drawable = view.drawable
    drawable.makeOpaque()
    delay(d)
    drawable.fadeDrawable(d, 0.6f)
    delay(d)
    drawable.makeOpaque()
    view.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.ic_love))
}

/**
 * Gift messages use the localized sent text with the gift name. When the quantity is above 1, "
 * Nx" is appended, so quantity 3 adds " 3x". A null quantity counts as 1. Any other type returns
 * chatText, or an empty string.
 */
fun LiveMessage.getMessageText(context: Context): String {
    return if (type == "gift") {
        if ((gift?.giftQuantity ?: 1) > 1) context.getString(
            R.string.sent_pre_text_string, gift?.giftName ?: ""
        ) + " " + gift?.giftQuantity + "x" else context.getString(
            R.string.sent_pre_text_string,
            gift?.giftName ?: ""
        )
    } else {
        chatText ?: ""
    }
}

/**
 * Yields NO_POSITION when the view is null or its layout manager is not a LinearLayoutManager.
 */
fun RecyclerView?.firstVisiblePosition(): Int {
    return (this?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
        ?: RecyclerView.NO_POSITION
}

fun Context.fragmentManagerOf(): FragmentManager? = findActivity()?.supportFragmentManager

/**
 * Matches on timetoken alone, returning the first equal entry or -1. A null message matches the
 * first entry whose timetoken is null.
 */
infix fun ObservableArrayList<LiveMessage>.indexOfMessage(message: LiveMessage?): Int {
    forEachIndexed { index, liveMessage ->
        if (liveMessage.timetoken == message?.timetoken) return index
    }
    return -1
}

infix fun String?.stringEquals(compare: String) = this == compare


fun isAccept(request: String?) = request == "accept"

/**
 * Outside an isJakdideRoom room, only listeners may raise a hand, and only when isRaiseHandAllowed
 * passes isNotFalse. Inside one, every role except host may.
 */
fun canRaiseHand(room: LiveRoom?): Boolean {
    val showRaiseHand = !room.isJakdideRoom() &&
            room.getUserRole() == "listener" &&
            room?.data?.isRaiseHandAllowed.isNotFalse()
    return showRaiseHand || room.isJakdideRoom() && room.getUserRole() != "host"
}

fun isPending(request: String?) = request == "pending"

fun isReject(request: String?) = request == "reject"

infix fun LiveStreamManager.hasStatus(status: LiveStreamManager.StreamStatus) =
    getManagerStatus() == status

/**
 * Checks for the key written here in the message's "updated" actions.
 */
fun PNFetchMessageItem.isDeletedByHost() =
    actions?.get("updated")?.containsKey("Komentar dihapus host").isTrue()

fun LiveRoom?.isTicketedRoom() = this?.subtype == "ticketed"

/**
 * A room counts as paid when its subtype is vip or ticketed, or its type is private. A null room
 * is never paid.
 */
fun LiveRoom?.isPaidRoom() = this?.subtype == "vip" ||
        this?.subtype == "ticketed" || this?.type == "private"



fun RecyclerView?.lastVisiblePosition(): Int {
    return (this?.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
}

fun LiveRoom?.matchesModeration(moderate: Moderate) =
    this?.agoraToken?.moderation?.status == moderate.action

/**
 * A null scope skips the block without any error.
 */
inline fun CoroutineScope?.launchOnUi(crossinline onUi: () -> Unit) {
    this?.launch(
        Dispatchers.Main
    ) {
        onUi()
    }
}

fun View?.removeFromParent() {
    this ?: return
    (parent as? ViewGroup?)?.removeView(this)
}

/**
 * Returns the type of the participant whose user id passes isCurrentUser. It falls back to
 * "listener" when the room, the list, the match or its type is null.
 */
fun LiveRoom?.getRoomRole(): String {
    return this?.roomParticipants?.find {
        it.user?.id.isCurrentUser()
    }?.type ?: "listener"
}

/**
 * A sender who is not in this list counts as host only when message.role says so, and as listener
 * otherwise. Only host and speaker get a label; every other role returns null.
 */
fun ParticipantList<RoomParticipant>.getParticipantRoleLabel(message: LiveMessage?): String? {
    val context = BaseApplication.getContext()
    val role = this.find { it.user?.id == message?.userId }?.type ?: if (
        message?.role == "host"
    ) "host" else "listener"
    return when (role) {
        "host" -> context.getString(R.string.host)
        "speaker" -> context.getString(R.string.speaker)
        else -> null
    }
}

/**
 * The clean view is page 0 and the regular view is page 1, and the pager opens on the regular
 * page. The adapter callback sends the clean view the event from obtainCenterTouchEvent, then
 * recycles that event.
 */
fun ViewPager.setupCleanRegularPager(
    viewClean: View,
    viewRegular: View,
) {
    val listOf = arrayListOf(viewClean, viewRegular)
    adapter = PagerListAdapter(this, listOf) {
        val motionEvent = viewClean.obtainCenterTouchEvent()
        viewClean.dispatchTouchEvent(motionEvent)
        motionEvent.recycle()
    }
    currentItem = listOf.lastIndex
}

/**
 * showNow commits at once, tagged with the class name. Dismissal happens only while the sheet is
 * attached and has a view, and it allows state loss.
 */
fun LiveStreamSheet.toggleSheet(
    fragmentManager: FragmentManager,
    state: Boolean
) {
    if (state) {
        showNow(fragmentManager, this.javaClass.name)
    } else if (!isDetached && view != null) {
        dismissAllowingStateLoss()
    }
}

/**
 * Sorts by type string ascending, then by priority descending within the same type. For example,
 * two speakers with priorities 1 and 5 put the 5 first. A null list gives an empty list.
 */
fun ArrayList<RoomParticipant>?.sortParticipants(): ArrayList<RoomParticipant> {
    val comparator = Comparator<RoomParticipant> { o1, o2 ->
        compareValues(o1.type, o2.type)
    }
    return this?.sortedWith { o1, o2 ->
        val o1Type = comparator.compare(o1, o2)
        if (o1Type != 0) o1Type else compareValues(o2.priority, o1.priority)
    }?.let { ArrayList(it) } ?: arrayListOf()
}

// Starts the live stream service once the activity is resumed, then binds to it.
inline fun startAndBindStream(
    activity: AppCompatActivity?,
    room: LiveRoom,
    crossinline onBinder: (IBinder) -> Unit,
    crossinline onConnect: (ServiceConnection) -> Unit
) {
    activity?.run {
        lifecycleScope.launch {
            withResumed {
                val intent = LiveStreamService.createStartIntent(this@run, room)
                // From API 26 the service is started as a foreground service, which requires it to
                // call startForeground promptly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent)
                } else {
                    startService(intent)
                }
                launch {
                    // The coroutine resumes when onServiceConnected first delivers the binder.
                    // onConnect receives the connection before bindService runs, so the caller
                    // already holds it for later unbinding. Disconnects are ignored.
                    suspendCoroutine<Pair<IBinder, ServiceConnection>> { cont ->
                        val connection = object : ServiceConnection {
                            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                                cont.resume(service to this)
                                onBinder(service)
                            }

                            override fun onServiceDisconnected(name: ComponentName) {}
                        }
                        onConnect(connection)
                        bindService(
                            Intent(
                                activity,
                                LiveStreamService::class.java
                            ), connection, Context.BIND_AUTO_CREATE
                        )
                    }
                }
            }
        }
    }
}
