/*
 * Bundles what a share action needs and moves it between Android components as a Parcelable: link,
 * image and text, plus the shared channel, playlist, content or live room. writeToParcel and
 * Creator.createFromParcel must write and read fields in exactly the same order and encoding.
 * Nullable nested objects are written as a 0/1 presence int followed by their own fields. Channel,
 * content and the screenshot Uri go through writeParcelable. The no-argument constructor creates
 * an instance with every field null and both flags false, to be filled through its mutable
 * properties.
 */
package noice.app.modules.media.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import noice.app.model.ExoNotificationData
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content

data class Share(
    var deepLink: String?,
    var imageUrl: String?,
    var text: String?,
    var exoNotificationData: ExoNotificationData?,
    var channel: Channel?,
    var playlist: Playlist?,
    var content: Content?,
    var liveRoom: LiveRoom?,
    var socialMediaType: String?,
    var isRadio: Boolean = false,
    var id: String?,
    var entityType: String?,
    var entitySubType: String?,
    var isFromMediaPlayer: Boolean = false,
    var screenShotUri: Uri?
) : Parcelable {
    constructor() : this(
        null, null, null, null, null, null, null, null, null, false, null, null, null, false, null
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deepLink)
        parcel.writeString(imageUrl)
        parcel.writeString(text)
        // The presence flag lets the reader decide whether to call ExoNotificationData.CREATOR. A
        // 0 means null, and nothing else is written for this field.
        if (exoNotificationData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            exoNotificationData?.writeToParcel(parcel, flags)
        }
        // writeParcelable records the value's class along with it, so no manual flag is needed.
        // The reader restores it with Share's class loader.
        parcel.writeParcelable(channel, flags)
        if (playlist == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            playlist?.writeToParcel(parcel, flags)
        }
        parcel.writeParcelable(content, flags)
        if (liveRoom == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            liveRoom?.writeToParcel(parcel, flags)
        }
        parcel.writeString(socialMediaType)
        // Booleans travel as ints, 1 for true and 0 for false. The reader treats any non-zero
        // value as true.
        parcel.writeInt(if (isRadio) 1 else 0)
        parcel.writeString(id)
        parcel.writeString(entityType)
        parcel.writeString(entitySubType)
        parcel.writeInt(if (isFromMediaPlayer) 1 else 0)
        parcel.writeParcelable(screenShotUri, flags)
    }

    class Creator : Parcelable.Creator<Share> {
        override fun createFromParcel(parcel: Parcel): Share {
            // Each argument consumes the parcel in write order, so swapping any two would misread
            // every field after them.
            return Share(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else ExoNotificationData.CREATOR.createFromParcel(parcel),
                parcel.readParcelable(Share::class.java.classLoader),
                if (parcel.readInt() == 0) null else parcelableCreator<Playlist>().createFromParcel(parcel),
                parcel.readParcelable(Share::class.java.classLoader),
                if (parcel.readInt() == 0) null else LiveRoom.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readParcelable(Share::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<Share?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Share> = Creator()
    }
}
