/*
 * Holds a season's name and number and moves them through a Parcel, reading both fields in the
 * order they are written.
 */
package noice.app.modules.podcast.model

import android.os.Parcel
import android.os.Parcelable

data class Season(
    val season_name: String?,
    val season_number: Int? =  0
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(season_name)
        // writeValue rather than writeInt, so a null season_number survives the round trip; the
        // Parcel constructor reads it back with readValue.
        parcel.writeValue(season_number)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Season> {
        override fun createFromParcel(parcel: Parcel): Season {
            return Season(parcel)
        }

        override fun newArray(size: Int): Array<Season?> {
            return arrayOfNulls(size)
        }
    }


}
