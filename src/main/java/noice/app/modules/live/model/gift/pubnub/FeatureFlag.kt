/*
 * Holds one flag as an id, an optional boolean value and a name, and writes it to or reads it from
 * a Parcel. The reader and the writer share the order id, value, name. A null value takes one int
 * (0), while a set value takes two: false, for example, writes 1 then 0.
 */
package noice.app.modules.live.model.gift.pubnub

import android.os.Parcel
import android.os.Parcelable

data class FeatureFlag(
    val id: String?,
    val value: Boolean?,
    val name: String?
) : Parcelable {
    // A nullable value is preceded by a presence flag (0 = null, 1 = present)
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Any nonzero int reads back as true, but only 1 and 0 are ever written here.
            parcel.writeInt(if (value) 1 else 0)
        }
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeatureFlag> {
        override fun createFromParcel(parcel: Parcel): FeatureFlag {
            return FeatureFlag(parcel)
        }

        override fun newArray(size: Int): Array<FeatureFlag?> {
            return arrayOfNulls(size)
        }
    }
}
