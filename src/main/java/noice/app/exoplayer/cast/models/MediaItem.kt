/*
 * Parcels four nullable strings describing a media item. Because writeString stores null itself,
 * no presence flags are needed here, unlike in the sibling models.
 */
package noice.app.exoplayer.cast.models

import android.os.Parcel
import android.os.Parcelable

data class MediaItem(
  private val mediaId: String?,
  private val mimeType: String?,
  private val title: String?,
  private val uri: String?
) : Parcelable {
  /**
   * Reads mediaId, mimeType, title and uri in the order writeToParcel writes them. Swapping either
   * side silently mixes up the fields.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString()) {
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(mediaId)
    parcel.writeString(mimeType)
    parcel.writeString(title)
    parcel.writeString(uri)
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<MediaItem> {
      override fun createFromParcel(parcel: Parcel): MediaItem {
        return MediaItem(parcel)
      }

      override fun newArray(size: Int): Array<MediaItem?> {
        return arrayOfNulls(size)
      }
    }
  }
}
