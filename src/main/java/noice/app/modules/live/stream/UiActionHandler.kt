/*
 * Carries out one UiAction when invoked, by calling the manager's callback or sheet, or by using
 * LiveRoomHelper2 for moderation, toasts and notification data. Calls to the callback or the sheet
 * are skipped without error when that object is null, and variants not listed here do nothing.
 * Started builds its notification data from the room in the current state.
 */
package noice.app.modules.live.stream

import noice.app.modules.live.stream.common.UiAction
import noice.app.modules.live.stream.player.LiveStreamSheet
import unnamed.LiveRoomHelper2

class UiActionHandler(
    private val action: UiAction,
    private val manager: LiveStreamManager
) : () -> Unit {

    override fun invoke() {
        when(action) {
            is UiAction.Edited -> manager.callback?.onUpdated(action.exoNotificationData)
            UiAction.Dismiss -> manager.callback?.onCancelled()
            is UiAction.ModerationDialog ->
                LiveRoomHelper2.instance.handleModeration(manager.context, action.moderation)
            UiAction.Ended -> manager.callback?.onEnded()
            is UiAction.Started -> manager.callback?.onStarted(
                LiveRoomHelper2.instance.buildNotificationData(
                    manager.state.value.room
                )
            )
            is UiAction.ShowToast ->
                LiveRoomHelper2.instance.showToastResource(action.stringRes, manager.context)
            is UiAction.ShowToastMessage ->
                LiveRoomHelper2.instance.showToast(action.string, manager.context)
            is UiAction.TrySnackBarRes -> manager.sheet?.run {
                // LiveRoomHelper2 decides between a snack bar and a toast, using the sheet as the
                // target.
                LiveRoomHelper2.instance.showSnackBarOrToast(this, action.stringRes)
            }
            is UiAction.TryStringSnackBar -> {
                // The message is sent to the sheet as an event, and it is dropped when there is no
                // sheet.
                manager.sheet?.sendEvent(LiveStreamSheet.Event.ShowSnackBar(action.message))
            }
            else -> Unit
        }
    }
}
