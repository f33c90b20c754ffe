/*
 * Parcels cast media metadata: an optional image list written as flag, size and each image's own
 * record, an optional int type behind a 0/1 flag, and two strings.
 */
package noice.app.exoplayer.cast.models

import android.os.Parcel
import android.os.Parcelable

data class Metadata(
    private val images: ArrayList<Image>?,
    private val metadataType: Int?,
    private val subtitle: String?,
    val title: String?
) : Parcelable {
  /**
   * Images are rebuilt through Image.CREATOR, one for each counted entry. A flag of 0 yields null
   * images without reading a size.
   */
  constructor(parcel: Parcel) : this(
      parcel.readInt().let { if (it == 0) null else parcel.readInt().let { size -> ArrayList<Image>(size).apply { for (i in 0 until size) add(Image.CREATOR.createFromParcel(parcel)) } } },
      parcel.readInt().let { if (it == 0) null else parcel.readInt() },
      parcel.readString(),
      parcel.readString()) {
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    if (images == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1); parcel.writeInt(images.size); images.forEach{it.writeToParcel(parcel, flags)}
    }
    if (metadataType == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1); parcel.writeInt(metadataType)
    }
    // Subtitle comes before title both here and in the constructor, and the two orders must stay
    // aligned.
    parcel.writeString(subtitle)
    parcel.writeString(title)
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<Metadata> {
      override fun createFromParcel(parcel: Parcel): Metadata {
        return Metadata(parcel)
      }

      override fun newArray(size: Int): Array<Metadata?> {
        return arrayOfNulls(size)
      }
    }
  }
}
