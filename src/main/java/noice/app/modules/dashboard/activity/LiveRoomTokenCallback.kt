/*
 * Handles the response for a live room's access token. On success with data, the token is stored
 * on the room and the room is opened. Otherwise the mini player view is told to stop its loader.
 */
package noice.app.modules.dashboard.activity

import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.AgoraToken
import noice.app.modules.live.model.LiveRoom
import noice.app.rest.Resource
import noice.app.player.models.PlayerEvent
import unnamed.ResourceStatus

internal class LiveRoomTokenCallback(
    private val room: LiveRoom,
    private val activity: HomeActivity
) : (Resource<*>?) -> Unit {
    override fun invoke(result: Resource<*>?) {
        if (result?.status == ResourceStatus.SUCCESS && result.data != null) {
            // The token is assigned even when the inner data is null, and openLiveRoom is called
            // in either case.
            val agoraToken = (result.data as BaseModel<AgoraToken>).data
            room.agoraToken = agoraToken
            activity.openLiveRoom(room, null)
        } else {
            // Any non-success result, or a success with no data, ends up here.
            activity.miniView.updatePlayState(PlayerEvent("PAUSE_END_LOADER"))
        }
    }
}
