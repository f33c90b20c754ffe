/*
 * HomeContent carries one dashboard content item as a flat bag of mostly nullable fields, with a
 * hand-written Parcelable encoding so it can travel in a Parcel. writeToParcel and
 * Creator.createFromParcel walk the fields in the same fixed order, and the reader passes values
 * positionally into the primary constructor. Each nullable non-String value is written as a
 * presence int (0 = null, 1 = present) followed by the value, and each Boolean is stored as an
 * int. Lists are written as a presence flag, then a count, then the items. Changing, adding or
 * reordering a field means editing the constructor, the writer and the reader in step.
 */
package noice.app.modules.dashboard.model

import android.os.Parcel
import android.os.Parcelable
import noice.app.model.ImageMeta
import noice.app.model.TagData
import noice.app.modules.live.model.RoomData
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.media.model.Community
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.radio.model.RadioSchedule as Schedule

/**
 * Although this is a data class, equals and hashCode below depend only on id. Two instances with
 * the same id but different titles or flags count as the same item in sets, maps and equality
 * checks.
 */
data class HomeContent(
    var id: String?,

    val category: String?,

    val contentType: String?,

    var title: String?,

    var subTitle: String?,

    var url: String?,

    var image: String?,

    var imageMeta: ImageMeta?,

    val duration: Long? = 0,

    var meta: Community?,

    val scheduledTime: String?,

    val contentSchedule: Schedule?,

    var catalog: Channel? = null,

    val publishedAt: String?,

    val seasonName: String?,

    val status: String?,

    val roomParticipants: List<RoomParticipant>? = ArrayList(),

    var source: String?,

    val content: Content?,

    var color: String?,

    val value: String?,

    var entitySubType: String?,

    val icon: String?,

    val tag: String?,

    val vertical: String?,

    var displayAds: Boolean?,

    var type: String?,

    val isVerified: Boolean?,

    val contentNumber: Int?,

    var tags: List<TagData>? = null,

    var isPremium: Boolean? = false,

    val text: String?,

    val textType: String?,

    val videoId: String?,

    val videoLink: String?,

    var earlyAccessBenefits: String?,

    var earlyAccessDescription: String?,

    var earlyAccessFinishDate: String?,

    val videoUrl: String?,

    val viewType: String?,

    val isVideoPremium: Boolean?,

    val showVideo: Boolean?,

    val hasVideoAccess: Boolean?,

    val hasPurchased: Boolean?,

    val prerollEnabled: Boolean?,

    val midrollEnabled: Boolean?,

    val totalCuePoints: Int?,

    val subEntityId: String?,

    val isVideo: Boolean?,

    val displayAdsEnabled: Boolean?,

    var route: Route?,

    var previewTime: Long? = 0,

    var segmentTitle: String?,

    var entityType: String?,

    val userId: String?,

    var isPlaying: Boolean? = null,

    var isLive: Boolean = false,
    var showLoader: Boolean = false,

    val genres: ArrayList<Genre>? = null,

    var showRecording: Boolean = false,

    var subtype: String? = null,

    val data: RoomData? = null,

    val badge: String? = null,

    var moEngageImageWidgetId: Int? = null
) : Parcelable {

    // Builds a placeholder that has only an id, filling every parameter by position. Note that
    // roomParticipants is passed an explicit null, which overrides its ArrayList default.
    // hasPurchased is also null, so isPurchaseNeeded returns false for such an object.
    constructor(id: String) : this(
        id, "", null, "", "", "", null, null, 0, null, null, null, null, null,
        null, null, null, null, null, "", "", "", "", "", "", null, "", false, null, null,
        false, "", "", null, null,
        null, null, "", "", "", null, null, null, null, false, false, null, "", false, false, null, 0,
        "", "", "", null, false, false, null
    )

    // Only id is compared, so two instances whose ids are both null are equal to each other.
    override fun equals(other: Any?): Boolean {
        return if (other is HomeContent) {
            other.id == this.id
        } else {
            false
        }
    }

    // Requires an explicit false for hasPurchased. With isPremium = true and hasPurchased = null,
    // the result is false. With isPremium = null and hasPurchased = false, it is also false.
    fun isPurchaseNeeded() : Boolean {
        return isPremium == true && hasPurchased == false
    }

    // Kept consistent with equals: the hash depends only on id, and a null id hashes to 0.
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun describeContents(): Int {
        return 0
    }

    // Every write here must match the corresponding read in Creator.createFromParcel, both in type
    // and in position. For example, duration = 120 is written as int 1 then long 120, while a null
    // duration is a single int 0. A missing or extra int shifts every later field.
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(id)
        writeString(category)
        writeString(contentType)
        writeString(title)
        writeString(subTitle)
        writeString(url)
        writeString(image)
        // imageMeta is a var, so Kotlin cannot smart-cast it after the null check. That is why the
        // non-null assertion is used when writing it.
        if (imageMeta == null) {
            writeInt(0)
        } else {
            writeInt(1)
            imageMeta!!.writeToParcel(this, flags)
        }
        if (duration == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(duration)
        }
        if (meta == null) {
            writeInt(0)
        } else {
            writeInt(1)
            meta!!.writeToParcel(this, flags)
        }
        writeString(scheduledTime)
        if (contentSchedule == null) {
            writeInt(0)
        } else {
            writeInt(1)
            contentSchedule.writeToParcel(this, flags)
        }
        // writeParcelable records the class name together with the object and handles null on its
        // own. catalog therefore needs no separate presence flag; it is read back with
        // readParcelable.
        writeParcelable(catalog, flags)
        writeString(publishedAt)
        writeString(seasonName)
        writeString(status)
        // Participants are written inline through each item's own writeToParcel, without class
        // names. The reader must therefore rebuild them with RoomParticipant.CREATOR and consume
        // the count before the items.
        if (roomParticipants == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(roomParticipants.size)
            for (i in roomParticipants) i.writeToParcel(this, flags)
        }
        writeString(source)
        writeParcelable(content, flags)
        writeString(color)
        writeString(value)
        writeString(entitySubType)
        writeString(icon)
        writeString(tag)
        writeString(vertical)
        if (displayAds == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // A present Boolean uses two ints: 1 as the presence flag, then 1 or 0 for the value.
            writeInt(if (displayAds!!) 1 else 0)
        }
        writeString(type)
        if (isVerified == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (isVerified) 1 else 0)
        }
        if (contentNumber == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(contentNumber)
        }
        // Unlike roomParticipants, each tag goes through writeParcelable, so its class name is
        // written too. The reader uses readParcelable to match.
        if (tags == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(tags!!.size)
            for (i in tags!!) writeParcelable(i, flags)
        }
        if (isPremium == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (isPremium!!) 1 else 0)
        }
        writeString(text)
        writeString(textType)
        writeString(videoId)
        writeString(videoLink)
        writeString(earlyAccessBenefits)
        writeString(earlyAccessDescription)
        writeString(earlyAccessFinishDate)
        writeString(videoUrl)
        writeString(viewType)
        if (isVideoPremium == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (isVideoPremium) 1 else 0)
        }
        if (showVideo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (showVideo) 1 else 0)
        }
        if (hasVideoAccess == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (hasVideoAccess) 1 else 0)
        }
        if (hasPurchased == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (hasPurchased) 1 else 0)
        }
        if (prerollEnabled == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (prerollEnabled) 1 else 0)
        }
        if (midrollEnabled == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (midrollEnabled) 1 else 0)
        }
        if (totalCuePoints == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(totalCuePoints)
        }
        writeString(subEntityId)
        if (isVideo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (isVideo) 1 else 0)
        }
        if (displayAdsEnabled == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (displayAdsEnabled) 1 else 0)
        }
        if (route == null) {
            writeInt(0)
        } else {
            writeInt(1)
            route!!.writeToParcel(this, flags)
        }
        if (previewTime == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(previewTime!!)
        }
        writeString(segmentTitle)
        writeString(entityType)
        writeString(userId)
        if (isPlaying == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (isPlaying!!) 1 else 0)
        }
        // isLive and showLoader are non-null, so each is a single int with no presence flag.
        writeInt(if (isLive) 1 else 0)
        writeInt(if (showLoader) 1 else 0)
        if (genres == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(genres.size)
            // Genres are written with writeParcelable per item, matching the readParcelable loop
            // in the reader.
            for (i in genres) writeParcelable(i, flags)
        }
        writeInt(if (showRecording) 1 else 0)
        writeString(subtype)
        if (data == null) {
            writeInt(0)
        } else {
            writeInt(1)
            data.writeToParcel(this, flags)
        }
        writeString(badge)
        // moEngageImageWidgetId is the last value written. The reader stops after it, so any new
        // field must be appended to both sides.
        if (moEngageImageWidgetId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(moEngageImageWidgetId!!)
        }
    }

    // Kotlin evaluates arguments left to right, so the reads below happen in exactly the order the
    // parameters are listed. That order must equal the write order in writeToParcel.
    class Creator : Parcelable.Creator<HomeContent> {
        override fun createFromParcel(parcel: Parcel): HomeContent {
            with(parcel) {
                return HomeContent(
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else ImageMeta.CREATOR.createFromParcel(this),
                    if (readInt() == 0) null else readLong(),
                    if (readInt() == 0) null else Community.CREATOR.createFromParcel(this),
                    readString(),
                    if (readInt() == 0) null else Schedule.CREATOR.createFromParcel(
                        this
                    ),
                    readParcelable(HomeContent::class.java.classLoader),
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() == 0) {
                        null
                    } else {
                        ArrayList<RoomParticipant>().apply {
                            // The range is built once, so readInt runs a single time to get the
                            // count before any items are read. Inside apply, this is the list, so
                            // this@with is needed to pass the parcel to the creator.
                            for (i in 0 until readInt()) add(RoomParticipant.CREATOR.createFromParcel(this@with))
                        }
                    },
                    readString(),
                    readParcelable(HomeContent::class.java.classLoader),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else readInt() != 0,
                    readString(),
                    if (readInt() == 0) null else readInt() != 0,
                    if (readInt() == 0) null else readInt(),
                    if (readInt() == 0) {
                        null
                    } else {
                        ArrayList<TagData>().apply {
                            // The non-null assertion throws if readParcelable returns null for an
                            // element. A null tag written by writeParcelable would therefore fail
                            // here rather than be kept in the list.
                            for (i in 0 until readInt()) add(readParcelable(HomeContent::class.java.classLoader)!!)
                        }
                    },
                    if (readInt() == 0) null else readInt() != 0,
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else readInt() != 0,
                    if (readInt() == 0) null else readInt() != 0,
                    if (readInt() == 0) null else readInt() != 0,
                    if (readInt() == 0) null else readInt() != 0,
                    if (readInt() == 0) null else readInt() != 0,
                    if (readInt() == 0) null else readInt() != 0,
                    if (readInt() == 0) null else readInt(),
                    readString(),
                    if (readInt() == 0) null else readInt() != 0,
                    if (readInt() == 0) null else readInt() != 0,
                    if (readInt() == 0) null else Route.CREATOR.createFromParcel(this),
                    if (readInt() == 0) null else readLong(),
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else readInt() != 0,
                    readInt() != 0,
                    readInt() != 0,
                    if (readInt() == 0) {
                        null
                    } else {
                        ArrayList<Genre>().apply {
                            // The count is read once when the range is built, and then that many
                            // Genre parcelables are read with the non-null assertion.
                            for (i in 0 until readInt()) add(
                                readParcelable(
                                    HomeContent::class.java.classLoader
                                )!!
                            )
                        }
                    },
                    readInt() != 0,
                    readString(),
                    if (readInt() == 0) null else RoomData.CREATOR.createFromParcel(this),
                    readString(),
                    if (readInt() == 0) null else readInt()
                )
            }
        }

        /**
         * Returns an array of nulls of the requested size, as required by Parcelable.Creator.
         */
        override fun newArray(size: Int): Array<HomeContent?> = arrayOfNulls(size)
    }

    // Android looks up a static field named CREATOR on Parcelable classes. @JvmField exposes this
    // companion property as that static field.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeContent> = Creator()
    }
}
