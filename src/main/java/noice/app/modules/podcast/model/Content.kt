/*
 * Holds one playable catalog item (its metadata, pricing and access flags, ad flags and local UI
 * and download state) and moves it between Android components as a Parcelable. writeToParcel
 * writes every property in one fixed order, and the Parcel constructor reads them back in that
 * same order, so the two must be changed together. Equality and hashing look only at id.
 * isPurchaseNeeded and getShowPlayButton derive playback access from the nullable premium,
 * purchase and preview flags.
 */
package noice.app.modules.podcast.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import noice.app.model.ImageMeta
import noice.app.model.TagData
import noice.app.model.user.User
import noice.app.modules.media.model.Community
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.radio.model.RadioSchedule

/**
 * Every property is a mutable var. Because hashCode depends on id, changing id on an instance
 * already stored in a HashSet or used as a HashMap key makes that entry unreachable. The explicit
 * equals, hashCode and toString replace the ones the data class would generate, but copy() and
 * componentN() still cover all properties.
 */
data class Content(
    var catalogId: String?,
    var catalogType: String?,
    var createdAt: String?,
    var description: String?,
    var duration: Long? = 0,
    var id: String?,
    var image: String?,
    var imageMeta: ImageMeta?,
    var isActive: Boolean?,
    var meta: Community?,
    var catalog: Channel?,
    var catalogMeta: Community?,
    var genres: List<Genre>?,
    var users: List<User>? = ArrayList(),
    var isrc: String?,
    var lyrics: String?,
    var publishedAt: String?,
    var seasonId: String?,
    var seasonName: String?,
    var status: String?,
    var title: String?,
    var type: String?,
    var source: String?,
    var updatedAt: String?,
    var url: String?,
    var catalogTitle: String?,
    var contentNumber: Int?,
    var tags: List<TagData>? = ArrayList(),
    var htmlDescription: String?,
    var entityType: String?,
    var price: Int?,
    var isPremium: Boolean? = false,
    var hasPurchased: Boolean? = false,
    var isDownloadable: Boolean?,
    var earlyAccessBenefits: String?,
    var earlyAccessDescription: String?,
    var earlyAccessFinishDate: String?,
    var videoUrl: String?,
    var contentPreview: Boolean?,
    var end_time: String?,
    var start_time: String?,
    var contentSchedule: RadioSchedule?,
    var isPlaying: Boolean = false,
    var downloadState: Int?,
    var downloadProgress: Int?,
    var downloadTime: Long? = 0,
    var commentsDisabled: Boolean? = false,
    var showLoader: Boolean = false,
    var seasonNumber: Int? = -1,
    var userId: String? = null,
    var entitySubType: String? = null,
    var clipUrl: String? = null,
    var displayAds: Boolean?,
    var isVideoPremium: Boolean?,
    var showVideo: Boolean?,
    var hasVideoAccess: Boolean?,
    var prerollEnabled: Boolean? = false,
    var midrollEnabled: Boolean? = false,
    var displayAdsEnabled: Boolean? = false,
    var isSubscriptionAvailable: Boolean?,
    var previewTime: Long? = 0,
    var badge: String? = null
) : Parcelable {

    // Builds a stub known only by id, passing all 62 arguments by position in declaration order.
    // These values differ from the declared defaults: duration, downloadTime and seasonNumber are
    // null rather than 0 or -1, and users and tags are null rather than empty lists. It sets price
    // 0, isPremium false, hasPurchased false, isDownloadable true, and previewTime 0. With
    // isPremium false, getShowPlayButton returns true for such a stub.
    constructor(id: String?) : this(
        null, null, null, null,
        null, id, null, null,
        null, null, null, null,
        null, null, null, null,
        null, null, null, null,
        null, null, null, null,
        null, null, null, null,
        null, null, 0, false,
        false, true, null, null,
        null, null, false, null,
        null, null, false, null,
        null, null, false, false,
        null, null, null, null,
        null, null, null, null,
        false, false, false, false,
        0, null
    )

    // Two Contents are equal when their ids match, even if every other field differs. Two
    // instances whose id is null are also equal to each other.
    override fun equals(other: Any?): Boolean {
        return if (other is Content) {
            other.id == this.id
        } else {
            false
        }
    }

    // Returns true only when both flags are explicitly set (isPremium true, hasPurchased false). A
    // null hasPurchased fails the == false test, so premium content with an unknown purchase state
    // counts as not needing purchase.
    fun isPurchaseNeeded(): Boolean {
        return isPremium == true && hasPurchased == false
    }

    // A null isPremium takes the premium branch, but isPurchaseNeeded is then false, so the result
    // is still true. The button is hidden only in one case. For example, isPremium true,
    // hasPurchased false and contentPreview null give isPurchaseNeeded true, and contentPreview ==
    // true is false, so the result is false.
    fun getShowPlayButton(): Boolean {
        return if (isPremium == true || isPremium == null) {
            isPurchaseNeeded() == false || contentPreview == true
        } else {
            true
        }
    }

    // Kept consistent with equals by hashing id alone. A null id hashes to 0.
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }


    // No file descriptors are written, so the flags are 0.
    override fun describeContents(): Int {
        return 0
    }

    // Reads the fields in exactly the order writeToParcel writes them. Nullable numbers and
    // Booleans come back through readValue with a safe cast, typed lists through
    // createTypedArrayList, and the non-null isPlaying and showLoader through single bytes.
    // Reading any field out of order shifts every later read onto the wrong data.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(ImageMeta::class.java.classLoader),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readParcelable(Community::class.java.classLoader),
        parcel.readParcelable(Channel::class.java.classLoader),
        parcel.readParcelable(Community::class.java.classLoader),
        parcel.createTypedArrayList(Genre.CREATOR),
        parcel.createTypedArrayList(User.CREATOR),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.createTypedArrayList(TagData.CREATOR),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString(),
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33, the class-checked overload of readParcelable is used.
            parcel.readParcelable(RadioSchedule::class.java.classLoader, RadioSchedule::class.java)
        } else {
            // Before API 33, only the untyped overload exists, which is why the deprecation
            // warning is suppressed.
            parcel.readParcelable(RadioSchedule::class.java.classLoader)
        },
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString()
    ) {
    }

    // Prints every property, including long text such as description, lyrics and htmlDescription,
    // so the output can be very large.
    override fun toString(): String {
        return "Content(catalogId=$catalogId, catalogType=$catalogType, createdAt=$createdAt, description=$description, duration=$duration," +
                " id=$id, image=$image, imageMeta=$imageMeta, isActive=$isActive, meta=$meta, catalog=$catalog, catalogMeta=$catalogMeta," +
                " genres=$genres, users=$users, isrc=$isrc, lyrics=$lyrics, publishedAt=$publishedAt, seasonId=$seasonId, seasonName=$seasonName," +
                " status=$status, title=$title, type=$type, source=$source, updatedAt=$updatedAt, url=$url, catalogTitle=$catalogTitle," +
                " contentNumber=$contentNumber, tags=$tags, htmlDescription=$htmlDescription, entityType=$entityType, price=$price, isPremium=$isPremium," +
                " hasPurchased=$hasPurchased, isDownloadable=$isDownloadable, earlyAccessBenefits=$earlyAccessBenefits, earlyAccessDescription=$earlyAccessDescription," +
                " earlyAccessFinishDate=$earlyAccessFinishDate, videoUrl=$videoUrl, contentPreview=$contentPreview, end_time=$end_time, start_time=$start_time," +
                " contentSchedule=$contentSchedule, isPlaying=$isPlaying, downloadState=$downloadState, downloadProgress=$downloadProgress, downloadTime=$downloadTime," +
                " commentsDisabled=$commentsDisabled, showLoader=$showLoader, seasonNumber=$seasonNumber, userId=$userId, entitySubType=$entitySubType, clipUrl=$clipUrl," +
                " displayAds=$displayAds, isVideoPremium=$isVideoPremium, showVideo=$showVideo, hasVideoAccess=$hasVideoAccess, prerollEnabled=$prerollEnabled," +
                " midrollEnabled=$midrollEnabled, displayAdsEnabled=$displayAdsEnabled, isSubscriptionAvailable=$isSubscriptionAvailable, previewTime=$previewTime, badge=$badge)"
    }


    // Naming the companion CREATOR exposes it as the static CREATOR field that Parcel looks up
    // when it rebuilds a Content.
    companion object CREATOR : Parcelable.Creator<Content> {
        override fun createFromParcel(parcel: Parcel): Content {
            return Content(parcel)
        }

        /**
         * Returns an array of the requested size, filled with nulls.
         */
        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }
    }

    // This is the write side of the Parcel constructor. Each line must keep its position and its
    // write method (writeString, writeValue, writeParcelable, writeTypedList or writeByte) matched
    // to the corresponding read.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(catalogId)
        parcel.writeString(catalogType)
        parcel.writeString(createdAt)
        parcel.writeString(description)
        // writeValue tags the value with its type, so a null duration reads back as null instead
        // of 0.
        parcel.writeValue(duration)
        parcel.writeString(id)
        parcel.writeString(image)
        // Nested Parcelables are written with their class name, and each is rebuilt by its own
        // CREATOR on the read side.
        parcel.writeParcelable(imageMeta, flags)
        parcel.writeValue(isActive)
        parcel.writeParcelable(meta, flags)
        parcel.writeParcelable(catalog, flags)
        parcel.writeParcelable(catalogMeta, flags)
        // writeTypedList writes a null list as -1, and createTypedArrayList reads that back as
        // null, so null and empty lists stay distinct.
        parcel.writeTypedList(genres)
        parcel.writeTypedList(users)
        parcel.writeString(isrc)
        parcel.writeString(lyrics)
        parcel.writeString(publishedAt)
        parcel.writeString(seasonId)
        parcel.writeString(seasonName)
        parcel.writeString(status)
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeString(source)
        parcel.writeString(updatedAt)
        parcel.writeString(url)
        parcel.writeString(catalogTitle)
        parcel.writeValue(contentNumber)
        parcel.writeTypedList(tags)
        parcel.writeString(htmlDescription)
        parcel.writeString(entityType)
        parcel.writeValue(price)
        parcel.writeValue(isPremium)
        parcel.writeValue(hasPurchased)
        parcel.writeValue(isDownloadable)
        parcel.writeString(earlyAccessBenefits)
        parcel.writeString(earlyAccessDescription)
        parcel.writeString(earlyAccessFinishDate)
        parcel.writeString(videoUrl)
        parcel.writeValue(contentPreview)
        parcel.writeString(end_time)
        parcel.writeString(start_time)
        parcel.writeParcelable(contentSchedule, flags)
        // isPlaying is non-nullable, so one byte (1 or 0) is enough. The reader treats any nonzero
        // byte as true.
        parcel.writeByte(if (isPlaying) 1 else 0)
        parcel.writeValue(downloadState)
        parcel.writeValue(downloadProgress)
        parcel.writeValue(downloadTime)
        parcel.writeValue(commentsDisabled)
        // showLoader uses the same 1-or-0 byte encoding as isPlaying.
        parcel.writeByte(if (showLoader) 1 else 0)
        // writeValue is used because seasonNumber can be null as well as -1, and both values must
        // survive the round trip.
        parcel.writeValue(seasonNumber)
        parcel.writeString(userId)
        parcel.writeString(entitySubType)
        parcel.writeString(clipUrl)
        parcel.writeValue(displayAds)
        parcel.writeValue(isVideoPremium)
        parcel.writeValue(showVideo)
        parcel.writeValue(hasVideoAccess)
        parcel.writeValue(prerollEnabled)
        parcel.writeValue(midrollEnabled)
        parcel.writeValue(displayAdsEnabled)
        parcel.writeValue(isSubscriptionAvailable)
        parcel.writeValue(previewTime)
        // badge is the last field written and must stay the last field read.
        parcel.writeString(badge)
    }

}
