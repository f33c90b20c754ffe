/*
 * Orders room participants by the natural order of their type field.
 */
package noice.app.modules.live.feature.details

import noice.app.modules.live.model.RoomParticipant

internal class ParticipantTypeComparator : Comparator<RoomParticipant> {
  override fun compare(
    o1: RoomParticipant,
    o2: RoomParticipant,
  ): Int = compareValues(o1.type, o2.type)
}
