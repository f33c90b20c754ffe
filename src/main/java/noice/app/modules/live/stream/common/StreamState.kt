/*
 * Holds one immutable snapshot of a live room screen: room data, participant and chat lists, chat
 * paging flags, mic and hand status, and gift, gift history and leaderboard sub-states. The
 * properties in the class body are worked out from the constructor values whenever an instance is
 * built, so a copy with a new room or flag recomputes them. The default timestamps and preference
 * values are also read at build time.
 */
package noice.app.modules.live.stream.common

import androidx.databinding.ObservableArrayList

import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.gift.history.viewstate.GiftHistoryViewState
import noice.app.modules.live.model.gift.viewstate.GiftViewState
import noice.app.modules.live.model.leaderboard.LeaderBoardViewState
import noice.app.modules.podcast.model.MentionUser
import noice.app.utils.PrefUtils

import unnamed.LiveRoomUtils
import unnamed.Mentionable
import unnamed.StateList
import unnamed.StateLists
import unnamed.TimeUtils
import unnamed.UserUtils
import noice.app.modules.live.model.message.LiveMessage

/**
 * The copy is shallow, so chatsObservable and other mutable members are shared between copies.
 * Only constructor parameters take part in equals and copy, so updateMs does too, while the body
 * properties do not.
 */
data class StreamState(
    val room: LiveRoom = LiveRoom(null as LiveRoom?),

    val speakers: StateList = StateLists.newList(),
    val speakingSpeakers: StateList = StateLists.newList(),
    val listeners: StateList = StateLists.newList(),

    val chats: StateList = StateLists.newList(),

    val chatsObservable: ObservableArrayList<LiveMessage> = ObservableArrayList(),

    val isChatPaginating: Boolean = false,
    val chatTopItemIndex: Int = 0,
    val isChatReachedEnd: Boolean = false,
    val isLoadingOlderData: Boolean = false,
    val isChatHistoryLoaded: Boolean = false,

    val extraData: ExtraData? = null,

    val startMillis: Long = TimeUtils.getServerTimeMillis(),
    val exitMillis: Long = TimeUtils.getServerTimeMillis(),

    val agoraId: Long = -1,

    val isHandRaised: Boolean = false,
    val isMuted: Boolean = true,
    val isMuteLoading: Boolean = false,
    val isStreamRunning: Boolean = false,
    val isLeftFromLiveRoom: Boolean = false,

    val isPlayerExpanded: Boolean = true,

    val chatInputTextField: ChatInputTextField = ChatInputTextField(),

    val giftState: GiftViewState = GiftViewState(),
    val giftHistoryState: GiftHistoryViewState = GiftHistoryViewState(),

    val leaderboardState: LeaderBoardViewState = LeaderBoardViewState(),

    val isActionButtonCoachMarksEnded: Boolean = PrefUtils.isActionButtonCoachMarksEnded(),

    var updateMs: Long = 0
) {

    val isContentTypeVideo = room.contentType == "video"
    val isContentTypeAudio = room.contentType == "audio"

    // Role of the current user in this room; defaults to listener when not found
    val role: String = room.roomParticipants?.find { UserUtils.isCurrentUser(it.user?.id) }?.type ?: "listener"

    /**
     * Each of the three role flags is true only for its exact string, so a participant type
     * outside these leaves all three false.
     */
    val isSpeaker: Boolean = role == "speaker"
    val isListener: Boolean = role == "listener"
    val isHost: Boolean = role == "host"

    val isGiftReceiver: Boolean = UserUtils.isCurrentUser(room.data?.giftReceiverId)
    private val isVipRoom = LiveRoomUtils.isVipRoom(room)

    /**
     * Only listeners get hand icons. Hosts, speakers and any other role get mic icons, so a host
     * with the default isMuted of true shows ic_mic_off.
     */
    val handOrMuteIconRes = if (isListener) {
        if (isHandRaised)
            R.drawable.ic_raise_hand_wait
        else
            R.drawable.ic_raise_hand
    } else {
        if (isMuted)
            R.drawable.ic_mic_off
        else
            R.drawable.ic_mic_on
    }

    /**
     * charsLimit falls back to 360 when the app config or its live chat limit is absent. A copy of
     * this class shares the same mentions map.
     */
    data class ChatInputTextField(
        val text: String = "",
        val mentions: HashMap<String, MentionUser> = hashMapOf(),
        val keyword: List<String> = emptyList(),
        val mentionable: List<Mentionable>? = emptyList(),
        val charsLimit: Int = PrefUtils.getAppConfig()?.live_config?.liveChatMaxCharLimit ?: 360,
    ) {

    }
}
