/*
 * Handles states of the room update: SUCCESS hides the error view, reports the room id as
 * recording-deleted and closes the screen; ERROR only hides the view.
 */
package noice.app.modules.live.activity

import noice.app.modules.live.event.LiveTrigger
import noice.app.rest.Resource
import unnamed.ResourceStatus

class ResourceStatusHandler(private val activity: RoomSettingsActivity) : Function1<Resource<*>?, Unit> {
    /**
     * A null resource or any other status leaves the screen unchanged.
     */
    override fun invoke(resource: Resource<*>?) {
        if (resource?.status == ResourceStatus.SUCCESS) {
            activity.binding.errorView.hide()
            LiveTrigger.notifyRecordingDeleted(activity.liveRoom?.id)
            activity.finish()
        } else if (resource?.status == ResourceStatus.ERROR) {
            activity.binding.errorView.hide()
        }
    }
}
