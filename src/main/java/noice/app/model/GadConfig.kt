/*
 * Holds two ad unit IDs and a preferred native ad type so Android can pass them in a Parcel.
 * writeToParcel writes the three nullable strings in declaration order, and CREATOR reads them
 * back in that same order, so the two must be changed together.
 */
package noice.app.model

import android.os.Parcel
import android.os.Parcelable

data class GadConfig(
    val customNativeAdUnitId: String?,
    val nativeAdUnitId: String?,
    val preferredNativeAdType: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GadConfig> {
            override fun createFromParcel(parcel: Parcel) = GadConfig(
                customNativeAdUnitId = parcel.readString(),
                nativeAdUnitId = parcel.readString(),
                preferredNativeAdType = parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<GadConfig>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(customNativeAdUnitId)
        parcel.writeString(nativeAdUnitId)
        parcel.writeString(preferredNativeAdType)
    }
}
