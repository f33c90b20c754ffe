package noice.app.modules.media.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The "meta" block the backend sends with a content, catalog, comment, user or home item: the user's own state on
 * it (progress, played flag, actions taken) and its counts. Room stores the first eight fields and the
 * aggregations in columns; the rest travels by JSON and Parcel only.
 */
data class Community(
    var entityId: String? = null,
    var timeElapsed: Long? = null,
    var markedAsPlayed: Boolean? = null,
    var totalDuration: Long? = null,
    var contentCount: Int? = null,
    var state: Int? = null,
    var cuePointsCount: Int? = null,
    var showCue: Boolean? = null,
    var aggregations: Aggregations? = null,
    var userActions: ArrayList<MediaAction>? = null,
    var isReported: Boolean? = null,
    var participantCount: Int? = null,
    var totalCount: Int? = null,
    var recommendationSource: String? = null,
    var live: Live? = null
) : Parcelable {

    /** On a user's meta: whether the viewer asked to be reminded of this user's scheduled live room. */
    var reminderOptIn: Boolean? = null

    /** What the user may do in live rooms. */
    data class Live(var canCreateLiveRoom: Boolean? = null) : Parcelable {
        constructor(parcel: Parcel) : this(parcel.readValue(Boolean::class.java.classLoader) as? Boolean)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(canCreateLiveRoom)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Live> {
            override fun createFromParcel(parcel: Parcel): Live = Live(parcel)
            override fun newArray(size: Int): Array<Live?> = arrayOfNulls(size)
        }
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readParcelable(Aggregations::class.java.classLoader),
        parcel.readArrayList(MediaAction::class.java.classLoader) as? ArrayList<MediaAction>,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readParcelable(Live::class.java.classLoader)
    ) {
        reminderOptIn = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(entityId)
        parcel.writeValue(timeElapsed)
        parcel.writeValue(markedAsPlayed)
        parcel.writeValue(totalDuration)
        parcel.writeValue(contentCount)
        parcel.writeValue(state)
        parcel.writeValue(cuePointsCount)
        parcel.writeValue(showCue)
        parcel.writeParcelable(aggregations, flags)
        parcel.writeList(userActions)
        parcel.writeValue(isReported)
        parcel.writeValue(participantCount)
        parcel.writeValue(totalCount)
        parcel.writeString(recommendationSource)
        parcel.writeParcelable(live, flags)
        parcel.writeValue(reminderOptIn)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Community> {
        override fun createFromParcel(parcel: Parcel): Community = Community(parcel)
        override fun newArray(size: Int): Array<Community?> = arrayOfNulls(size)
    }
}
