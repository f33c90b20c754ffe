/*
 * Holds one gift's catalogue data and moves it across Android Parcels. Fields are written and read
 * in one fixed order, so createFromParcel rebuilds an equal object. toViewState wraps the gift for
 * display.
 */
package noice.app.modules.live.model.gift

import android.os.Parcel
import android.os.Parcelable
import noice.app.modules.live.model.gift.viewstate.GiftItemViewState

data class Gift(
    val categoryName: String?,
    val name: String?,
    val config: Config?,
    val giftId: String?,
    val priceInCoins: Int?,
    val roomId: String?,
    val valueDiamond: Int?,
    val campaignId: String?
) : Parcelable {

    fun toViewState(): GiftItemViewState = GiftItemViewState(this)

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    // Nullable values are prefixed with a 0/1 presence flag
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(categoryName)
        writeString(name)
        if (config == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // Config writes its own fields inline after the flag, so Config.CREATOR must read them
            // back at this same point in the stream.
            config.writeToParcel(this, flags)
        }
        writeString(giftId)
        if (priceInCoins == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(priceInCoins)
        }
        writeString(roomId)
        if (valueDiamond == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(valueDiamond)
        }
        writeString(campaignId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Gift> = object : Parcelable.Creator<Gift> {
            // Reads must follow writeToParcel's order exactly. For example, a null priceInCoins
            // writes only a 0, so the next readString returns roomId.
            override fun createFromParcel(source: Parcel): Gift = Gift(
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else Config.CREATOR.createFromParcel(source),
                source.readString(),
                if (source.readInt() == 0) null else source.readInt(),
                source.readString(),
                if (source.readInt() == 0) null else source.readInt(),
                source.readString()
            )

            override fun newArray(size: Int): Array<Gift?> = arrayOfNulls(size)
        }
    }
}
