/*
 * Carries per-user activation counters and a Long tslMin value between Android components as a
 * Parcelable. writeToParcel and Creator.createFromParcel must use the same field order: one
 * String, four Ints, then one Long. Equality and hashing use userId alone, so two instances with
 * different counters still match in sets and maps.
 */
package noice.app.modules.onboarding.models

import android.os.Parcel
import android.os.Parcelable

data class EventActivation(
    var userId: String = "",
    var d1_30_reached: Int = 0,
    var aha_reached: Int = 0,
    var habit_reached: Int = 0,
    var listenCount: Int = 0,
    var tslMin: Long = 0L,
) : Parcelable {
    /**
     * Only userId is compared, in place of the data-class equality that would include every
     * counter.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is EventActivation) other.userId == userId else false
    }

    override fun hashCode(): Int {
        return userId.hashCode()
    }

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeString(userId)
        parcel.writeInt(d1_30_reached)
        parcel.writeInt(aha_reached)
        parcel.writeInt(habit_reached)
        parcel.writeInt(listenCount)
        parcel.writeLong(tslMin)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<EventActivation> {
        override fun createFromParcel(parcel: Parcel): EventActivation {
            // Fields are read in write order; the !! holds because userId is a non-null String, so
            // writeString never writes null for it.
            return EventActivation(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
            )
        }

        override fun newArray(size: Int): Array<EventActivation?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EventActivation> = Creator()
    }
}
