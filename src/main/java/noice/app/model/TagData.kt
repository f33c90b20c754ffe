/*
 * Holds three nullable strings and parcels them, with the companion object acting as the
 * Parcelable CREATOR.
 */
package noice.app.model

import android.os.Parcel
import android.os.Parcelable

data class TagData(val entityId: String?, val tagId: String?, val title: String?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(entityId)
            writeString(tagId)
            writeString(title)
        }
    }

    /**
     * Reads entityId, tagId and title in the order writeToParcel wrote them, so changing either
     * order puts the strings in the wrong fields.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TagData> {
        override fun createFromParcel(parcel: Parcel): TagData {
            return TagData(parcel)
        }

        override fun newArray(size: Int): Array<TagData?> {
            return arrayOfNulls(size)
        }
    }
}
