/*
 * Describes one gift-sending request, with an optional message link, a quantity and coin balance
 * snapshots. It moves through Android Parcels by writing and reading its fields in the same fixed
 * order.
 */
package noice.app.modules.live.model.gift

import android.os.Parcel
import android.os.Parcelable

data class GiftRequest(
    val giftId: String? = null,
    val messageId: String? = null,
    val messageText: String? = null,
    val quantity: Int? = 1,
    val atFreeCoinBalance: Int? = null,
    val atCoinBalance: Int? = null
) : Parcelable {

    // Nullable values are prefixed with a 0/1 presence flag
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel){
        // The three strings go first, matching the first three reads in createFromParcel.
        writeString(giftId)
        writeString(messageId)
        writeString(messageText)
        if (quantity == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(quantity)
        }
        if (atFreeCoinBalance == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(atFreeCoinBalance)
        }
        if (atCoinBalance == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(atCoinBalance)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GiftRequest> = object : Parcelable.Creator<GiftRequest> {
            // Each Int field is read as a flag, then the value only when the flag is nonzero. For
            // example, quantity 3 is written as 1,3 and read back as 3, while null writes just 0.
            override fun createFromParcel(parcel: Parcel): GiftRequest {
                return GiftRequest(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<GiftRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
