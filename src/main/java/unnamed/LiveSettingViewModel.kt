/*
 * Runs a live-room moderation request and reports it to the UI through two channels: state holds a
 * loading flag, and events carries one-off success or failure results. moderate picks create or
 * update from the room's current moderation. It then turns the repository's LiveData into a flow
 * and maps each resource status onto both channels. provideFactory lets a ViewModelProvider build
 * the class through the assisted factory.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.live.repository.LiveSettingRepository

class LiveSettingViewModel @AssistedInject constructor(private val repository : LiveSettingRepository): ViewModel() {

    sealed class ModerationEvent {
        data class ModerateUser(val success:Boolean, val error : String? = null, val moderation: Moderation? = null):ModerationEvent()
    }

    data class State(val loading : Boolean = false, val moderation: Moderation? = null)

    /**
     * No replay or buffer is set, so an event emitted while nothing collects is dropped, and a
     * late subscriber never sees earlier results.
     */
    val events = MutableSharedFlow<ModerationEvent>()

    val state = androidx.lifecycle.MutableLiveData(State())

    /**
     * Emitting in a separate coroutine keeps the collect loop in moderate from suspending while a
     * subscriber handles the event.
     */
    private fun sendEvent(event: ModerationEvent) =
        viewModelScope.launch {
            events.emit(event)
        }

    /**
     * Setting value must happen on the main thread; a null from state.value?.copy is stored as is.
     */
    private fun setState(newState : State?){
        state.value = newState
    }

    // Creates a new moderation unless the room already carries one with an id and status, which is then updated
    fun moderate(room: LiveRoom?, moderation: Moderation) = viewModelScope.launch {
        // A null or empty value in either field takes the create path, so an id with an empty
        // status still creates; a null room id is sent as an empty string.
        if (room?.agoraToken?.moderation?.id.isNullOrEmpty() || room?.agoraToken?.moderation?.status.isNullOrEmpty()) repository.moderateUser(
            room?.id ?: "",
            moderation = moderation
        ).asFlow()
            .collect {
                // A null resource falls to the else branch and is reported as a failure with a
                // null error.
                when (it?.status) {
                    ResourceStatus.LOADING -> {
                        setState(state.value?.copy(loading = true))
                    }

                    // The success event carries the moderation that was passed in, not data from
                    // the response.
                    ResourceStatus.SUCCESS -> {
                        setState(state.value?.copy(loading = false))
                        sendEvent(
                            ModerationEvent.ModerateUser(
                                success = true,
                                moderation = moderation
                            )
                        )
                    }

                    else -> {
                        setState(state.value?.copy(loading = false))
                        sendEvent(ModerationEvent.ModerateUser(success = false, error = it?.message))
                    }
                }
            } else {
            // This mutates the caller's object, so the success event carries the existing id.
            moderation.id = room?.agoraToken?.moderation?.id
            repository.updateModeratedUser(
                room?.id ?: "",
                moderation = moderation,
                modId = room?.agoraToken?.moderation?.id ?: ""
            ).asFlow()
                .collect {
                    when (it?.status) {
                        ResourceStatus.LOADING -> {
                            setState(state.value?.copy(loading = true))
                        }

                        ResourceStatus.SUCCESS -> {
                            setState(state.value?.copy(loading = false))
                            sendEvent(
                                ModerationEvent.ModerateUser(
                                    success = true,
                                    moderation = moderation
                                )
                            )
                        }

                        else -> {
                            setState(state.value?.copy(loading = false))
                            sendEvent(
                                ModerationEvent.ModerateUser(
                                    success = false,
                                    error = it?.message
                                )
                            )
                        }
                    }
                }
        }
    }


    @AssistedFactory
    interface ViewModelFactory {
        fun create(): LiveSettingViewModel
    }

    companion object {
        fun provideFactory(
            assistedFactory: ViewModelFactory
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // modelClass is ignored, so every request gets a LiveSettingViewModel; with T
                    // erased, a mismatch shows up as a ClassCastException at the caller.
                    return assistedFactory.create() as T
                }
            }
        }
    }
}
