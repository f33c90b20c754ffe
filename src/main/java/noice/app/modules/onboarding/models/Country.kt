/*
 * Describes one country entry (flag, dialing code, ordering and support flags) and makes it
 * Parcelable. writeToParcel and Creator.createFromParcel must use the same sequence: three
 * strings, three flagged nullable values, a string, then one more flagged value. Reordering either
 * side shifts every later read and yields wrong values.
 */
package noice.app.modules.onboarding.models

import android.os.Parcel
import android.os.Parcelable

data class Country(
    val id: String?,
    val name: String?,
    val flag: String?,
    val supported: Boolean?,
    var default: Boolean?,
    val order: Int?,
    val dialingCode: String?,
    val snaSupported: Boolean?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are written as a presence flag (0 or 1) followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(flag)
        // Copying the property into a local lets the compiler smart-cast it after the null check;
        // for the var default it also reads the value only once.
        val supported = this.supported
        if (supported == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (supported) 1 else 0)
        }
        val default = this.default
        if (default == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (default) 1 else 0)
        }
        val order = this.order
        if (order == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(order)
        }
        parcel.writeString(dialingCode)
        val snaSupported = this.snaSupported
        if (snaSupported == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (snaSupported) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<Country> {
        override fun createFromParcel(parcel: Parcel): Country {
            // For each nullable field a flag is read first, and the second readInt runs only when
            // that flag is nonzero. For example, a written 1 then 0 for supported gives false,
            // while a lone 0 gives null.
            return Country(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<Country?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Country> = Creator()
    }
}
