package noice.app.modules.radio.model

import android.os.Parcel
import android.os.Parcelable

data class CatalogContact (
    val phoneNumber:String?,
    val playlistId:String?,
    val playlistTitle:String?,
    val website:String?,
    val wowzaUrl:String?,
    val donationUrl:String?,
    val schedule:String?,
    val rssAuthor:ArrayList<RssAuthor>?,
    val copyright:String?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(phoneNumber)
        out.writeString(playlistId)
        out.writeString(playlistTitle)
        out.writeString(website)
        out.writeString(wowzaUrl)
        out.writeString(donationUrl)
        out.writeString(schedule)

        // presence flag, then size and items
        if (rssAuthor == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(rssAuthor.size)
            for (rd in rssAuthor) {
                out.writeValue(rd)
            }
        }
        out.writeString(copyright)
    }

    class Creator : Parcelable.Creator<CatalogContact> {

        override fun createFromParcel(parcel: Parcel): CatalogContact {

            val phoneNumber: String? = parcel.readString()
            val playlistId: String? = parcel.readString()
            val playlistTitle :String ? = parcel.readString()
            val website:String? =  parcel.readString()
            val wowzaUrl: String? = parcel.readString()
            val donationUrl:String? = parcel.readString()
            val schedule:String? = parcel.readString()

            var rssAuthor: ArrayList<RssAuthor>? = null
             // A leading 0 restores a null list, which stays distinct from an empty list (flag 1,
             // then size 0).
             if (parcel.readInt() == 0) {
                 rssAuthor = null
             } else {
                 var size: Int = parcel.readInt()
                 rssAuthor = ArrayList(size)
                 var i = 0
                 while (i < size) {
                     rssAuthor.add(parcel.readValue(CatalogContact::class.java.classLoader) as RssAuthor)
                     ++i
                 }
             }

            var copyright:String? = parcel.readString()

            return CatalogContact(phoneNumber, playlistId, playlistTitle, website ,wowzaUrl, donationUrl, schedule, rssAuthor, copyright)
        }

        /**
         * Lets the framework allocate arrays of nulls, typed to this class, for parceled arrays.
         */
        override fun newArray(size: Int): Array<CatalogContact?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        // @JvmField indicates that it's accessible from Java (in this case)
        @JvmField
        val CREATOR: Parcelable.Creator<CatalogContact> = Creator()
    }
}
