/*
 * Collects view-model events from a flow and maps each to a call on the player activity:
 * refreshing the mini player, showing the login dialog, rebinding the mini view to the current
 * notification data, or taking in reset media data.
 */
package noice.app.exoplayer

import kotlinx.coroutines.flow.FlowCollector
import noice.app.model.ExoNotificationData

class PlayerEventCollector(
    private val activity: BasePlayerActivity
) : FlowCollector<BasePlayerViewModel.Event> {
    override suspend fun emit(value: BasePlayerViewModel.Event) {
        handleEvent(value)
    }

    private fun handleEvent(event: BasePlayerViewModel.Event) {
        when (event) {
            BasePlayerViewModel.Event.RefreshMiniPlayer -> activity.refreshMiniPlayerState()
            is BasePlayerViewModel.Event.ShowLoginDialog -> {
                activity.showLoginDialog(loginDialogData = event.loginDialogData)
            }
            BasePlayerViewModel.Event.UserChanged -> {
                // The subtitle (owner name) changed in the shared data: the mini view is bound again.
                activity.miniView.bindMedia(activity.notificationData, activity.getNotificationId())
            }
            BasePlayerViewModel.Event.RebindMiniView -> {
                activity.miniView.bindMedia(activity.notificationData, activity.getNotificationId())
            }
            is BasePlayerViewModel.Event.ResetMediaData -> {
                // Reset data is taken only for the current item, matched by uniqueId, and stored
                // before onStreamReady so that call reads the new data.
                if (event.exoData?.uniqueId == activity.notificationData?.uniqueId) {
                    activity.notificationData = event.exoData
                    activity.onStreamReady()
                }
            }
        }
    }
}
