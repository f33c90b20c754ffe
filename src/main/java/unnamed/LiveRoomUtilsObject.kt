/*
 * Exposes the live-room helpers as members of one Kotlin object, so Java can call them statically.
 * Each member forwards its arguments to the top-level function or extension of the same name.
 */
package unnamed

import android.content.Context
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.FragmentManager
import com.pubnub.api.models.consumer.history.PNFetchMessageItem
import kotlinx.coroutines.CoroutineExceptionHandler
import noice.app.enums.Moderate
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.model.message.LiveMessage
import noice.app.modules.live.stream.LiveStreamManager

/**
 * The live-room helpers of LiveRoomUtils.kt in the static form callers use: LiveRoomUtils.isPaidRoom(room) and so on.
 */
object LiveRoomUtils {
    /** Prints and swallows failures of the live room's coroutines. */
    @get:JvmName("exceptionHandlerValue")
    val exceptionHandler: CoroutineExceptionHandler get() = unnamed.exceptionHandler

    /**
     * Returns the same handler as exceptionHandler. The JvmName on that property's getter keeps
     * its JVM name from clashing with this method's.
     */
    fun getExceptionHandler(): CoroutineExceptionHandler = unnamed.exceptionHandler

    /**
     * The room may be null; the forwarded extension decides the result for null.
     */
    fun getRoomRole(room: LiveRoom?): String = room.getRoomRole()

    fun isPaidRoom(room: LiveRoom?): Boolean = room.isPaidRoom()

    /** A VIP room is the paid subtype "vip". */
    fun isVipRoom(room: LiveRoom?): Boolean = room?.subtype == "vip"

    fun isDeletedByHost(item: PNFetchMessageItem): Boolean = item.isDeletedByHost()

    fun addMessageSorted(list: ObservableArrayList<LiveMessage>, message: LiveMessage?) = list.addMessageSorted(message)

    fun getParticipantRoleLabel(participants: ParticipantList<RoomParticipant>, message: LiveMessage?): String? =
        participants.getParticipantRoleLabel(message)

    /**
     * Forwards to the extension on LiveRoom?, so a null room is handled there, not here.
     */
    fun matchesModeration(room: LiveRoom?, moderate: Moderate): Boolean = room.matchesModeration(moderate)

    fun hasStatus(manager: LiveStreamManager, status: LiveStreamManager.StreamStatus): Boolean = manager.hasStatus(status)

    fun fragmentManagerOf(context: Context): FragmentManager? = context.fragmentManagerOf()
}
