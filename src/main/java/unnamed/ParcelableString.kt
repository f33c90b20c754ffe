/*
 * Wraps one nullable string as a Parcelable. writeToParcel, the Parcel constructor and CREATOR
 * write and read it as a bare string, and Builder assembles instances.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class ParcelableString : Parcelable {
    val value: String?

    private constructor(builder: Builder) {
        value = builder.value
    }

    constructor(parcel: Parcel) {
        value = parcel.readString()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
    }

    class Builder {
        var value: String? = null
            private set

        /**
         * A null argument leaves the builder unchanged; otherwise its value replaces the current
         * one, even when that value is null.
         */
        fun merge(pk: ParcelableString?): Builder = if (pk == null) this else apply {
            value = pk.value
        }

        fun setValue(value: String?) = apply {
            this.value = value
        }

        fun build(): ParcelableString = ParcelableString(this)

        /**
         * Reads a nested ParcelableString with readParcelable, so the parcel must hold one written
         * by writeParcelable; a null entry leaves the builder as it was.
         */
        fun readFrom(parcel: Parcel): Builder = merge(parcel.readParcelable(ParcelableString::class.java.classLoader))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableString> = object : Parcelable.Creator<ParcelableString> {
            override fun createFromParcel(source: Parcel): ParcelableString = ParcelableString(source)

            override fun newArray(size: Int): Array<ParcelableString?> = arrayOfNulls(size)
        }
    }
}
