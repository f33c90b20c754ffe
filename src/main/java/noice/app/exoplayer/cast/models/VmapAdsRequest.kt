/*
 * Makes an ad tag URL Parcelable: writeToParcel stores the one nullable string and the creator
 * rebuilds the request by reading it back.
 */
package noice.app.exoplayer.cast.models

import android.os.Parcel
import android.os.Parcelable

/*
 * Data class representing a VMAP ads request
 */
data class VmapAdsRequest(val adTagUrl: String?): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VmapAdsRequest> = VmapAdsRequestCreator()
    }

    class VmapAdsRequestCreator :
        Parcelable.Creator<VmapAdsRequest> {
        override fun createFromParcel(parcel: Parcel): VmapAdsRequest {
            // Reads must mirror the order in writeToParcel; a null adTagUrl comes back as null.
            return VmapAdsRequest(parcel.readString())
        }

        override fun newArray(size: Int): Array<VmapAdsRequest?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(adTagUrl)
    }

    override fun describeContents(): Int {
        return 0
    }
}
