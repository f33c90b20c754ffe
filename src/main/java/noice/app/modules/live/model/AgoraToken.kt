package noice.app.modules.live.model

import android.os.Parcel
import android.os.Parcelable
import noice.app.modules.live.model.block.Moderation

/**
 * The Agora RTC token of a room for the current user: accessToken joins the channel as agoraUid; moderation is
 * the user's moderation state in the room, if any. agoraUid -1 means no uid was given.
 */
data class AgoraToken(
    val accessToken: String? = null,
    val agoraUid: Long? = null,
    var moderation: Moderation? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessToken)
        parcel.writeValue(agoraUid)
        parcel.writeParcelable(moderation, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AgoraToken> {
        override fun createFromParcel(parcel: Parcel): AgoraToken = AgoraToken(
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readParcelable(Moderation::class.java.classLoader),
        )

        override fun newArray(size: Int): Array<AgoraToken?> = arrayOfNulls(size)
    }
}
