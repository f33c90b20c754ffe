/*
 * Carries a live room's identifiers, URLs and feature flags, and parcels them field by field.
 * Parcel stores no field names, so writeToParcel and the private Parcel constructor must keep the
 * same order. Each nullable Int or Boolean is written as a presence flag, followed by its value
 * only when it is present.
 */
package noice.app.modules.live.model

import android.os.Parcel
import android.os.Parcelable

data class RoomData(
    val agoraIdentifier: String?,
    val noiceWebUrl: String?,
    val chatWaitTime: Int?,
    @JvmField val isRaiseHandAllowed: Boolean?,
    val recordingUrl: String?,
    val giftReceiverId: String?,
    @JvmField var isVirtualGiftsEnabled: Boolean? = false,
    @JvmField var isLiveRoomReactionsEnabled: Boolean? = false,
    val coverPhotoUrl: String?
) : Parcelable {
    /**
     * The no-arg form gives empty strings, a wait time of 0 and false flags, but leaves
     * coverPhotoUrl null.
     */
    constructor() : this("", "", 0, false, "", "", false, false, null)

    /**
     * Named arguments are evaluated in the written order, so each flag readInt is consumed before
     * its value. A 0 flag skips the value read and yields null.
     */
    private constructor(source: Parcel) : this(
        agoraIdentifier = source.readString(),
        noiceWebUrl = source.readString(),
        chatWaitTime = if (source.readInt() == 0) null else source.readInt(),
        isRaiseHandAllowed = if (source.readInt() == 0) null else source.readInt() != 0,
        recordingUrl = source.readString(),
        giftReceiverId = source.readString(),
        isVirtualGiftsEnabled = if (source.readInt() == 0) null else source.readInt() != 0,
        isLiveRoomReactionsEnabled = if (source.readInt() == 0) null else source.readInt() != 0,
        coverPhotoUrl = source.readString()
    )

    companion object CREATOR : Parcelable.Creator<RoomData> {
        override fun createFromParcel(source: Parcel): RoomData = RoomData(source)

        override fun newArray(size: Int): Array<RoomData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(agoraIdentifier)
        dest.writeString(noiceWebUrl)
        // Example: a wait time of 30 writes 1 then 30, while null writes a single 0. This matches
        // the constructor's reads.
        chatWaitTime.let {
            if (it == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                dest.writeInt(it)
            }
        }
        isRaiseHandAllowed.let {
            if (it == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                // A false value is written as 1 then 0, and reads back as false because 0 != 0.
                dest.writeInt(if (it) 1 else 0)
            }
        }
        dest.writeString(recordingUrl)
        dest.writeString(giftReceiverId)
        isVirtualGiftsEnabled.let {
            if (it == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                dest.writeInt(if (it == true) 1 else 0)
            }
        }
        isLiveRoomReactionsEnabled.let {
            if (it == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                dest.writeInt(if (it == true) 1 else 0)
            }
        }
        dest.writeString(coverPhotoUrl)
    }
}
