package unnamed

/**
 * What a SEEK player event carries as its genericData: why the position jumped ("SEEK_REASON_CLICK"
 * for the 10 s skip/rewind buttons, "SEEK_REASON_SLIDE" for the seek bar), the direction, and by how
 * many ms. PlaybackTracker shifts its listening start by amountMs so the jumped span is not counted.
 */
data class SeekData(
    val reason: String,
    val isForward: Boolean,
    val amountMs: Long
)
