/*
 * Carries one reaction's count, type, room, user and uts values through a Parcel and rebuilds them
 * via CREATOR. Nullable numbers travel as an int flag followed by the value only when present, so
 * reads must follow write order exactly.
 */
package noice.app.modules.live.model.reaction

import android.os.Parcel
import android.os.Parcelable

data class Reaction(
        val reactionCount: Int? = null,
        val reactionType: String?,
        val roomId: String?,
        val userId: String?,
        val uts: Long?) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            // A null count writes only a 0 flag; a count of 5 writes 1 then 5, telling the reader
            // whether a value follows.
            if (reactionCount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(reactionCount)
            }
            writeString(reactionType)
            writeString(roomId)
            writeString(userId)
            if (uts == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(uts)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Reaction> = object : Parcelable.Creator<Reaction> {
            override fun createFromParcel(parcel: Parcel): Reaction {
                // Kotlin evaluates these arguments left to right, matching the order writeToParcel
                // wrote them.
                return Reaction(
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<Reaction?> {
                return arrayOfNulls(size)
            }
        }
    }
}
