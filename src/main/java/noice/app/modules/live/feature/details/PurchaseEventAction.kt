/*
 * Handles a live-room purchase event. A purchased or already-purchased status reloads room
 * details, and the event message is always shown.
 */
package noice.app.modules.live.feature.details

import noice.app.modules.live.event.LiveTrigger

internal class PurchaseEventAction(
  private val event: LiveTrigger.Event,
  private val model: RoomDetailsViewModel,
) : () -> Unit {
  override fun invoke() {
    // Any event other than LiveRoomPurchaseEvent fails this cast.
    val event = event as LiveTrigger.Event.LiveRoomPurchaseEvent
    if (listOf("ALREADY_PURCHASED", "PURCHASED").contains(
        event.status.name,
      )
    ) {
      model.loadRoomDetails(isRefresh = true, skipCache = false)
    }
    model.sendUiEvent(RoomDetailsViewModel.UiEvent.ShowSnackBar(event.message))
  }
}
