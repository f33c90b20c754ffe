/*
 * Holds four nullable image strings that Gson fills from the JSON keys "300", "500", "40" and
 * "original", and that can be passed between Android components as a Parcelable.
 */
package noice.app.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ImageMeta(
         @field:SerializedName("300")
         var size300: String?,
         @field:SerializedName("500")
         var size500: String?,
         @field:SerializedName("40")
         var size40: String?,
         var original: String?

) : Parcelable {

    /**
     * Writes the four fields in a fixed order that createFromParcel must read back in the same
     * order, or the sizes end up in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(size300)
        parcel.writeString(size500)
        parcel.writeString(size40)
        parcel.writeString(original)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageMeta> = object : Parcelable.Creator<ImageMeta> {
            override fun createFromParcel(parcel: Parcel): ImageMeta {
                // Reads the arguments in write order: size300, size500, size40, original.
                return ImageMeta(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<ImageMeta?> {
                return arrayOfNulls(size)
            }
        }
    }
}
