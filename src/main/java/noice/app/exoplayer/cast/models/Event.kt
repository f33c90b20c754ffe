/*
 * Parcels a cast playback event. Strings are written as they are, and each nullable number is
 * prefixed with a 0 or 1 presence flag that the parcel constructor checks before reading the
 * value.
 */
package noice.app.exoplayer.cast.models

import android.os.Parcel
import android.os.Parcelable

data class Event(
  val breakClipId: String?,
  private val breakId: String?,
  val currentMediaTime: Double?,
  val index: Int?,
  private val total: Int?,
  val type: String?
) : Parcelable {
  /**
   * Reads fields in the same order as writeToParcel. A currentMediaTime of 12.5 arrives as int 1
   * then double 12.5, and a null one arrives as a single 0.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString(),
      parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
      parcel.readInt().let { if (it == 0) null else parcel.readInt() },
      parcel.readInt().let { if (it == 0) null else parcel.readInt() },
      parcel.readString()) {
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Any reordering or new field here needs the same change in the parcel constructor, or every
   * later field is read from the wrong position.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(breakClipId)
    parcel.writeString(breakId)
    if (currentMediaTime == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1); parcel.writeDouble(currentMediaTime)
    }
    if (index == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1); parcel.writeInt(index)
    }
    if (total == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1); parcel.writeInt(total)
    }
    parcel.writeString(type)
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<Event> {
      override fun createFromParcel(parcel: Parcel): Event {
        return Event(parcel)
      }

      override fun newArray(size: Int): Array<Event?> {
        return arrayOfNulls(size)
      }
    }
  }
}
