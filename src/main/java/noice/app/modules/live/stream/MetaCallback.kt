/*
 * Forwards a room meta JSON to the meta repository, together with the current room and a handler
 * for each part of the meta.
 */
package noice.app.modules.live.stream

import org.json.JSONObject

class MetaCallback(private val streamManager: LiveStreamManager) :
    (JSONObject, Boolean) -> Unit {

    override fun invoke(metaJSON: JSONObject, triggerGiveawayPlayback: Boolean) {
        // Handlers that take streamManager are built anew on every call; LiveConfigSaver,
        // RoomDataHandler and RoomTimestampSaver are passed without it.
        streamManager.metaRepository.onRoomMetaJSON(
            streamManager.stateFlow.value.room,
            metaJSON,
            triggerGiveawayPlayback,
            ParticipantCountHandler(streamManager),
            ViewerCountHandler(streamManager),
            LiveConfigSaver,
            RoomDataHandler,
            RoomTimestampSaver,
            RoomUpdateHandler(streamManager),
            RoomStatusHandler(streamManager),
            BlockedStateSync(streamManager),
            RoomEndedHandler(streamManager),
            ChatSheetCloseHandler(streamManager)
        )
    }
}
