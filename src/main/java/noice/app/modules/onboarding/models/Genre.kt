/*
 * Describes a content genre with display data and a selection flag. The Parcel constructor reads
 * fields in the same order that writeToParcel writes them. Identity rests on id alone, so copies
 * that differ in selection or name still compare equal. The derived URL properties resize image or
 * icon through ImageLoader and fall back to an empty string.
 */
package noice.app.modules.onboarding.models

import android.os.Parcel
import android.os.Parcelable
import unnamed.ImageLoader

data class Genre(
    val description: String?,
    val id: String?,
    var image: String?,
    val icon: String?,
    val isActive: Boolean?,
    var name: String?,
    var color: String?,
    var tritonGenreId: String?,
    var isSelected: Boolean = false,
) : Parcelable {
    /**
     * Builds a placeholder that holds only an id, with the other text fields empty and both flags
     * false. Because equals compares id alone, it matches any full Genre with that id.
     */
    constructor(id: String?) : this(
        /* description = */ "",
        /* id = */ id,
        /* image = */ "",
        /* icon = */ "",
        /* isActive = */ false,
        /* name = */ "",
        /* color = */ "",
        /* tritonGenreId = */ "",
        /* isSelected = */ false,
    )

    /**
     * Booleans travel as single bytes. A null isActive is written as 0, so it reads back as false
     * rather than null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    )

    val compImage: String get() = ImageLoader.resizeImageUrl(image ?: "", "compressed") ?: ""
    val smallIcon: String get() = ImageLoader.resizeImageUrl(icon ?: "", "300x300") ?: ""
    val smallImage: String get() = ImageLoader.resizeImageUrl(image ?: "", "300x300") ?: ""

    override fun equals(other: Any?): Boolean {
        return if (other is Genre) other.id == id else false
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeString(description)
        parcel.writeString(id)
        parcel.writeString(image)
        parcel.writeString(icon)
        parcel.writeByte(if (isActive == true) 1 else 0)
        parcel.writeString(name)
        parcel.writeString(color)
        parcel.writeString(tritonGenreId)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Genre> {
        override fun createFromParcel(parcel: Parcel): Genre {
            return Genre(parcel)
        }

        override fun newArray(size: Int): Array<Genre?> {
            return arrayOfNulls(size)
        }
    }
}
