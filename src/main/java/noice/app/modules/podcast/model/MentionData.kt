/*
 * Holds a mention's full name, user name and artist id, compares mentions by the two names only,
 * and writes all three to a Parcel as strings in a fixed order.
 */
package noice.app.modules.podcast.model

import android.os.Parcel
import android.os.Parcelable

data class MentionData(
     val fullName: String?,

     val userName: String?,

    var artistId: String? = null
) : Parcelable {

    /**
     * Fills fullName and artistId with empty strings, not null.
     */
    constructor(userName: String?) : this("", userName, "")

    constructor() : this("", "", "")

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        // artistId is never compared, so two mentions with the same names but different artist ids
        // are equal.
        if (other?.javaClass != MentionData::class.java)
            return false
        val that = other as MentionData
        if (fullName != that.fullName)
            return false
        if (userName != that.userName)
            return false
        return true
    }

    override fun hashCode(): Int {
        // Hashes the same two fields that equals compares, so equal mentions hash alike; a null
        // name adds 0.
        return (fullName?.hashCode()?:0) * 31 + (userName?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "MentionData(fullName=$fullName, userName=$userName, artistId=$artistId)"
    }



    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fullName)
        parcel.writeString(userName)
        parcel.writeString(artistId)
    }

    companion object CREATOR : Parcelable.Creator<MentionData> {
        override fun createFromParcel(parcel: Parcel): MentionData {
            // Reads in the order writeToParcel writes: fullName, userName, artistId.
            return MentionData(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<MentionData?> {
            return arrayOfNulls(size)
        }
    }

}
