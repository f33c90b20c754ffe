/*
 * Buffers interaction events in a hot shared flow with no replay, so events emitted while nothing
 * collects are lost.
 */
package unnamed

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class InteractionEmitter : InteractionStream {

  // Drops the oldest pending interaction when the buffer is full.
  override val flow: MutableSharedFlow<InteractionEvent> = MutableSharedFlow(
    extraBufferCapacity = 16,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
  )

  override suspend fun emit(interaction: InteractionEvent) {
    flow.emit(interaction)
  }

  /**
   * With DROP_OLDEST overflow this returns true even when the buffer is full, because the oldest
   * event is discarded instead.
   */
  override fun tryEmit(interaction: InteractionEvent): Boolean {
    return flow.tryEmit(interaction)
  }
}
