/*
 * Collects room-detail results and acts only on SUCCESS emissions. It unwraps BaseModel to get the
 * LiveRoom status: "live" calls onProcessDeath with the room given at construction, and any other
 * or null status calls onStatusEnded.
 */
package noice.app.modules.live.stream.core

import kotlinx.coroutines.flow.FlowCollector
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.LiveRoom
import noice.app.rest.Resource
import unnamed.ResourceStatus as Status

class RoomStatusCollector(
    private val onProcessDeath: (LiveRoom) -> Unit,
    private val room: LiveRoom,
    private val onStatusEnded: () -> Unit,
) : FlowCollector<Resource<*>?> {

    suspend fun handleResource(resource: Resource<*>?) {
        if (resource?.status == Status.SUCCESS) {
            // Unchecked casts throw if the payload is not a BaseModel holding a LiveRoom. Null
            // data yields a null status.
            val status = (resource.data as BaseModel<*>?)?.data.let {
                (it as LiveRoom?)?.status
            }

            if (status == "live") {
                onProcessDeath.invoke(room)
            } else {
                onStatusEnded.invoke()
            }
        }
    }

    override suspend fun emit(value: Resource<*>?) {
        handleResource(value)
    }
}
