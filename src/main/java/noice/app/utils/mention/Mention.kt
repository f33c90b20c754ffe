/*
 * Holds a mention's name and three integer positions and carries them through Android Parcels.
 * writeToParcel writes name, offset, end and length in that order, and the Parcel constructor
 * reads them back in the same order, so the two must change together. Equality and hashing use
 * only the offset.
 */
package noice.app.utils.mention

import android.os.Parcel
import android.os.Parcelable
import unnamed.Mentionable

class Mention() : Mentionable, Parcelable {
    override var mentionName: String? = null
    override var mentionOffset = 0
    override var mentionEnd = 0
    override var mentionLength = 0

    constructor(parcel: Parcel) : this() {
        mentionName = parcel.readString()
        mentionOffset = parcel.readInt()
        mentionEnd = parcel.readInt()
        mentionLength = parcel.readInt()
    }

    /**
     * Two mentions with the same offset are equal even when name, end or length differ, so a
     * HashSet keeps one mention per offset.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (Mention::class.java != other?.javaClass) return false

        other as Mention

        return mentionOffset == other.mentionOffset
    }

    override fun hashCode(): Int {
        return mentionOffset
    }


    override fun toString(): String {
        return "Mention[mentionName=$mentionName,mentionOffset=$mentionOffset,mentionEnd=$mentionEnd,mentionLength=$mentionLength]"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mentionName)
        parcel.writeInt(mentionOffset)
        parcel.writeInt(mentionEnd)
        parcel.writeInt(mentionLength)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Mention> = object : Parcelable.Creator<Mention> {
            override fun createFromParcel(parcel: Parcel): Mention {
                return Mention(parcel)
            }

            override fun newArray(size: Int): Array<Mention?> {
                return arrayOfNulls(size)
            }
        }
    }
}
