/*
 * Pairs a channel name with an optional GiftMessage and writes both to a Parcel, channel first.
 * The message is nested inline through GiftMessage's own writeToParcel and rebuilt through
 * GiftMessage.CREATOR. A change to GiftMessage's field order therefore carries through here
 * without any edit.
 */
package noice.app.modules.live.model.gift.pubnub

import android.os.Parcel
import android.os.Parcelable

data class PNGift(
    val channel: String?,
    val message: GiftMessage?
) : Parcelable {
    // The message is preceded by a presence flag (0 = null, 1 = present)
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else GiftMessage.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channel)
        if (message == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Passes flags through so that the nested writes receive the same Parcelable flags.
            message.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PNGift> {
        override fun createFromParcel(parcel: Parcel): PNGift {
            return PNGift(parcel)
        }

        override fun newArray(size: Int): Array<PNGift?> {
            return arrayOfNulls(size)
        }
    }
}
