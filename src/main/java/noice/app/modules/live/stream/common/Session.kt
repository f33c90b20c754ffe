/*
 * Defines a closed set of Session values, of which only New and StartService carry a LiveRoom.
 */
package noice.app.modules.live.stream.common

import noice.app.model.ExtraData
import noice.app.modules.live.model.LiveRoom

sealed interface Session {
    object Idle : Session
    data class New(val room: LiveRoom, val extraData: ExtraData?) : Session
    data class StartService(val room: LiveRoom) : Session
    object Stop : Session
}
