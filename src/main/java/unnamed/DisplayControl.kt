/*
 * Holds an item's display limits (three expiry values, a maximum count, a pin flag and a
 * Showtime), with a toString that lists every field.
 */
package unnamed

class DisplayControl(
    val expireAt: Long,
    val expireAfterSeen: Long,
    val expireAfterDelivered: Long,
    val maxCount: Long,
    val isPinned: Boolean,
    val showtime: Showtime
) {
    override fun toString(): String {
        return "DisplayControl(expireAt=$expireAt, expireAfterSeen=$expireAfterSeen, " +
            "expireAfterDelivered=$expireAfterDelivered, maxCount=$maxCount, isPinned=$isPinned, " +
            "showtime=$showtime)"
    }
}
