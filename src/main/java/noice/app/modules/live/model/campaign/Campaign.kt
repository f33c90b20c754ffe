/*
 * Holds one live campaign's details and lets Android pass it between components by flattening it
 * into a Parcel and rebuilding it from one. writeToParcel and CREATOR.createFromParcel handle the
 * same fields in the same order, because a Parcel is read by position. The nullable image and
 * ended fields are each preceded by a presence flag. countdown and ended are the only mutable
 * fields.
 */
package noice.app.modules.live.model.campaign

import android.os.Parcel
import android.os.Parcelable

data class Campaign(
    val title: String?,
    val description: String?,
    val webUrl: String?,
    val id: String?,
    val image: Image?,
    val startTime: String?,
    val endTime: String?,
    val weight: String?,
    var countdown: String? = null,
    var ended: Boolean? = false

):Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(description)
        out.writeString(webUrl)
        out.writeString(id)

        // A 0 or 1 flag comes before the image so the reader knows whether an Image's two strings
        // follow; a null image takes only that one int.
        image.let {
            if (it == null){
                out.writeInt(0)
            }
            else{
                out.writeInt(1)
                it.writeToParcel(out, flags)
            }

        }

        out.writeString(startTime)

        out.writeString(endTime)

        out.writeString(weight)

        out.writeString(countdown)

        // ended takes up to two ints: a presence flag, then 1 for true or 0 for false. For
        // example, false writes 1,0 and null writes just 0.
        ended.let {
            if (it == null){
                out.writeInt(0)
            }
            else{
                out.writeInt(1)
                if (it){
                    out.writeInt(1)
                }
                else{
                    out.writeInt(0)
                }
            }
        }
    }

    override fun toString(): String {
        return "Campaign(title=$title, description=$description, webUrl=$webUrl, id=$id, image=$image, startTime=$startTime, endTime=$endTime, weight=$weight, countdown=$countdown, ended=$ended)"
    }

    companion object CREATOR : Parcelable.Creator<Campaign> {
        /**
         * Reads each value in exactly the order writeToParcel writes it; if either side is
         * reordered, every later field is read wrongly.
         */
        override fun createFromParcel(parcel: Parcel): Campaign {
            return Campaign(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let {
                    if (it == 0){
                        null
                    }
                    else{
                        Image.CREATOR.createFromParcel(parcel)
                    }
                },
                parcel.readString() ,
                parcel.readString() ,
                parcel.readString() ,
                parcel.readString(),
                parcel.readInt().let{
                    if (it == 0){
                        null
                    }
                    else{
                        // Any nonzero int reads as true, not only 1.
                        parcel.readInt().let { boolean ->
                            if (boolean == 0){
                                false
                            }
                            else{
                                true
                            }
                        }
                    }

                }
            )
        }

        override fun newArray(size: Int): Array<Campaign?> {
            return arrayOfNulls(size)
        }
    }
}
