/*
 * Parcels the custom data attached to cast media: ad tag URL, content and catalog details,
 * playback and stream type, duration and elapsed time, plus an optional nested MediaItem.
 * writeToParcel emits sixteen fields in declaration order, and CustomDataCreator reads them back
 * in that same order. Strings are written directly, while each nullable Boolean, Long or nested
 * object is guarded by a presence int.
 */
package noice.app.exoplayer.cast.models

import android.os.Parcel
import android.os.Parcelable

data class CustomData(
  val MEDIA_UNIQUE_ID: String?, val adTagUrl: String?, val isVideo: Boolean?, val mediaItem: MediaItem?, val contentId: String?, val catalogId: String?, val catalogTitle: String?,
  val contentTitle: String?, val contentURL: String?,
  val playbackType: String?, val vertical: String?, val streamType: String?, val catalogSource: String?,
  val contentDuration: Long?, val source: String?, val elapsedTime: Long?) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(destParcel: Parcel, flags: Int) {
    destParcel.writeString(MEDIA_UNIQUE_ID)
    destParcel.writeString(adTagUrl)
    // When isVideo is true this writes 1, 1; when it is null it writes only 0, so that field takes
    // one int less.
    if (isVideo == null) {
      destParcel.writeInt(0)
    } else {
      destParcel.writeInt(1)
      destParcel.writeInt(if (isVideo) 1 else 0)
    }
    if (mediaItem == null) {
      destParcel.writeInt(0)
    } else {
      destParcel.writeInt(1)
      mediaItem.writeToParcel(destParcel, flags)
    }
    destParcel.writeString(contentId)
    destParcel.writeString(catalogId)
    destParcel.writeString(catalogTitle)
    destParcel.writeString(contentTitle)
    destParcel.writeString(contentURL)
    destParcel.writeString(playbackType)
    destParcel.writeString(vertical)
    destParcel.writeString(streamType)
    destParcel.writeString(catalogSource)
    // The presence flag is an int but the value is a Long. For contentDuration = 5000 this writes
    // int 1 then long 5000, so the reader must call readInt and then readLong, in that order.
    if (contentDuration == null) {
      destParcel.writeInt(0)
    } else {
      destParcel.writeInt(1)
      destParcel.writeLong(contentDuration)
    }
    destParcel.writeString(source)
    if (elapsedTime == null) {
      destParcel.writeInt(0)
    } else {
      destParcel.writeInt(1)
      destParcel.writeLong(elapsedTime)
    }
  }

  // Creator
  class CustomDataCreator : Parcelable.Creator<CustomData> {
    override fun createFromParcel(parcel: Parcel): CustomData {
      val MEDIA_UNIQUE_ID = parcel.readString()
      val adTagUrl = parcel.readString()
      // The second readInt runs only when the flag is nonzero, and any nonzero stored value
      // becomes true.
      val isVideo = if (parcel.readInt() == 0) null else parcel.readInt() != 0
      val mediaItem = if (parcel.readInt() == 0) null else MediaItem.CREATOR.createFromParcel(parcel)
      val contentId = parcel.readString()
      val catalogId = parcel.readString()
      val catalogTitle = parcel.readString()
      val contentTitle = parcel.readString()
      val contentURL = parcel.readString()
      val playbackType = parcel.readString()
      val vertical = parcel.readString()
      val streamType = parcel.readString()
      val catalogSource = parcel.readString()
      val contentDuration = if (parcel.readInt() == 0) null else parcel.readLong()
      val source = parcel.readString()
      val elapsedTime = if (parcel.readInt() == 0) null else parcel.readLong()
      // The arguments are passed by position, so they must follow the constructor's parameter
      // order; here that order is the same as the read order.
      return CustomData(MEDIA_UNIQUE_ID, adTagUrl, isVideo, mediaItem, contentId, catalogId, catalogTitle, contentTitle, contentURL, playbackType, vertical, streamType, catalogSource,
        contentDuration, source, elapsedTime)
    }

    override fun newArray(size: Int): Array<CustomData?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CustomData> = CustomDataCreator()
  }
}
