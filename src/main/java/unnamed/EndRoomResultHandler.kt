/*
 * Handles the outcome of ending a room: every result hides binding.w, and only SUCCESS reports the
 * deletion for the room id and dismisses the dialog.
 */
package unnamed

import android.view.View
import kotlin.jvm.internal.Lambda
import noice.app.modules.live.event.LiveTrigger
import noice.app.rest.Resource

class EndRoomResultHandler(
    private val dialog: PodcastEpisodeMenuDialog,
) : Lambda<Unit>(1), (Resource<*>?) -> Unit {

    override fun invoke(result: Resource<*>?) {
        dialog.binding.w.visibility = View.GONE
        if(result?.status == ResourceStatus.SUCCESS) {
            LiveTrigger.notifyRecordingDeleted(dialog.liveRoom?.id)
            dialog.dismiss()
        }
    }
}
