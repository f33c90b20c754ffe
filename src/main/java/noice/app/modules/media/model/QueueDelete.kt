/*
 * Carries a content id and title between Android components as a Parcelable. writeToParcel and the
 * nested Creator must handle the two strings in the same order.
 */
package noice.app.modules.media.model

import android.os.Parcel
import android.os.Parcelable

class QueueDelete(
    val contentId: String,
    val contentTitle: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentId)
        parcel.writeString(contentTitle)
    }

    class Creator : Parcelable.Creator<QueueDelete> {
        /**
         * Reads the id and then the title, matching the write order. A null string in the parcel
         * makes the !! throw NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): QueueDelete {
            return QueueDelete(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<QueueDelete?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QueueDelete> = Creator()
    }
}
