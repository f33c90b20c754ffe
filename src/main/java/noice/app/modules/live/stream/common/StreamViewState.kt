/*
 * Holds the bindable screen state of a live stream room as one data class of data binding
 * observables, so bound views refresh whenever a holder's value is set. Nested classes group
 * related state: the unseen chat badge, join-time feature flags, reactions, video rendering and
 * the chat input box. Almost every property is a val reference, so changes go through set on the
 * existing holder rather than reassignment. The only var holders are canvas, textureView and
 * surface in Video, and they start null.
 */
package noice.app.modules.live.stream.common

import androidx.databinding.ObservableArrayList
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.live.model.RaiseHand
import noice.app.utils.PrefUtils
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.databinding.ObservableLong
import unnamed.VideoState as PlaceholderValues

/**
 * Most flags start false and counts start at zero. The exceptions are handOrMuteClickable and
 * muteButtonEnabled, which start true, and chatDelay, which starts at 1000 ms. raiseHand starts
 * holding a default RaiseHand instance, not null.
 */
data class StreamViewState(
    val roomTitle: ObservableField<String> = ObservableField(),
    val roomDescription: ObservableField<String> = ObservableField(),
    val pinComment: ObservableField<String> = ObservableField(),
    val showRecording: ObservableBoolean = ObservableBoolean(false),
    val isVipRoom: ObservableBoolean = ObservableBoolean(false),
    val isVirtualGiftsEnabled: ObservableBoolean = ObservableBoolean(false),
    val isLiveRoomReactionsEnabled: ObservableBoolean = ObservableBoolean(false),
    val participantCount: ObservableInt = ObservableInt(0),
    val guestCount: ObservableInt = ObservableInt(0),
    val diamondCount: ObservableInt = ObservableInt(0),
    val isHost: ObservableBoolean = ObservableBoolean(false),
    val contentTypeVideo: ObservableBoolean = ObservableBoolean(false),
    val showRaisedHandsNotification: ObservableBoolean = ObservableBoolean(false),
    val waitingForHost: ObservableBoolean = ObservableBoolean(false),
    val chatPaginating: ObservableBoolean = ObservableBoolean(false),
    val campaigns: ObservableArrayList<Any> = ObservableArrayList(),
    val handOrMuteClickable: ObservableBoolean = ObservableBoolean(true),
    val navHandOrMuteIconHidden: ObservableBoolean = ObservableBoolean(false),
    val showSpeakerProposed: ObservableBoolean = ObservableBoolean(false),
    val speakerProposedActionLoading: ObservableBoolean = ObservableBoolean(false),
    val coverPhotoUrl: ObservableField<String> = ObservableField(),
    val joinFlags: JoinFlags = JoinFlags(),
    val video: Video = Video(),
    val reaction: Reaction = Reaction(),
    val chatInputBox: ChatInputBox = ChatInputBox(),
    val unseenChats: UnseenChats = UnseenChats(),
    val raiseHand: ObservableField<RaiseHand> = ObservableField(RaiseHand()),
    val canJoin: ObservableBoolean = ObservableBoolean(false),
    val isLiveNow: ObservableBoolean = ObservableBoolean(false),
    // The current user's moderation status in the room, null when not moderated.
    val selfStatus: ObservableField<String> = ObservableField(),
    val muteButtonEnabled: ObservableBoolean = ObservableBoolean(true),
    val showSpeakerControls: ObservableBoolean = ObservableBoolean(false),
    val isHandRaised: ObservableBoolean = ObservableBoolean(false),
    val chatsLoaded: ObservableBoolean = ObservableBoolean(false),
    // Unit, in ms, of listeners' random chat delay; the configured maxLiveChatDelayFactor scales it.
    val chatDelay: ObservableLong = ObservableLong(1000L),
) {

    // Backs the unseen chat indicator: a visibility flag paired with a counter, starting hidden
    // with a count of zero.
    data class UnseenChats(val show: ObservableBoolean = ObservableBoolean(false),
                           val count: ObservableInt = ObservableInt(0))

    // Both flags start false and are kept apart from the room-level isVirtualGiftsEnabled and
    // isLiveRoomReactionsEnabled flags.
    data class JoinFlags(val giftsEnabled: ObservableBoolean = ObservableBoolean(false),
                         val reactionsEnabled: ObservableBoolean = ObservableBoolean(false))

    // The config defaults are read from PrefUtils each time a Reaction is constructed, so a config
    // stored later only affects instances created afterwards. If the prefs or live_config are
    // null, cooldownMs and interval fall back to 3500 and maxOnScreenCount to 30. cooldownMs and
    // interval read the same key, so they are equal unless one is passed explicitly.
    data class Reaction(
        val active: ObservableBoolean = ObservableBoolean(true),
        val count: ObservableInt = ObservableInt(0),
        val isFirstEventPublished: ObservableBoolean = ObservableBoolean(false),
        val enable: ObservableBoolean = ObservableBoolean(true),
        // How long the reaction button stays disabled after the user's own reaction.
        val cooldownMs: Long = PrefUtils.get()?.live_config?.reactionIntervalMillis ?: 3500,
        // Defaults come from the stored live config, falling back to fixed values
        val interval: Long = PrefUtils.get()?.live_config?.reactionIntervalMillis ?: 3500,
        val maxOnScreenCount: Int = PrefUtils.get()?.live_config?.reactionOnScreenMaxCount ?: 30,
    )

    // state starts as PlaceholderValues.NIL, and renderMode is a plain Int fixed at construction,
    // not an observable. The canvas, textureView and surface holders stay null until a caller
    // assigns them.
    data class Video(
        val state: ObservableField<Any> = ObservableField(PlaceholderValues.NIL),
        val renderMode: Int = 1,
        var canvas: ObservableField<Any>? = null,
        var textureView: ObservableField<Any>? = null,
        var surface: ObservableField<Any>? = null,
        // True when the host turned the video off themselves.
        val isEnabled: ObservableBoolean = ObservableBoolean(false),
        val isHostDisabledVideo: ObservableBoolean = ObservableBoolean(false)
    )

    // label is resolved from a string resource through the application context when the box is
    // built, so that context must already be available when StreamViewState is created. Input
    // starts enabled and not loading.
    data class ChatInputBox(
        val enable: ObservableBoolean = ObservableBoolean(true),
        val label: ObservableField<String> = ObservableField(BaseApplication.getAppContext().getString(R.string.komentar)),
        val loading: ObservableBoolean = ObservableBoolean(false)
    )
}
