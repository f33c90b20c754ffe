/*
 * A live-room ticket and its nested benefit entries are written to and rebuilt from an Android
 * Parcel by hand. Ticket.writeToParcel writes its fields in declaration order, with each nullable
 * number or flag stored as a presence int followed by the value. The benefit list is written as a
 * presence int, a count, and then each LiveBenefit through its own writeToParcel.
 * CREATOR.createFromParcel reads everything back in exactly that order, so the writer and reader
 * must always be changed together.
 */
package noice.app.modules.live.model.createroom

import android.os.Parcel
import android.os.Parcelable

data class Ticket(
    val createdAt: String? = null,
    val endTime: String? = null,
    val id: String? = null,
    val isActive: Boolean? = null,
    val price: Int? = null,
    val roomId: String? = null,
    val startTime: String? = null,
    val status: String? = null,
    val ticketLimit: Int? = null,
    val updatedAt: String? = null,
    val benefits: List<LiveBenefit>? = null
) : Parcelable {
    data class LiveBenefit(
        val preIcon: List<String>?,
        val postIcon: List<String>?,
        val redirectionUrl: String?,
        val desc: String?,
        val type: String?,
    )  : Parcelable{

        /**
         * No presence ints are written here because writeStringList and writeString record nulls
         * themselves, so only the order has to match createFromParcel.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeStringList(preIcon)
            parcel.writeStringList(postIcon)
            parcel.writeString(redirectionUrl)
            parcel.writeString(desc)
            parcel.writeString(type)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<LiveBenefit> {
            override fun createFromParcel(parcel: Parcel): LiveBenefit {
                // Reads are positional: two string lists, then redirectionUrl, desc and type,
                // mirroring writeToParcel.
                return LiveBenefit(
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
            }

            override fun newArray(size: Int): Array<LiveBenefit?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createdAt)
        parcel.writeString(endTime)
        parcel.writeString(id)
        // Nullable values are written as a presence flag followed by the value
        if (isActive == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean is stored as 1 or 0 after the presence flag; isActive = false writes 1
            // then 0 and reads back as false, while null writes a single 0.
            parcel.writeInt(if (isActive) 1 else 0)
        }
        if (price == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(price)
        }
        parcel.writeString(roomId)
        parcel.writeString(startTime)
        parcel.writeString(status)
        if (ticketLimit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(ticketLimit)
        }
        parcel.writeString(updatedAt)
        if (benefits == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count lets the reader know how many LiveBenefit records to consume; an empty
            // list writes 1 then 0 and comes back as an empty list, not null.
            parcel.writeInt(benefits.size)
            for (benefit in benefits) {
                benefit.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Instantiate and provide a Parcelable instance with array
     * */
    companion object CREATOR : Parcelable.Creator<Ticket> {
        override fun createFromParcel(parcel: Parcel): Ticket {
            // Kotlin evaluates these arguments left to right, so each read consumes the parcel in
            // write order, and a value read happens only after its flag is nonzero.
            return Ticket(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val list = ArrayList<LiveBenefit>(size)
                    for (i in 0 until size) {
                        // Each benefit is read inline from the same parcel, starting where the
                        // previous read stopped.
                        list.add(LiveBenefit.CREATOR.createFromParcel(parcel))
                    }
                    list
                })
        }

        override fun newArray(size: Int): Array<Ticket?> {
            return arrayOfNulls(size)
        }
    }
}
