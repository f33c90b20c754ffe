/*
 * Holds one user's action entry (who acted, their name and image, when, a numeric value and an
 * action label) and makes it Parcelable. writeToParcel and CREATOR.createFromParcel must keep the
 * same field order, with each nullable number preceded by a 0/1 presence int. Equality and hashing
 * use only userId.
 */
package noice.app.modules.chat.model

import android.os.Parcel
import android.os.Parcelable

class Action (
     val userId : String?,
     val userImage : String?,
     val name : String?,
     @JvmField val time: Long?,
     @JvmField var actionValue: Double?, var action: String?) : Parcelable {
    /**
     * The no-argument form fills empty strings, zero time and value, and the action label "Like".
     */
    constructor() : this("", "", "",0L,0.0, "Like")

    /**
     * Actions with the same userId are equal even when time, value or label differ, so
     * equals-based collections such as a HashSet keep one Action per userId.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Action

        if (userId != other.userId) return false

        return true
    }

    override fun hashCode(): Int {
        return userId?.hashCode() ?: 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userImage)
        parcel.writeString(name)
        // A null number writes just 0; a present one writes 1 then the value, e.g. time=5 gives
        // 1,5. The reader checks this flag before reading the value.
        if (time == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(time)
        }
        if (actionValue == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(actionValue!!)
        }
        parcel.writeString(action)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Action> {
        override fun createFromParcel(parcel: Parcel): Action {
            return Action(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Action?> {
            return arrayOfNulls(size)
        }
    }
}
