/*
 * Carries a break's clip ids, id, watched flag and position across an Android Parcel.
 * writeToParcel and BreakCreator must handle the same fields in the same order, and each nullable
 * primitive is preceded by a presence int.
 */
package noice.app.exoplayer.cast.models

import android.os.Parcel
import android.os.Parcelable

data class Break(val breakClipIds: ArrayList<String?>?, val id: String?, val isWatched: Boolean?, val position: Int?) : Parcelable {

  override fun describeContents() = 0

  override fun writeToParcel(destParcel: Parcel, flags: Int) {
    destParcel.writeStringList(breakClipIds)
    destParcel.writeString(id)
    // A nullable Boolean takes up to two ints: 0 alone means null, while isWatched = false writes
    // 1 then 0, which createFromParcel reads back as false.
    if (isWatched == null) {
      destParcel.writeInt(0)
    } else {
      destParcel.writeInt(1)
      destParcel.writeInt(if (isWatched) 1 else 0)
    }
    if (position == null) {
      destParcel.writeInt(0)
    } else {
      destParcel.writeInt(1)
      destParcel.writeInt(position)
    }
  }


  class BreakCreator : Parcelable.Creator<Break> {
    override fun createFromParcel(source: Parcel): Break {
      val breakClipIds = source.createStringArrayList()
      val id = source.readString()
      // The flag int must be read before the value; any change in read order would shift every
      // later field.
      val isWatched = if (source.readInt() == 0) null else source.readInt() != 0
      val position = if (source.readInt() == 0) null else source.readInt()
      return Break(breakClipIds,id, isWatched, position)
    }

    override fun newArray(size: Int): Array<Break?> = arrayOfNulls(size)
  }


  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Break> = BreakCreator()
  }
}
