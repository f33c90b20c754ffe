/*
 * Wraps one optional title string as a Parcelable so it can be passed between Android components;
 * writeToParcel and the private constructor handle that single string.
 */
package noice.app.modules.live.model

import android.os.Parcel
import android.os.Parcelable

data class RandomTitle(val title: String?): Parcelable {

    companion object CREATOR : Parcelable.Creator<RandomTitle> {
        override fun createFromParcel(parcel: Parcel): RandomTitle {
            return RandomTitle(parcel)
        }

        override fun newArray(size: Int): Array<RandomTitle?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads back the one string writeToParcel wrote, so a null title comes back as null.
     */
    private constructor(parcel: Parcel): this(
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
    }
}
