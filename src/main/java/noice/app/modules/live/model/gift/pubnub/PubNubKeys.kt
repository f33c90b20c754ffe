/*
 * Wraps a single nullable cipher key string and moves it into and out of a Parcel.
 */
package noice.app.modules.live.model.gift.pubnub

import android.os.Parcel
import android.os.Parcelable

data class PubNubKeys(
    val pubNubCipherKey: String?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // With only one field there is no order to keep. writeString also stores null, so
        // readString gives null back again.
        parcel.writeString(pubNubCipherKey)
    }

    companion object CREATOR : Parcelable.Creator<PubNubKeys> {
        override fun createFromParcel(parcel: Parcel): PubNubKeys {
            return PubNubKeys(parcel)
        }

        override fun newArray(size: Int): Array<PubNubKeys?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
