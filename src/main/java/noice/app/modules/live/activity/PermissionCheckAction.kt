/*
 * Starts the camera permission flow, with the rationale flag true, only when camera permission is
 * not yet held.
 */
package noice.app.modules.live.activity

import unnamed.hasPermission

class PermissionCheckAction(private val activity: PreviewVideoRoomActivity) : Function0<Unit> {
    override fun invoke() {
        if (!activity.hasPermission(activity.cameraPermission)) {
            activity.handlePermissionResult(true)
        }
    }
}
