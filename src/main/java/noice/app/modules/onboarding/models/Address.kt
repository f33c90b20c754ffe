/*
 * Holds one location result (relevance, id, city and state) and makes it Parcelable so it can pass
 * through a Parcel. writeToParcel and Creator must keep the same field order.
 */
package noice.app.modules.onboarding.models

import android.os.Parcel
import android.os.Parcelable

data class Address(
    val relevance: String,
    val id: String,
    val city: String,
    val state: String
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(relevance)
        parcel.writeString(id)
        parcel.writeString(city)
        parcel.writeString(state)
    }

    class Creator : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            // Reads the four strings in the order writeToParcel wrote them; a null string fails
            // the !! check and throws.
            return Address(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Address> = Creator()
    }
}
