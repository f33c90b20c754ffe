package noice.app.modules.live.activity

import kotlinx.coroutines.flow.FlowCollector
import noice.app.modules.live.event.ServiceCallback

class ClientRoleCollector(
    private val activity: RoomSettingsActivity,
) : FlowCollector<ServiceCallback.Event> {
    override suspend fun emit(value: ServiceCallback.Event) {
        // Events other than role changes are ignored.
        if (value !is ServiceCallback.Event.ClientRoleChanges) return

        // Set before the refresh so updateUiForRole reads the new role.
        activity.role = value.clientRole

        activity.updateUiForRole()
    }
}
