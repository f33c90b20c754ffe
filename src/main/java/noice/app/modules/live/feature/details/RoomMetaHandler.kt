/*
 * Passes received room meta JSON to the meta repository with a set of callbacks: some write counts
 * and room info into the view model's state, one saves live config, others ignore their value.
 */
package noice.app.modules.live.feature.details

import org.json.JSONObject

/** Applies received meta JSON to the current room through the meta updater. */
internal class RoomMetaHandler(private val model: RoomDetailsViewModel) : Function2<JSONObject, Boolean, Unit> {
    override fun invoke(metaJSON: JSONObject, isInit: Boolean) {
        // The room is read from state on each call, so every message applies to the current room.
        model.metaRepository.onRoomMetaJSON(
            model.state.value.room,
            metaJSON,
            false,
            ViewerCountUpdater(model),
            LikeCountUpdater(model),
            LiveConfigSaver,
            RoomDataIgnorer,
            LongIgnorer,
            RoomInfoUpdater(model),
            RoomTitleUpdater(model),
            NoOpAction,
            EmptyAction,
            NonNullStringConsumer,
        )
    }
}
