/*
 * Drives the per-participant actions in a live room: loading the participant's profile, follow
 * toggling, speaker invite, mute, moderation, and relaying report or open-page requests. Screen
 * data lives in `state`, a MutableLiveData of State that every step replaces with a `copy` of its
 * current value. One-off outcomes go out as ViewAction values on `events`. Construction starts the
 * profile load and a collector on `LiveTrigger.eventFlow`. The profile load, a successful mute and
 * matching state-change events all mutate the same `participant` object in place, then put it back
 * into state.
 */
package unnamed

import androidx.lifecycle.asFlow

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import noice.app.enums.UserAction
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.InviteUser
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.ParticipantProfile
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.live.repository.LiveApiRepository
import noice.app.modules.live.stream.core.repository.SpeakerRepository
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.utils.PrefUtils

/**
 * `participant` is nullable and reassignable. Every repository call below substitutes an empty
 * string for a null room or user id rather than skipping the call.
 */
class LiveParticipantOptionViewModel @AssistedInject constructor(
    private val repository: LiveApiRepository,
    private val dashBoardRepository: DashboardApiRepository,
    private val speakerRepository: SpeakerRepository,
    @Assisted private var participant: RoomParticipant?
) : ViewModel() {

    companion object {
        /**
         * Ignores `modelClass` and always builds this view model with the given participant, so
         * the caller must request `LiveParticipantOptionViewModel`.
         */
        fun provideFactory(
            assistedFactory: Factory,
            participant: RoomParticipant?
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return assistedFactory.create(participant) as T
                }
            }
        }
    }

    @AssistedFactory
    interface Factory {
        fun create(participant: RoomParticipant?): LiveParticipantOptionViewModel
    }

    /**
     * One-off results for the UI. `MuteSpeaker` and `ModerateUser` carry success flags, and
     * `ModerateUser` also carries the error message or the applied moderation.
     */
    sealed class ViewAction {
        object Idle : ViewAction()
        object ReportUser : ViewAction()
        object OpenUserPage : ViewAction()
        object Invited : ViewAction()
        object Dismiss : ViewAction()
        object ConfirmRemoveSpeaker : ViewAction()
        data class MuteSpeaker(val success: Boolean) : ViewAction()
        data class ModerateUser(
            val success: Boolean,
            val error: String? = null,
            val moderation: Moderation? = null
        ) : ViewAction()
    }

    /**
     * `loading` tracks moderation requests, `initLoading` tracks the profile load and
     * `isFollowActionLoading` tracks `toggleFollow`, so each can be shown separately.
     */
    data class State(
        val loading: Boolean = false,
        val initLoading: Boolean = false,
        val isFollowing: Boolean = false,
        val isFollowActionLoading: Boolean = false,
        val profile: ParticipantProfile? = null,
        val participant: RoomParticipant? = null
    )

    /**
     * With no replay or buffer, an action emitted while nothing is collecting is dropped rather
     * than queued.
     */
    val events = MutableSharedFlow<ViewAction>()

    /**
     * Starts with only the constructor participant, and no profile until `loadParticipantProfile`
     * delivers one.
     */
    val state = androidx.lifecycle.MutableLiveData(State(participant = participant))

    /**
     * Both calls launch coroutines in viewModelScope, so the profile request and the event
     * observer run from the moment the view model exists.
     */
    init {
        loadParticipantProfile()
        observeEvents()
    }

    fun reportUser() = dispatch(ViewAction.ReportUser)

    fun openUserPage() = dispatch(ViewAction.OpenUserPage)

    fun currentParticipant(): RoomParticipant? {
        val value = state.value
        return value?.participant
    }

    /**
     * Launches a separate coroutine per action so non-suspending callers can emit.
     */
    private fun dispatch(action: ViewAction) = viewModelScope.launch {
        events.emit(action)
    }

    /**
     * Sets the value directly, which LiveData allows only on the main thread. If `state.value` is
     * null, every `copy` call returns null and state stays null.
     */
    private fun updateState(viewState: State?) {
        state.value = viewState
    }

    /**
     * `toString()` on a null room id or user id yields the text "null", while missing names fall
     * back to an empty string.
     */
    private fun logSpeakerRemoved(room: LiveRoom?) {
        val bundle = Bundle()
        bundle.putString("roomName", room?.title ?: "")
        bundle.putString("roomId", participant?.roomId.toString())
        bundle.putString("speakerUserId", participant?.user?.id.toString())
        bundle.putString("speakerUsername", participant?.user?.userName ?: "")
        bundle.putString("speakerName", participant?.user?.displayName ?: "")
        AnalyticsLogger.logEvent("live_speaker_removed", bundle)
    }

    fun toggleFollow() = viewModelScope.launch {
        // Requests the opposite of the current flag, and a null state counts as not following. For
        // example, `isFollowing` true gives `follow` false and sends an action value of 0.0.
        val follow = state.value?.isFollowing != true

        val action = MediaAction(
            UserAction.FOLLOW.action,
            if (follow) 1.0 else 0.0,
            participant?.user?.id,
            "user",
            PrefUtils.currentUser()?.id.toString(),
            "user",
            null
        )

        // Shows the follow spinner before the request. It is cleared on SUCCESS or ERROR only.
        updateState(state.value?.copy(isFollowActionLoading = true))

        dashBoardRepository.submitMediaAction(action).asFlow().collect {
            when (it?.status) {
                ResourceStatus.SUCCESS -> {
                    updateState(state.value?.copy(isFollowActionLoading = false))
                    // `isFollowing` flips only when the response lists a FOLLOW user action,
                    // compared case-insensitively. Otherwise the spinner clears and the flag keeps
                    // its old value.
                    val community = it?.data as Community?
                    if (!community?.userActions.isNullOrEmpty()) {
                        community?.userActions?.firstOrNull { act ->
                            act.action.equals(UserAction.FOLLOW.action, true)
                        }?.let {
                            updateState(state.value?.copy(isFollowing = follow))
                        }
                    }
                }

                ResourceStatus.ERROR -> {
                    updateState(state.value?.copy(isFollowActionLoading = false))
                }

                else -> {}
            }

            // Emitted after every resource the request yields, whatever its status.
            dispatch(ViewAction.Idle)
        }
    }

    fun loadParticipantProfile() = viewModelScope.launch {
        // A null participant sends empty room and user ids.
        val roomId = participant?.roomId ?: ""
        val userId = participant?.user?.id ?: ""
        repository.participant(roomId, userId, false).collect {
            when (it?.status) {
                ResourceStatus.LOADING -> {
                    // A LOADING item may already carry a profile, which is shown while
                    // `initLoading` stays true.
                    val profile = (it?.data as BaseModel<ParticipantProfile>?)?.data
                    updateState(state.value?.copy(initLoading = true, profile = profile))
                }

                ResourceStatus.SUCCESS -> {
                    val profile = (it?.data as BaseModel<ParticipantProfile>?)?.data
                    // A SUCCESS item with no user ends handling of that item here, before
                    // `initLoading` is reset.
                    val user = profile?.user ?: return@collect
                    // Writes the fetched user into the shared participant object, so
                    // `currentParticipant()` and later calls see it.
                    participant?.user = user
                    updateState(
                        state.value?.copy(
                            initLoading = false,
                            profile = profile,
                            participant = participant
                        )
                    )
                    val action = user.meta?.userActions?.firstOrNull {
                        it.action == UserAction.FOLLOW.action
                    }
                    if (action != null)
                        // Following only when the FOLLOW action's value is exactly 1.0. A missing
                        // FOLLOW action or any other value counts as not following.
                        updateState(state.value?.copy(isFollowing = action.actionValue == 1.0))
                    else
                        updateState(state.value?.copy(isFollowing = false))
                }

                else -> {
                    updateState(state.value?.copy(initLoading = false))
                }

            }
        }
    }

    fun invite(room: LiveRoom?) {
        inviteSpeaker(room)
    }

    fun inviteSpeaker(room: LiveRoom?) = viewModelScope.launch {
        // The invite always holds one id, which is empty if the participant has no user.
        val inviteUser = InviteUser(
            arrayListOf<String>().apply {
                add(participant?.user?.id ?: "")
            }
        )
        val roomId = room?.id ?: ""

        speakerRepository.inviteUser(inviteUser, roomId).collect {
            // Only a SUCCESS with non-null data logs and emits `Invited`. Failures and empty
            // responses produce no event.
            if (it?.status == ResourceStatus.SUCCESS &&
                (it?.data as BaseModel<ParticipantProfile>?)?.data != null
            ) {
                val bundle = Bundle()
                bundle.putString("roomName", room?.title ?: "")
                bundle.putString("roomId", participant?.roomId ?: "")
                bundle.putString("speakerUserId", participant?.user?.id ?: "")
                bundle.putString("speakerUsername", participant?.user?.userName ?: "")
                bundle.putString("speakerName", participant?.user?.displayName ?: "")
                AnalyticsLogger.logEvent("live_speaker_invited", bundle)
                dispatch(ViewAction.Invited)
            }
        }
    }

    fun mute() {
        muteSpeaker()
    }

    /**
     * The outcome reaches the UI only through the callbacks. On success, the participant is marked
     * muted locally, broadcast through `LiveTrigger`, reported and pushed into state.
     */
    fun muteSpeaker() {
        viewModelScope.launch {
            speakerRepository.setSpeakerMuted(
                participant?.roomId ?: "",
                true,
                participant?.user?.id ?: "",
                true,
                onSuccess = {
                    participant?.isMuted = true
                    LiveTrigger.participantMute(participant)
                    dispatch(ViewAction.MuteSpeaker(true))
                    updateState(state.value?.copy(participant = participant))
                },
                onFailure = {
                    dispatch(ViewAction.MuteSpeaker(false))
                }
            )
        }
    }

    /**
     * Runs for the view model's lifetime and reacts only to participant state changes.
     */
    fun observeEvents() = viewModelScope.launch {
        LiveTrigger.eventFlow.collect { event ->
            when (event) {
                is LiveTrigger.Event.ParticipantStateChange -> {
                    // Matches on user id alone. If both ids are null, they compare equal and the
                    // event is applied.
                    if (event.participant?.user?.id == participant?.user?.id) {
                        // `apply` mutates the held participant in place and returns it, so the
                        // copied state and the `participant` field share one object.
                        updateState(
                            state.value?.copy(
                                participant = participant?.apply {
                                    type = event.participant?.type
                                    isMuted = event.participant?.isMuted.isTrue()
                                    agoraUid = event.participant?.agoraUid
                                    sessionId = event.participant?.sessionId
                                }
                            )
                        )
                    }
                }

                else -> {

                }
            }
        }
    }

    /**
     * Chooses between updating and creating a moderation. Both branches treat the result the same
     * way: LOADING sets `loading`, SUCCESS logs a speaker removal and emits success with the
     * moderation, and any other status emits failure with the resource message.
     */
    fun moderateUser(room: LiveRoom?, moderation: Moderation) =
        viewModelScope.launch {
            // An update needs both a non-empty id and a non-empty status on the profile's existing
            // moderation. If either is empty or null, a new moderation is created instead.
            val hasModerationId =
                state.value?.profile?.moderation?.id.isNullOrEmpty().not()
            val hasModerationStatus =
                state.value?.profile?.moderation?.status.isNullOrEmpty().not()
            if (hasModerationId && hasModerationStatus) {
                // Stamps the existing id onto the caller's `moderation` object, which is also the
                // object returned in the success event.
                moderation.id = state.value?.profile?.moderation?.id
                (
                    repository.updateModeratedUser(
                        room?.id ?: "",
                        moderation,
                        state.value?.profile?.moderation?.id ?: ""
                    )
                ).asFlow().collect {
                    when (it?.status) {
                        ResourceStatus.SUCCESS -> {
                            logSpeakerRemoved(room)
                            updateState(state.value?.copy(loading = false))
                            dispatch(ViewAction.ModerateUser(success = true, moderation = moderation))
                        }

                        ResourceStatus.LOADING -> {
                            updateState(state.value?.copy(loading = true))
                        }

                        else -> {
                            updateState(state.value?.copy(loading = false))
                            dispatch(ViewAction.ModerateUser(success = false, error = it?.message))
                        }
                    }
                }
            } else {

                (
                    repository.moderateUser(
                        room?.id ?: "",
                        moderation
                    )
                ).asFlow().collect {
                    when (it?.status) {
                        ResourceStatus.SUCCESS -> {
                            logSpeakerRemoved(room)
                            updateState(state.value?.copy(loading = false))
                            dispatch(ViewAction.ModerateUser(success = true, moderation = moderation))
                        }

                        ResourceStatus.LOADING -> {
                            updateState(state.value?.copy(loading = true))
                        }

                        else -> {
                            updateState(state.value?.copy(loading = false))
                            dispatch(ViewAction.ModerateUser(success = false, error = it?.message))
                        }
                    }
                }
            }

        }

    /**
     * Only asks the UI to confirm. The removal itself happens when the UI later calls
     * `moderateUser`.
     */
    fun confirmRemoveSpeaker() {
        dispatch(ViewAction.ConfirmRemoveSpeaker)
    }
}
