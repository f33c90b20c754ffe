/*
 * Carries a user action on media, with its value, target entity and timestamp, and moves it across
 * Android Parcels. Equality and hashing look only at action.
 */
package noice.app.modules.media.model

import android.os.Parcel
import android.os.Parcelable

open class MediaAction(
    var action: String?,
    var actionValue: Double?,
    val entityId: String? = null,
    val entityType: String?,
    val userId: String?,
    val entitySubType: String? = "",
    val createdAt: String?,
    val entityIds: List<String>? = null
) : Parcelable {

    /**
     * The no-argument constructor sets every property to null, including entitySubType, whose
     * primary default is an empty string.
     */
    constructor() : this(null, null, null, null, null, null, null, null)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MediaAction

        // Two instances with the same action but different entities or values compare equal, which
        // matches hashCode.
        if (action != other.action) return false

        return true
    }


    override fun hashCode(): Int {
        return action?.hashCode() ?: 0
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(action)
        // A 0 or 1 flag comes before the double so that a null value survives the round trip, and
        // createFromParcel reads the flag first.
        if (actionValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(actionValue!!)
        }
        parcel.writeString(entityId)
        parcel.writeString(entityType)
        parcel.writeString(userId)
        parcel.writeString(entitySubType)
        parcel.writeString(createdAt)
        parcel.writeStringList(entityIds)
    }

    companion object CREATOR : Parcelable.Creator<MediaAction> {
        override fun createFromParcel(parcel: Parcel): MediaAction {
            // Reads the fields in exactly the order writeToParcel writes them, so reordering
            // either side breaks decoding.
            return MediaAction(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<MediaAction?> {
            return arrayOfNulls(size)
        }
    }
}
