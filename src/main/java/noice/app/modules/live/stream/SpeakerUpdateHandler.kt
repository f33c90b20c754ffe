package noice.app.modules.live.stream

import kotlinx.coroutines.CoroutineScope
import unnamed.CJ

class SpeakerUpdateHandler(
    private val manager: LiveStreamManager,
    private val viewModelScope: CoroutineScope
) : (String) -> Unit {
    override fun invoke(it: String) {
        onSpeakerId(it)
    }

    private fun onSpeakerId(it: String) {
        // Fetches participants for the current room, then passes them to SpeakersFilterCallback.
        manager.speakerRepository.fetchParticipants(
            manager.stateFlow.value.room,
            CJ.h(it),
            viewModelScope
        ) { participants -> SpeakersFilterCallback(manager).invoke(participants) }
    }
}
