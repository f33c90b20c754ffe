/*
 * Describes one gift event and moves it in and out of a Parcel together with its nested Animation
 * and Image. The event covers which gift was sent, how many, its coin price, its diamond value and
 * who sent it. Each nested object is written inline behind a presence flag by its own
 * writeToParcel, so the constructor must call the matching CREATOR right after reading that flag.
 * getGiftSlideData reshapes the message into a GiftSlide that keeps a reference back to this
 * message.
 */
package noice.app.modules.live.model.gift.pubnub

import android.os.Parcel
import android.os.Parcelable
import noice.app.model.user.User
import noice.app.modules.live.model.gift.slide.GiftSlide

data class GiftMessage(
    val animation: Animation?,
    val image: Image?,
    val giftId: String?,
    val name: String?,
    val quantity: Int? = 0,
    val priceInCoins: Long? = 0,
    val valueDiamond: Long? = 0,
    val sender: User? = null
) : Parcelable {
    // Nullable values are preceded by a presence flag (0 = null, 1 = present)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Animation.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readParcelable<User>(GiftMessage::class.java.classLoader)
    )

    /**
     * Uses the animation URL only when the animation type is exactly "premium"; otherwise it uses
     * the image URL, and either one may be null. quantity.toString() gives "null" for a null
     * quantity and "0" for the default; a quantity of 3, for example, becomes "3".
     */
    fun getGiftSlideData(): GiftSlide {
        return GiftSlide(
            giftId,
            sender?.userName,
            sender?.smallImage,
            sender?.isVerified,
            name,
            if (animation?.type == "premium") animation?.url else image?.url,
            quantity.toString(),
            this
        )
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (animation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Animation body has no length prefix, so the reader must read it right after the
            // flag and before anything else.
            animation.writeToParcel(parcel, flags)
        }
        if (image == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            image.writeToParcel(parcel, flags)
        }
        parcel.writeString(giftId)
        parcel.writeString(name)
        if (quantity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(quantity)
        }
        if (priceInCoins == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(priceInCoins)
        }
        if (valueDiamond == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(valueDiamond)
        }
        // writeParcelable records the class name so that readParcelable can find the User creator
        // with this class loader. It handles null by itself, which is why no presence flag is
        // written here.
        parcel.writeParcelable(sender, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Holds only the image URL, which getGiftSlideData uses whenever the animation is not of type
     * premium.
     */
    data class Image(
        val url: String?
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(url)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Image> {
            override fun createFromParcel(parcel: Parcel): Image {
                return Image(parcel)
            }

            override fun newArray(size: Int): Array<Image?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<GiftMessage> {
        override fun createFromParcel(parcel: Parcel): GiftMessage {
            return GiftMessage(parcel)
        }

        override fun newArray(size: Int): Array<GiftMessage?> {
            return arrayOfNulls(size)
        }
    }
}
