/*
 * Carries an optional text string and image string, and parcels them so they can be passed between
 * Android components.
 */
package noice.app.model

import android.os.Parcel
import android.os.Parcelable

data class LoginDialogData(val text: String?, val image: String?) : Parcelable {
    override fun describeContents(): Int = 0
    /**
     * Writes text and then image, and createFromParcel reads them in that order, so the two must
     * change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(text)
            writeString(image)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoginDialogData> {
            override fun createFromParcel(parcel: Parcel): LoginDialogData {
                return LoginDialogData(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<LoginDialogData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
