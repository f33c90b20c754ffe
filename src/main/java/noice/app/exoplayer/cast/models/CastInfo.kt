/*
 * Parcels a cast message made of an optional CustomMediaInfo, an optional Event and a version
 * string. The writer and CastInfoCreator walk these fields in the same order, so adding a field
 * means changing both.
 */
package noice.app.exoplayer.cast.models

import android.os.Parcel
import android.os.Parcelable

data class CastInfo(val customMediaInfo: CustomMediaInfo?, val event: Event?, val version: String?) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(destParcel: Parcel, flags: Int) {
    // Each nested object is preceded by a 0/1 presence int. Because the nested fields are written
    // inline, the version string is found only after Event.CREATOR has consumed exactly what event
    // wrote.
    if (customMediaInfo == null) {
      destParcel.writeInt(0)
    } else {
      destParcel.writeInt(1)
      customMediaInfo.writeToParcel(destParcel, flags)
    }
    if (event == null) {
      destParcel.writeInt(0)
    } else {
      destParcel.writeInt(1)
      event.writeToParcel(destParcel, flags)
    }
    destParcel.writeString(version)
  }

  // Creator
  class CastInfoCreator : Parcelable.Creator<CastInfo> {
    override fun createFromParcel(source: Parcel): CastInfo {
      val customMediaInfo = if (source.readInt() == 0) null else CustomMediaInfo.CREATOR.createFromParcel(source)
      val event = if (source.readInt() == 0) null else Event.CREATOR.createFromParcel(source)
      val version = source.readString()
      return CastInfo(customMediaInfo, event, version)
    }

    override fun newArray(size: Int): Array<CastInfo?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CastInfo> = CastInfoCreator()
  }
}
