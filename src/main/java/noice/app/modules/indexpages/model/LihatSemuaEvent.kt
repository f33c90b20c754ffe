/*
 * Describes a view-all request by its id, title, type, screen name, playlist flag, parent id and
 * source, and lets it be passed through a Parcel. equals and hashCode compare all seven fields.
 * The nested Creator rebuilds an instance through the Parcel constructor, which reads the fields
 * in the order writeToParcel writes them.
 */
package noice.app.modules.indexpages.model

import android.os.Parcel
import android.os.Parcelable

data class LihatSemuaEvent(
    var id: String?,
    var title: String?,
    var type: String?,
    var screenName: String?,
    var isPlaylist: Boolean = false,
    var parrentId: String? = "",
    var source : String?
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LihatSemuaEvent) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (type != other.type) return false
        if (screenName != other.screenName) return false
        if (isPlaylist != other.isPlaylist) return false
        if (parrentId != other.parrentId) return false
        if (source != other.source) return false

        return true
    }

    override fun hashCode(): Int {
        // This is a multiply-by-31 hash over every field in declaration order, with null counted
        // as 0 and isPlaylist as 1 or 0, so it agrees with equals.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (screenName?.hashCode() ?: 0)
        result = 31 * result + (if (isPlaylist) 1 else 0)
        result = 31 * result + (parrentId?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        return result
    }

    /**
     * isPlaylist is read back as true for any nonzero int. The "" default for parrentId does not
     * apply here, so a null that was written comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeString(screenName)
        parcel.writeInt(if(isPlaylist) 1 else 0)
        parcel.writeString(parrentId)
        parcel.writeString(source)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LihatSemuaEvent> = Creator()
    }

    class Creator : Parcelable.Creator<LihatSemuaEvent> {
        override fun createFromParcel(parcel: Parcel): LihatSemuaEvent {
            return LihatSemuaEvent(parcel)
        }

        override fun newArray(size: Int): Array<LihatSemuaEvent?> {
            return arrayOfNulls(size)
        }
    }
}
