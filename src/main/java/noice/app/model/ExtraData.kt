/*
 * Carries optional context about a segment, search, entity and content link in a form Android can
 * pass through a Parcel. writeToParcel writes every field in declaration order; each String is
 * written directly, and each nullable Int or Boolean is written as a presence flag followed by its
 * value. CREATOR.createFromParcel reads the fields back in exactly that order. Since a Parcel
 * stores no field names, both sides must keep the same order and flag layout.
 */
package noice.app.model

import android.os.Parcel
import android.os.Parcelable

data class ExtraData(
    val segmentId: String? = null,
    val segmentName: String? = null,
    val segmentPosition: Int? = -1,
    val searchTerm: String? = null,
    var title: String? = null,
    var ranking: Int? = null,
    var source: String? = null,
    var tabName: String? = null,
    var invertedDbRetryCount: Int? = 0,
    var entityId: String? = null,
    var entityTitle: String? = null,
    var entityPosition: Int? = null,
    var entityType: String? = null,
    var entitySubType: String? = null,
    var eventName: String? = null,
    var similarCatalog: String? = null,
    var contentLink: String? = null,
    var catalogLink: String? = null,
    var isContentPremium: Boolean? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExtraData> {
            override fun createFromParcel(parcel: Parcel) = ExtraData(
                segmentId = parcel.readString(),
                segmentName = parcel.readString(),
                segmentPosition = if (parcel.readInt() == 0) null else parcel.readInt(),
                searchTerm = parcel.readString(),
                title = parcel.readString(),
                ranking = if (parcel.readInt() == 0) null else parcel.readInt(),
                source = parcel.readString(),
                tabName = parcel.readString(),
                invertedDbRetryCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                entityId = parcel.readString(),
                entityTitle = parcel.readString(),
                entityPosition = if (parcel.readInt() == 0) null else parcel.readInt(),
                entityType = parcel.readString(),
                entitySubType = parcel.readString(),
                eventName = parcel.readString(),
                similarCatalog = parcel.readString(),
                contentLink = parcel.readString(),
                catalogLink = parcel.readString(),
                isContentPremium = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<ExtraData>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(segmentId)
        parcel.writeString(segmentName)
        // Writes 0 for null, or else 1 followed by the value, so the reader knows whether a second
        // int follows.
        if (segmentPosition == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(segmentPosition!!)
        }
        parcel.writeString(searchTerm)
        parcel.writeString(title)
        if (ranking == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(ranking!!)
        }
        parcel.writeString(source)
        parcel.writeString(tabName)
        if (invertedDbRetryCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(invertedDbRetryCount!!)
        }
        parcel.writeString(entityId)
        parcel.writeString(entityTitle)
        if (entityPosition == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(entityPosition!!)
        }
        parcel.writeString(entityType)
        parcel.writeString(entitySubType)
        parcel.writeString(eventName)
        parcel.writeString(similarCatalog)
        parcel.writeString(contentLink)
        parcel.writeString(catalogLink)
        // The Boolean is stored as an int after the presence flag, 1 for true and 0 for false.
        if (isContentPremium == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isContentPremium!!) 1 else 0)
        }
    }
}
