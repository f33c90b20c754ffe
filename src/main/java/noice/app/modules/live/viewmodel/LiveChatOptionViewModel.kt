/*
 * Handles the option actions a user can take on one live-chat message: pin it, replace or remove
 * the room's pinned comment, delete it, copy it, reply with a mention, report its author or open
 * the pinned chat. The message is supplied per instance through the assisted factory. Each action
 * emits one or more Event values on eventFlow. Network actions collect a repository LiveData as a
 * Flow and turn each status into a Loading event or a success or failure event.
 */
package noice.app.modules.live.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import noice.app.enums.ChatSource
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.PinChat
import noice.app.modules.live.model.message.LiveMessage
import noice.app.modules.live.repository.LiveApiRepository
import noice.app.modules.podcast.model.MentionData
import noice.app.modules.podcast.model.MentionUser
import noice.app.utils.mention.Mention
import unnamed.Mentionable
import unnamed.ResourceStatus
import noice.app.utils.PrefUtils as SessionManager
import androidx.lifecycle.asFlow as toFlow

/**
 * liveMessage may be null; every use goes through safe calls, so actions still run and send null
 * fields in that case.
 */
class LiveChatOptionViewModel @AssistedInject constructor(
    private val repository: LiveApiRepository,
    @Assisted private val liveMessage: LiveMessage?
) : ViewModel() {

    /**
     * One-shot signals for the UI; result events carry a success flag plus the repository's
     * message on failure.
     */
    sealed class Event {
        data class Loading(val loading: Boolean) : Event()
        data class AddPinComment(val success: Boolean, val error: String? = null) : Event()
        object CopyComment : Event()
        data class DeleteComment(val success: Boolean, val message: String? = null) : Event()
        object ConfirmReplacePin : Event()
        data class RemovePinComment(val success: Boolean, val error: String? = null) : Event()
        data class ReplacePinComment(val success: Boolean, val error: String? = null) : Event()

        data class ReplyToUser(
            val mentions: List<Mentionable>,
            val mentionList: HashMap<String, MentionUser>,
            val mentionText: String
        ) : Event()

        object ReportUser : Event()
        object OpenPinChat : Event()
    }

    /**
     * Created with no replay and no buffer, so an event emitted while nothing collects is lost,
     * and emit suspends until every current collector has taken it.
     */
    val eventFlow = MutableSharedFlow<Event>()

    fun reportUser(): Job = sendEvent(Event.ReportUser)

    fun openPinChat() {
        sendEvent(Event.OpenPinChat)
    }

    // Strips the fields that must not be sent along with a pinned comment
    private fun PinChat?.sanitizePinChat(): PinChat? {
        // Mutates the receiver in place and returns that same instance, so the caller's object is
        // changed too.
        this?.pinnedBy = null
        this?.comment?.apply {
            type = "pinned"
            // Role is taken again from the held message, overriding whatever the comment carried.
            role = liveMessage?.role
            actions = null
            agoraUid = null
            mentions = null
            parentId = null
            sessionId = null
        }
        return this
    }

    fun buildReplyMentions(): Triple<List<Mentionable>, HashMap<String, MentionUser>, String> {
        val mentionUserList = HashMap<String, MentionUser>()
        val mentionText = "@${liveMessage?.userName} "
        val mention = Mention().apply {
            mentionName = mentionText.trim()
            mentionOffset = 0
            mentionEnd = mentionName?.length ?: 0
            mentionLength = mentionName?.length ?: 0
        }
        val mentionUser = MentionUser(liveMessage?.userId.toString(), mention.mentionOffset).apply {
            data = MentionData(liveMessage?.name, liveMessage?.userName)
        }
        val mentions = mutableListOf<Mentionable>(mention)
        mentionUserList[liveMessage?.userName ?: ""] = mentionUser
        return Triple(mentions, mentionUserList, mentionText)
    }

    private fun buildPinChat(): PinChat {
        val mentions = HashMap<String, MentionUser>()
        val gift = LiveMessage.GiftContent(null, null, null, 0)
        // Builds a fresh message from the held one, with the current session id, a timestamp of
        // now, type "pinned" and empty mentions; sanitizePinChat then clears several of these
        // fields again before sending.
        val message = LiveMessage(
            liveMessage?.id,
            liveMessage?.userId,
            liveMessage?.name,
            liveMessage?.userName,
            liveMessage?.userImage,
            null,
            liveMessage?.agoraUid,
            SessionManager.sessionId,
            liveMessage?.role,
            liveMessage?.isVerified,
            liveMessage?.isCreator,
            true,
            mentions,
            "pinned",
            gift,
            null,
            System.currentTimeMillis(),
            liveMessage?.chatText,
            liveMessage?.isSubscribed,
            liveMessage?.nPlusBadge
        )
        return PinChat(message)
    }

    // True when the room has a pinned comment with text; with isPinned it must also be this message
    fun hasPinnedChat(room: LiveRoom?, isPinned: Boolean = true): Boolean =
        room?.pinnedComment?.let { pinnedComment ->
            if (pinnedComment.comment != null) {
                // When isPinned is false, a pinned comment with non-empty text returns true
                // whichever message it is; a pinned comment with empty text returns false either
                // way.
                val primaryCheck = if (isPinned) {
                    pinnedComment.comment?.id == liveMessage?.id
                } else {
                    true
                }
                primaryCheck && !pinnedComment.comment?.chatText.isNullOrEmpty()
            } else {
                false
            }
        } ?: false

    /**
     * Each emitted resource maps to exactly one event; a null resource or any status other than
     * LOADING and SUCCESS is reported as a failure with its message. Only Loading(true) is ever
     * sent, so the result event is what follows it.
     */
    fun pinComment(room: LiveRoom?): Job = viewModelScope.launch {
        val preparedChat = buildPinChat().sanitizePinChat()
        // The LiveData is collected only while this coroutine runs, so collection stops when
        // viewModelScope is cancelled.
        repository.updatePinChat(room?.id ?: "", preparedChat).toFlow().collect {
            when (it?.status) {
                ResourceStatus.LOADING -> Event.Loading(true)
                ResourceStatus.SUCCESS -> Event.AddPinComment(true)
                else -> Event.AddPinComment(false, it?.message)
            }.let { sendEvent(it) }
        }
    }

    fun copyComment(): Job = sendEvent(Event.CopyComment)

    fun deleteComment(roomId: String): Job = viewModelScope.launch {
        // Sets the type on the held message itself, not on a copy, so liveMessage keeps type
        // "delete" after this call.
        liveMessage?.apply {
            type = "delete"
        }
        val chat = PinChat(liveMessage)
        // The message is addressed by its timetoken converted to text, and PinChat wraps the same
        // liveMessage instance.
        repository.deleteChat(roomId, liveMessage?.timetoken.toString(), ChatSource.PUBNUB.action, chat).toFlow().collect {
            when (it?.status) {
                ResourceStatus.SUCCESS -> Event.DeleteComment(true)
                ResourceStatus.LOADING -> Event.Loading(true)
                else -> Event.DeleteComment(false, it?.message)
            }.let { sendEvent(it) }
        }
    }

    /**
     * Each event gets its own coroutine so that non-suspending callers can emit, and the returned
     * Job lets a caller wait for or cancel the emission.
     */
    private fun sendEvent(event: Event): Job = viewModelScope.launch {
        eventFlow.emit(event)
    }

    fun confirmReplacePin() {
        sendEvent(Event.ConfirmReplacePin)
    }

    fun removePinComment(room: LiveRoom?): Job = viewModelScope.launch {
        // Removes the pin by the pinned comment's own id, not by the held message's id.
        repository.deletePinChat(room?.id ?: "", room?.pinnedComment?.id ?: "").toFlow().collect {
            when (it?.status) {
                ResourceStatus.LOADING -> Event.Loading(true)
                ResourceStatus.SUCCESS -> Event.RemovePinComment(true)
                else -> Event.RemovePinComment(false, it?.message)
            }.let { sendEvent(it) }
        }
    }

    fun replacePinComment(room: LiveRoom?): Job = viewModelScope.launch {
        // sanitizePinChat works in place on the room's pinnedComment; its comment is a copy of
        // liveMessage, so liveMessage itself stays untouched.
        room?.pinnedComment?.comment = liveMessage?.copy()
        // Null when the room or its pinnedComment is null, and in that case it is passed to
        // updatePinChat as is.
        val preparedChat = room?.pinnedComment?.sanitizePinChat()
        repository.updatePinChat(room?.id ?: "", preparedChat).toFlow().collect {
            when (it?.status) {
                ResourceStatus.LOADING -> Event.Loading(true)
                ResourceStatus.SUCCESS -> Event.ReplacePinComment(true)
                else -> Event.ReplacePinComment(false, it?.message)
            }.let { sendEvent(it) }
        }
    }

    /**
     * Packs the triple from buildReplyMentions into one event; nothing is sent to the repository.
     */
    fun replyToUser() {
        val triple = buildReplyMentions()
        sendEvent(Event.ReplyToUser(triple.first, triple.second, triple.third))
    }

    /**
     * Dagger supplies the repository, and the caller supplies liveMessage through create.
     */
    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(liveMessage: LiveMessage?): LiveChatOptionViewModel
    }

    companion object {
        fun provideFactory(
            assistedFactory: AssistedFactory,
            liveMessage: LiveMessage?
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // The cast is unchecked: whatever class is requested, this factory returns a
            // LiveChatOptionViewModel.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return assistedFactory.create(liveMessage) as T
            }
        }
    }
}
