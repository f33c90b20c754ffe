package noice.app.exoplayer.cast.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One artwork image of the cast media metadata (Metadata.images), as the cast receiver's JSON gives it.
 */
data class Image(
  private val url: String?
) : Parcelable {
  constructor(parcel: Parcel) : this(
      parcel.readString()) {
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(url)
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<Image> {
      override fun createFromParcel(parcel: Parcel): Image {
        return Image(parcel)
      }

      override fun newArray(size: Int): Array<Image?> {
        return arrayOfNulls(size)
      }
    }
  }
}
