/*
 * Holds a user's city, id and state and parcels them as three nullable strings.
 */
package noice.app.model.user

import android.os.Parcel
import android.os.Parcelable

data class UserLocation(
    val city: String?,
    val id: String?,
    val state: String?
) : Parcelable {

    constructor() : this(null, null, null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(city)
        parcel.writeString(id)
        parcel.writeString(state)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserLocation> {
        /**
         * Reads city, id and state in the order writeToParcel writes them; changing one side alone
         * would swap the values.
         */
        override fun createFromParcel(parcel: Parcel): UserLocation {
            return UserLocation(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<UserLocation?> {
            return arrayOfNulls(size)
        }
    }
}
