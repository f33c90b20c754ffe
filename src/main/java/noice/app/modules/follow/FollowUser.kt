/*
 * Holds one follow record, meaning its action fields, entity fields, timestamps, share count and
 * an attached User, so it can be passed between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the thirteen fields in the same order, and CREATOR
 * rebuilds instances through that constructor. Equality and hashing look only at user, so records
 * with different ids but the same user count as duplicates.
 */
package noice.app.modules.follow

import android.os.Parcel
import android.os.Parcelable
import noice.app.model.user.User

data class FollowUser(

    val action: String?,

    val actionValue: String?,

    val channel: String?,

    val createdAt: String?,

    val entityId: String?,

    val entitySubType: String?,

    val entityType: String?,

    val id: String?,

    val metadata: String?,

    val shareCount: Int?,

    val updatedAt: String?,

    val userId: String?,

    val user: User?

) : Parcelable {
    /**
     * Builds a record carrying only id, with every other field null. Because equality ignores id,
     * all such records equal each other and any record whose user is null.
     */
    constructor(id: String?) : this(null, null, null, null, null, null, null, id, null, null, null, null, null)

    /**
     * Reads fields in exactly the order writeToParcel writes them. For shareCount it reads a flag
     * and then reads the value only if the flag is nonzero: a flag of 1 then 5 gives 5, and a flag
     * of 0 gives null without consuming another int.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(FollowUser::class.java.classLoader)
    ) {
    }

    // Two entries are equal when they refer to the same user
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FollowUser

        if (user != other.user) return false

        return true
    }

    override fun hashCode(): Int {
        // Kept consistent with equals by hashing user alone, or 0 when it is null, so records that
        // differ only in id share a hash.
        return user?.hashCode() ?: 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(action)
        parcel.writeString(actionValue)
        parcel.writeString(channel)
        parcel.writeString(createdAt)
        parcel.writeString(entityId)
        parcel.writeString(entitySubType)
        parcel.writeString(entityType)
        parcel.writeString(id)
        parcel.writeString(metadata)
        // Presence flag first, then the value
        if (shareCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(shareCount)
        }
        parcel.writeString(updatedAt)
        parcel.writeString(userId)
        // user is written last as a nested Parcelable and is read back with this class's class
        // loader.
        parcel.writeParcelable(user, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FollowUser> {
            override fun createFromParcel(parcel: Parcel): FollowUser {
                return FollowUser(parcel)
            }

            override fun newArray(size: Int): Array<FollowUser?> {
                return arrayOfNulls(size)
            }
        }
    }
}
