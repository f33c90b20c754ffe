/*
 * Carries the animation settings of a gift (audio flag and URL, duration, type, URL) and moves
 * them into an Android Parcel and back out again. The writer and the secondary constructor must
 * use the same field order: audioEnabled, audioUrl, duration, type, url. Nullable Boolean and Int
 * values have no direct Parcel form, so each is stored as one or two ints.
 */
package noice.app.modules.live.model.gift.pubnub

import android.os.Parcel
import android.os.Parcelable

data class Animation(
    val audioEnabled: Boolean?,
    val audioUrl: String?,
    val duration: Int?,
    val type: String?,
    val url: String?
) : Parcelable {
    // Nullable values are preceded by a presence flag (0 = null, 1 = present)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (audioEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // True is written as 1 and false as 0. The reader turns any nonzero int back into
            // true.
            parcel.writeInt(if (audioEnabled) 1 else 0)
        }
        parcel.writeString(audioUrl)
        if (duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(duration)
        }
        parcel.writeString(type)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion through the name CREATOR and uses it to rebuild Animation
     * instances when it reads a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Animation> {
        override fun createFromParcel(parcel: Parcel): Animation {
            return Animation(parcel)
        }

        override fun newArray(size: Int): Array<Animation?> {
            return arrayOfNulls(size)
        }
    }
}
