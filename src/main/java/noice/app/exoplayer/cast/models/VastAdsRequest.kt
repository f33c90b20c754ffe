/*
 * Parcels a request that holds only an ad tag URL, written and read as one nullable string, so a
 * null URL comes back as null.
 */
package noice.app.exoplayer.cast.models

import android.os.Parcel
import android.os.Parcelable

data class VastAdsRequest(
  private val adTagUrl: String?
) : Parcelable {
  constructor(parcel: Parcel) : this(
      parcel.readString()) {
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(adTagUrl)
  }

  companion object {
    /**
     * The creator builds each instance through the parcel constructor. newArray only allocates an
     * array of the requested size, with every slot null.
     */
    @JvmField
    val CREATOR = object : Parcelable.Creator<VastAdsRequest> {
      override fun createFromParcel(parcel: Parcel): VastAdsRequest {
        return VastAdsRequest(parcel)
      }

      override fun newArray(size: Int): Array<VastAdsRequest?> {
        return arrayOfNulls(size)
      }
    }
  }
}
