/*
 * Parcels a gift's look so it can pass between Android components. Config writes each nullable
 * part behind a flag and lets that part write itself, and createFromParcel reads everything back
 * in exactly the order it was written. Image writes its two URLs as plain strings.
 */
package noice.app.modules.live.model.gift

import android.os.Parcel
import android.os.Parcelable
import noice.app.modules.live.model.gift.pubnub.Animation

/**
 * How a gift looks: its images (in the gift list and in the chat) and the animation played when it is sent.
 */
data class Config(
    val image: Image?,
    val animation: Animation?,
) : Parcelable {

    data class Image(
        val listUrl: String?,
        val chatUrlPng: String?,
    ) : Parcelable {
        /**
         * createFromParcel reads listUrl first and chatUrlPng second, so swapping these two writes
         * would swap the URLs on the receiving side.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(listUrl)
            parcel.writeString(chatUrlPng)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Image> {
            override fun createFromParcel(parcel: Parcel): Image = Image(parcel.readString(), parcel.readString())
            override fun newArray(size: Int): Array<Image?> = arrayOfNulls(size)
        }
    }

    // Nullable parts are preceded by a presence flag (0 = null, 1 = present).
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (image == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            image.writeToParcel(parcel, flags)
        }
        if (animation == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            animation.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Config> {
        /**
         * Each flag is read just before its part, as writeToParcel wrote it. Animation(parcel)
         * must consume exactly what animation.writeToParcel wrote, or every later read is shifted.
         */
        override fun createFromParcel(parcel: Parcel): Config = Config(
            if (parcel.readInt() == 0) null else Image.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Animation(parcel),
        )

        override fun newArray(size: Int): Array<Config?> = arrayOfNulls(size)
    }
}
