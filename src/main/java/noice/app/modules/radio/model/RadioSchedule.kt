/*
 * Describes one radio schedule entry and makes it Parcelable. writeToParcel and
 * Creator.createFromParcel must keep the same field order: contentId, date, the days list,
 * endTime, id, an optional repeat flag, then startTime.
 */
package noice.app.modules.radio.model

import android.os.Parcel
import android.os.Parcelable

data class RadioSchedule (
    val contentId:String?,
    val date:String?,
    val days:List<String>? = ArrayList(),
    val endTime:String?,
    val id:String?,
    val isRepeat:Boolean?,
    val startTime:String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(contentId)
        out.writeString(date)
        // writeStringList writes a count, with -1 for a null list, which createStringArrayList
        // turns back into null on read.
        out.writeStringList(days)
        out.writeString(endTime)
        out.writeString(id)

        // presence flag, then the value
        if (isRepeat == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The nullable Boolean takes either one int or two: 0 alone for null, or 1 followed by
            // 1 or 0 for true or false; for example, false writes 1, 0.
            out.writeInt(if (isRepeat!!) 1 else 0)
        }
        out.writeString(startTime)
    }

    class Creator : Parcelable.Creator<RadioSchedule>{
        override fun createFromParcel(parcel: Parcel): RadioSchedule {
            var contentId: String? = parcel.readString()
            var date:String? = parcel.readString()
            var days:ArrayList<String>? = parcel.createStringArrayList()
            var endTime: String? = parcel.readString()
            var id: String? = parcel.readString()

            var isRepeat: Boolean? = null
            // This first int is the presence flag written before isRepeat, not a size.
            val size: Int = parcel.readInt()
            if (size == 0) {
                isRepeat = null
            } else {
                isRepeat = parcel.readInt() != 0
            }
            var startTime:String? = parcel.readString()

            return RadioSchedule(contentId, date, days,endTime, id ,isRepeat ,startTime)
        }

        override fun newArray(size: Int): Array<RadioSchedule?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        // @JvmField indicates that it's accessible from Java (in this case)
        @JvmField
        val CREATOR: Parcelable.Creator<RadioSchedule> = Creator()
    }

}
