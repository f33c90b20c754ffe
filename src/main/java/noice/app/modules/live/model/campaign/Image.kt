/*
 * Carries a campaign's two optional image URLs through a Parcel as two strings written and read in
 * the same order; Campaign writes it after its own presence flag.
 */
package noice.app.modules.live.model.campaign

import android.os.Parcel
import android.os.Parcelable

data class Image(
    val coverUrl: String?,
    val nudgeUrl: String?

):Parcelable {

    /**
     * coverUrl must stay first, since createFromParcel reads the two strings by position.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(coverUrl)
        out.writeString(nudgeUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

     companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image {
            return Image(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}
