package noice.app.modules.live.stream.common

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.live.model.gift.Gift
import noice.app.modules.live.model.reaction.Reaction
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.podcast.model.MentionUser
import unnamed.VideoState

/**
 * Sealed, so a when over Action can be exhaustive without an else branch, and adding an action
 * breaks such when expressions until they handle it.
 */
sealed interface Action {
/**
 * Payload-free actions are singletons, so they compare by identity.
 */
object AbortAction : Action

object ActivateAction : Action
object CancelAction : Action
object ConnectAction : Action
object LockAction : Action
object PrepareAction : Action
object ProceedAction : Action
object ReconnectAction : Action
object RefreshAction : Action
object ReleaseAction : Action
object SetupAction : Action
object StreamStopped : Action
object TriggerAction : Action

data class AgoraConnectionState(val state: Int):Action

data class ChatInputTempSave(val field: StreamState.ChatInputTextField):Action

data class ChatTopItemIndex(val index: Int) : Action

data class DemotedAsListener(val moderation: Moderation):Action

data class FetchOlderChatMessages(val startTimeToken: Long) : Action

data class HereNowSpeakers(val viaReconnect: Boolean=false): Action

data class LiveSheetOpenClose(val state: Int): Action

data class LocalAudioStream(val isMuted: Boolean): Action

data class ManagerStatus(val status: LiveStreamManager.StreamStatus):Action

data class MuteAudio(val isMuted: Boolean,val withPresence:Boolean,val withAnalytics:Boolean,val viaSelf:Boolean): Action

/**
 * Each instance that omits mentions gets its own new empty map, so two messages never share a
 * default map.
 */
data class PublishMessage(
    val text: String,
    val type: String = "chat",
    val mentions: HashMap<String, MentionUser> = hashMapOf(),
    val gift: Gift? = null,
    val giftQuantity:String? = null,
    val giftPreGeneratedId:String? = null,
):Action

object ClearAction : Action
object ExpireAction : Action
object LeaveAction : Action
/**
 * Data-class actions compare by value, so two toasts with the same resource are equal.
 */
data class ShowToast(val stringRes: Int):Action
data class ShowToastMessage(val string: String): Action
data class ShowReaction(val reaction: Reaction, val isSelf: Boolean) : Action
/**
 * Null and an empty list are distinct values here.
 */
data class SpeakersSpeaking(val speakers: ArrayList<RoomParticipant>?): Action
data class SpeakersUpdated(val presence: Presence): Action
data class StreamEdited(val message: String):Action
data class SubscribeByRole(
  val isListener: Boolean,
  val firstSub: Boolean = false,
  val isMuted:Boolean = true,
  val viaReconnect: Boolean = false,
): Action
object SubscribeByRoleDummy: Action
data class SwitchToBroadcaster(val broadcaster: Boolean = true): Action
data class ToggleVideoStream(val viaHost:Boolean): Action
data class TrySnackBar(val stringRes: Int): Action
data class TryStringSnackBar(val message: String): Action
data class UnseenChats(val show: Boolean, val count:Int): Action
data class VideoOnApplicationState(val isForeground: Boolean): Action

object PauseAction : Action
object PlayAction : Action
object ResumeAction : Action
object RetryAction : Action
object StartAction : Action
object ResetAction : Action

/**
 * Unless given, fallback is off and the duration is two seconds.
 */
data class SetVideoState(
    val videoState: VideoState,
    val withAutoFallback: Boolean = false,
    val duration: Duration = 2.seconds
): Action
}
