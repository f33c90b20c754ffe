/*
 * Scans moderation history for an entry about the current user and, if none is found, refreshes
 * the speakers with the user enabled. Each entry is decoded first when the room's channel requires
 * it, then parsed from JSON into Moderation, and entries that fail to parse or are empty yield
 * null. When a match is found nothing is done here, so the speaker list stays as it was.
 */
package noice.app.modules.live.stream

import com.google.gson.Gson
import com.pubnub.api.models.consumer.history.PNHistoryItemResult
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.model.block.Moderation
import noice.app.utils.PrefUtils
import noice.app.utils.pubnub.PubNubController
import unnamed.CallContext
import unnamed.ChannelChecker

class ModerationHistoryHandler(
    private val manager: LiveStreamManager,
    private val speakers: List<RoomParticipant>,
) : (List<PNHistoryItemResult>?) -> Unit {
    override fun invoke(history: List<PNHistoryItemResult>?) {
        var isBlocked = false
        history?.forEach {
            // The channel check reads the room from the current state again for every entry.
            val entry = if (ChannelChecker.requiresDecoding(CallContext.channel(manager.stateFlow.value.room))) {
                PubNubController.decodeEntry(it.entry)
            } else {
                it.entry
            }

            val json = entry.toString()
            val moderation =
                if (json.isNotEmpty()) {
                    try {
                        Gson().fromJson<Moderation>(json, ModerationTypeToken().type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    null
                }

            // If parsing gave null and no user is stored, null equals null and the user counts as
            // blocked.
            if (moderation?.participantUserId == PrefUtils.getUser()?.id) {
                isBlocked = true
            }
        }

        if (!isBlocked) {
            OnActionSpeakersHandler.notifyStreamUpdate(
                manager = manager,
                speakers = speakers,
                isUserDisabled = false,
            )
        }
    }
}
