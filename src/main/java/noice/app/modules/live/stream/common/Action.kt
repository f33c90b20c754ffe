/*
 * Declares the closed set of action values for the live stream module. Singleton objects carry no
 * data, while data classes carry a payload and compare by their fields. Because the interface is
 * sealed, a `when` over an Action can cover every case without an else branch. Adding a member
 * makes each such exhaustive `when` fail to compile until it handles the new case.
 */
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
 * The sealed modifier limits implementations to this package and module, and every member here is
 * nested inside it.
 */
sealed interface Action {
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

/**
 * The raw Int state is passed through as received, with no mapping here.
 */
data class AgoraConnectionState(val state: Int):Action

data class ChatInputTempSave(val field: StreamState.ChatInputTextField):Action

data class ChatTopItemIndex(val index: Int) : Action

data class DemotedAsListener(val moderation: Moderation):Action

data class FetchOlderChatMessages(val startTimeToken: Long) : Action

/**
 * HereNowSpeakers() with no arguments means viaReconnect is false.
 */
data class HereNowSpeakers(val viaReconnect: Boolean=false): Action

data class SheetStateChanged(val state: Int): Action

data class LocalAudioStream(val isMuted: Boolean): Action

data class ManagerStatus(val status: LiveStreamManager.StreamStatus):Action

/**
 * Each of the three trailing flags defaults to false, so MuteAudio(true) carries only the mute
 * state.
 */
data class MuteAudio(val isMuted: Boolean,val withPresence:Boolean = false,val withAnalytics:Boolean = false,val viaSelf:Boolean = false): Action

/**
 * type defaults to "chat". Each instance without explicit mentions gets its own new empty HashMap,
 * because the default expression runs on every call. The three gift fields are nullable and
 * default to null, so a plain text message needs only text.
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
data class ShowToast(val stringRes: Int):Action
data class ShowToastMessage(val string: String): Action
data class ShowReaction(val reaction: Reaction, val isSelf: Boolean) : Action
/**
 * The list may be null, so a consumer must handle null separately from an empty list.
 */
data class SpeakersSpeaking(val speakers: ArrayList<RoomParticipant>?): Action
data class SpeakersUpdated(val presence: Presence): Action
data class StreamEdited(val message: String):Action
/**
 * isMuted defaults to true, so a Subscribe built with only isListener starts muted unless a value
 * is passed.
 */
data class Subscribe(
  val isListener: Boolean,
  val firstSub: Boolean = false,
  val isMuted:Boolean = true,
  val viaReconnect: Boolean = false,
): Action
object SubscribeByRoleDummy: Action
/**
 * SwitchRole() with no argument has broadcaster set to true.
 */
data class SwitchRole(val broadcaster: Boolean = true): Action
data class ToggleVideoStream(val viaHost:Boolean): Action
data class TrySnackBar(val stringRes: Int): Action
data class TryStringSnackBar(val message: String): Action
/**
 * UnseenChats and UpdateUnseenChats hold the same fields but are distinct types, so an instance of
 * one never equals an instance of the other.
 */
data class UnseenChats(val show: Boolean, val count:Int): Action
data class AppVisibilityChanged(val isForeground: Boolean): Action

object PauseAction : Action
object PlayAction : Action
object ResumeAction : Action
object RetryAction : Action
object StartAction : Action
object ResetAction : Action

/**
 * By default withAutoFallback is false and duration is 2 seconds.
 */
data class SetVideoState(
    val videoState: VideoState,
    val withAutoFallback: Boolean = false,
    val duration: Duration = 2.seconds
): Action

// Session and sheet
object ResetSession : Action
object ConnectPubNub : Action
object Close : Action
object Minimize : Action
object StopService : Action
object EndStream : Action
object RefreshRoom : Action
object HideSheet : Action
object ExpandSheet : Action
object ShowLoading : Action
object HideLoading : Action
object NotifyClear : Action
object NotifyRequested : Action
object NotifyStarted : Action
object SetupVideo : Action
object NoInternet : Action
object LeftRoom : Action
object EndRoom : Action
object ResetRoom : Action
object DismissRoom : Action
object Dismiss : Action
object LeaveRoom : Action

// Participants and speakers
object ConnectionLost : Action
object FetchModeration : Action
object ParticipantsChanged : Action
object JoinAsSpeaker : Action
/**
 * FetchParticipants is a plain class, so equality is by identity and two separate instances never
 * compare equal.
 */
class FetchParticipants : Action
data class ConnectionChanged(val isReconnect: Boolean) : Action
data class SyncSpeakers(val withModeration: Boolean = false) : Action
/**
 * forceToBroadcast defaults to false, so callers pass only the two required flags unless they need
 * it.
 */
data class UpdateSpeakerState(
    val isDisabled: Boolean,
    val isCurrentlyMuted: Boolean,
    val forceToBroadcast: Boolean = false,
) : Action
/**
 * iBroadcast sends the new mute state to the server first; iForeground also publishes it to the room.
 */
data class ToggleMute(
    val isMuted: Boolean,
    val iBroadcast: Boolean,
    val iForeground: Boolean,
    val onSpeaking: Boolean,
) : Action

// Chats, gifts and reactions
object SendChat : Action
object TrimChats : Action
object ChatsUpdated : Action
object NoOpAction : Action
object SendHeart : Action
object GiftSent : Action
object FlushSendingGift : Action
/**
 * startTimeToken is a Long, the same type FetchOlderChatMessages carries.
 */
data class FetchChats(val startTimeToken: Long) : Action
data class UpdateChatTopIndex(val index: Int) : Action
data class UpdateUnseenChats(val show: Boolean, val count: Int) : Action
data class ShowSnackBar(val stringRes: Int) : Action

// Stream and video
data class StreamStateChanged(val state: Int) : Action
data class RemoteVideoStateChanged(val state: Int) : Action
data class ToggleVideo(val viaHost: Boolean) : Action
}
