/*
 * For each speaker id received, starts a speaker job in the repository for the current room with
 * just that id. The loaded participants are passed to SpeakersFilterCallback.
 */
package noice.app.modules.live.stream

import kotlinx.coroutines.CoroutineScope

class SpeakerUpdateHandler(
    private val manager: LiveStreamManager,
    private val viewModelScope: CoroutineScope
) : (String) -> Unit {
    override fun invoke(it: String) {
        onSpeakerId(it)
    }

    private fun onSpeakerId(it: String) {
        val room = manager.stateFlow.value.room
        manager.speakerRepository.startSpeakerJob(
            room,
            arrayListOf(it),
            viewModelScope
        ) { participants -> SpeakersFilterCallback(manager).invoke(participants) }
    }
}
