/*
 * Converts a cast media description to and from an Android Parcel. The secondary constructor reads
 * fields in exactly the order writeToParcel writes them. Strings go through writeString directly.
 * Every other nullable field is preceded by an int flag, 0 for null and 1 for present, and lists
 * also write a size after the flag. Nested models are written by their own writeToParcel and read
 * back through their CREATOR, so no type names are stored and the reader must expect each type at
 * its position.
 */
package noice.app.exoplayer.cast.models

import android.os.Parcel
import android.os.Parcelable

data class CustomMediaInfo(
    val breakClips: ArrayList<BreakClip>?,
    private val breaks: ArrayList<Break>?,
    val contentId: String?,
    private val contentType: String?,
    private val contentUrl: String?,
    val customData: CustomData?,
    private val duration: Double?,
    private val hlsSegmentFormat: String?,
    private val hlsVideoSegmentFormat: String?,
    private val mediaCategory: String?,
    val metadata: Metadata?,
    private val streamType: String?,
    private val vmapAdsRequest: VmapAdsRequest?
) : Parcelable {
  /**
   * Each nullable list is read as a flag, then a size, then that many elements. For example, the
   * ints 1 and 2 followed by two clip records give a two-element list, while a lone 0 gives null
   * and reads nothing more.
   */
  constructor(parcel: Parcel) : this(
      parcel.readInt().let { if (it == 0) null else parcel.readInt().let { size -> ArrayList<BreakClip>(size).apply { for (i in 0 until size) add(BreakClip.CREATOR.createFromParcel(parcel)) } } },
      parcel.readInt().let { if (it == 0) null else parcel.readInt().let { size -> ArrayList<Break>(size).apply { for (i in 0 until size) add(Break.CREATOR.createFromParcel(parcel)) } } },
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readInt().let { if (it == 0) null else CustomData.CREATOR.createFromParcel(parcel) },
      parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readInt().let { if (it == 0) null else Metadata.CREATOR.createFromParcel(parcel) },
      parcel.readString(),
      parcel.readInt().let { if (it == 0) null else VmapAdsRequest.CREATOR.createFromParcel(parcel) }) {
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    if (breakClips == null) {
      parcel.writeInt(0)
    } else {
      // The size is written before the elements so the reader knows how many records to pull. An
      // empty list writes 1 then 0 and reads back as an empty list, not null.
      parcel.writeInt(1); parcel.writeInt(breakClips.size); breakClips.forEach{it.writeToParcel(parcel, flags)}
    }
    if (breaks == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1); parcel.writeInt(breaks.size); breaks.forEach{it.writeToParcel(parcel, flags)}
    }
    parcel.writeString(contentId)
    parcel.writeString(contentType)
    parcel.writeString(contentUrl)
    if (customData == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1); customData.writeToParcel(parcel, flags)
    }
    if (duration == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1); parcel.writeDouble(duration)
    }
    parcel.writeString(hlsSegmentFormat)
    parcel.writeString(hlsVideoSegmentFormat)
    parcel.writeString(mediaCategory)
    if (metadata == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1); metadata.writeToParcel(parcel, flags)
    }
    parcel.writeString(streamType)
    if (vmapAdsRequest == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1); vmapAdsRequest.writeToParcel(parcel, flags)
    }
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<CustomMediaInfo> {
      override fun createFromParcel(parcel: Parcel): CustomMediaInfo {
        return CustomMediaInfo(parcel)
      }

      override fun newArray(size: Int): Array<CustomMediaInfo?> {
        return arrayOfNulls(size)
      }
    }
  }
}
