/*
 * Forwards each player event it receives straight to the view model's player-event handler.
 */
package noice.app.modules.live.feature.details

import noice.app.player.models.PlayerEvent

internal class PlayerEventCollector(
  private val model: RoomDetailsViewModel,
) : Any() {
  suspend fun collectEvent(event: PlayerEvent) {
    model.handlePlayerEvent(event)
  }
}
