/*
 * On a volume change, shows a toast with the volume and then sends ClearAction instead of leaving.
 */
package noice.app.modules.live.stream

import noice.app.modules.live.stream.common.Action

class VolumeChangedHandler(private val manager: LiveStreamManager) : (Int) -> Unit {
    override fun invoke(volume: Int) {
        with(manager) {
            onAction(Action.ShowToast(volume))
            onAction(Action.ClearAction)
        }
    }
}
