/*
 * Parcels a break clip's id and its optional VastAdsRequest, writing a presence int before the
 * nested object so BreakClipCreator knows whether to read it.
 */
package noice.app.exoplayer.cast.models

import android.os.Parcel
import android.os.Parcelable

data class BreakClip(val id: String?, val vastAdsRequest: VastAdsRequest?) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(destParcel: Parcel, flags: Int) {
    destParcel.writeString(id)
    // A null request writes only 0. Otherwise 1 is followed by the request's own fields, which are
    // written inline into this parcel rather than as a separate Parcelable.
    if (vastAdsRequest == null) {
      destParcel.writeInt(0)
    } else {
      destParcel.writeInt(1)
      vastAdsRequest.writeToParcel(destParcel, flags)
    }
  }

  // Creator
  class BreakClipCreator : Parcelable.Creator<BreakClip> {
    override fun createFromParcel(source: Parcel): BreakClip {
      val id = source.readString()
      val vastAdsRequest = if (source.readInt() == 0) null else VastAdsRequest.CREATOR.createFromParcel(source)
      return BreakClip(id, vastAdsRequest)
    }

    override fun newArray(size: Int): Array<BreakClip?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<BreakClip> = BreakClipCreator()
  }
}
