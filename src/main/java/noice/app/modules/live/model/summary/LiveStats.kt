/*
 * Holds a live room's chat, duration, participant, share and reaction totals, passes them through
 * a Parcel, and turns one stat into a summary row. toViewState labels the row by type through
 * getStatLabels and formats duration differently from counts. In the Parcel each field is an int
 * presence flag, then a long only when present.
 */
package noice.app.modules.live.model.summary

import android.os.Parcel
import android.os.Parcelable

import java.util.concurrent.TimeUnit

import unnamed.formatCount
import unnamed.formatDuration
import unnamed.getStatLabels

data class LiveStats(
    val chats: Long?,
    val duration: Long?,
    val participants: Long?,
    val shares: Long?,
    val reactions: Long?
) : Parcelable {
    /**
     * The type both selects the label from getStatLabels() and decides the formatting; the passed
     * value is used rather than any field of this object.
     */
    fun toViewState(type: Int, value: Long): LiveRoomSummaryItemViewState {
        return  LiveRoomSummaryItemViewState(
            type = type,
            typeTitle = getStatLabels()[type],
            // Type 1 holds a duration in seconds, the others a count.
            typeValue = if (type == 1) {
                // Seconds become milliseconds first, so 90 turns into 90000 before formatDuration.
                formatDuration(TimeUnit.SECONDS.toMillis(value))
            } else {
                // Counts go to formatCount as their decimal text, so 1500 is passed as "1500".
                formatCount(value.toString())
            }
        )
    }
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            // All five fields follow this pattern: chats of 12 writes 1 then 12, while null chats
            // writes just 0.
            if (chats == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(chats)
            }
            if (duration == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(duration)
            }
            if (participants == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(participants)
            }
            if (shares == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(shares)
            }
            if (reactions == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(reactions)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveStats> = object : Parcelable.Creator<LiveStats> {
            override fun createFromParcel(parcel: Parcel): LiveStats {
                // Five flag and value pairs are read in constructor order: chats, duration,
                // participants, shares, reactions.
                return LiveStats(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<LiveStats?> {
                return arrayOfNulls(size)
            }
        }
    }
}
