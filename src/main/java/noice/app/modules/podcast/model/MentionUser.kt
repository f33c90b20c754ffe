package noice.app.modules.podcast.model

import android.os.Parcel
import android.os.Parcelable

data class MentionUser(
    var data: MentionData?,
    val entityId: String?,
    val entityType: String?,
    @JvmField var offset: Int
) : Parcelable {

    constructor() : this(null, "", "", 0)

    /**
     * A mention built from a user id always has entityType "user" and no MentionData.
     */
    constructor(
        userId: String,
        offset: Int
    ) : this(null, userId, "user", offset)

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other?.javaClass != MentionUser::class.java)
            return false
        val that = other as MentionUser
        // False only when both userName and entityId differ, so sharing either one makes two
        // mentions equal. A null userName never counts as shared.
        if((this.data?.userName == null || this.data?.userName != that.data?.userName) && this.entityId != that?.entityId)
            return false
        return true
    }

    /**
     * Equality may rest on userName or entityId alone, so the hash is constant; no field is used.
     */
    override fun hashCode(): Int {
        return 0
    }




    override fun toString(): String {
        return "MentionUser(data=$data, entityId=$entityId, entityType=$entityType, offset=$offset)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A 0/1 flag comes before the nested MentionData so a null data survives the round trip.
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data!!.writeToParcel(parcel, flags)
        }

        parcel.writeString(entityId)
        parcel.writeString(entityType)
        parcel.writeInt(offset)
    }

    companion object CREATOR : Parcelable.Creator<MentionUser> {
        override fun createFromParcel(parcel: Parcel): MentionUser {
            // Reads must follow writeToParcel's order: flag, then MentionData only if the flag is
            // not 0, then entityId, entityType, offset.
            return MentionUser(
                if (parcel.readInt() == 0) null else MentionData.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MentionUser?> {
            return arrayOfNulls(size)
        }
    }


}
