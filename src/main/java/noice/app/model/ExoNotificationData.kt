/*
 * Bundles the metadata, playback position, access and ad flags for one playable item and moves it
 * between Android components as a Parcel. The primary constructor holds all fifty properties, many
 * of them nullable with defaults, while the six-argument secondary constructor fixes every other
 * value. writeToParcel and CREATOR.createFromParcel share one field order, and each nullable
 * non-string value carries a 0/1 presence int, so the two must change together. Equality uses id
 * plus uniqueId, the hash uses id alone, and a few getters derive image variants and a
 * video-access check.
 */
package noice.app.model

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID
import noice.app.enums.Priority
import noice.app.modules.onboarding.models.Genre
import unnamed.ImageLoader

/**
 * Every property sits in the primary constructor, so copy() and the component functions cover all
 * of them. uniqueId defaults to songUrl followed by a fresh random UUID. Two instances built from
 * the same songUrl without an explicit uniqueId therefore get different uniqueIds and compare
 * unequal under equals below.
 */
data class ExoNotificationData(
    val id: String? = null,
    var songUrl: String,
    var title: String?,
    var subTitle: String?,
    var image: String?,
    var entityType: String?,
    var pageSource: String?,
    var timeElapsed: Long? = 0,
    var duration: Long? = 0,
    var isPlaying: Boolean = false,
    var priority: Int = Priority.AUTOMATIC.type,
    var uniqueId: String? = songUrl + UUID.randomUUID(),
    val description: String? = "",
    var entitySubType: String? = "",
    var isRadio: Boolean = false,
    var catalogId: String? = "",
    var catalogTitle: String? = null,
    val publishedAt: String? = null,
    val artists: String? = null,
    val donationUrl: String? = null,
    val source: String?,
    val clipUrl: String? = null,
    val genres: ArrayList<Genre>? = null,
    var isDownloaded: Boolean?= null,
    var startType: Int?= null,
    var extraData: ExtraData?= null,
    var userId: String? = null,
    var displayAds: Boolean?,
    var contentNumber: Int?,
    var tags: List<TagData>?= null,
    var isPremium: Boolean?= false,
    var hasPurchased: Boolean?= false,
    var isDownloadable: Boolean?,
    val catalogImage: String?= null,
    var videoUrl: String?,
    var isVideoPremium: Boolean?,
    var showVideo: Boolean?,
    var hasVideoAccess: Boolean?,
    val prerollEnabled: Boolean? = false,
    val midrollEnabled: Boolean? = false,
    val isSubscriptionAvailable: Boolean?,
    val totalCuePoints: Int?= 0,
    var displayAdsEnabled: Boolean?= true,
    var exoplayerContentDuration: Long = 0,
    var playVideo: Boolean = false,
    var isPurchaseNeeded: Boolean = false,
    var earlyAccessFinishDate: String?,
    var previewTime: Long?= 0,
    var isPreviewCompleted: Boolean?= false,
    var badge: String? = null
) : Parcelable {

    // Passes all fifty arguments by position, so none of the primary constructor's defaults apply.
    // songUrl is empty and uniqueId is null rather than songUrl plus a UUID. displayAdsEnabled is
    // false rather than true, and totalCuePoints, isPremium and hasPurchased are null rather than
    // 0 or false. description and catalogId are null rather than empty. Because uniqueId is null,
    // two instances built here with the same id are equal.
    constructor(
        id: String?,
        title: String?,
        subTitle: String?,
        image: String?,
        entityType: String?,
        entitySubType: String?
    ) : this(
        id,
        "",
        title,
        subTitle,
        image,
        entityType,
        null,
        null,
        null,
        false,
        Priority.AUTOMATIC.type,
        null,
        null,
        entitySubType,
        false,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        false,
        false,
        false,
        null,
        false,
        0,
        false,
        false,
        null,
        0,
        false,
        null
    )

    // Recomputed on every read. A null image is passed on as an empty string, and a null result
    // from ImageLoader becomes an empty string, so this getter never returns null.
    val compImage: String
        get() = ImageLoader.resizeImageUrl(image ?: "", "compressed").orEmpty()

    // Follows the same rule as compImage, but asks ImageLoader for the "300x300" variant instead
    // of "compressed".
    val smallImage: String
        get() = ImageLoader.resizeImageUrl(image ?: "", "300x300").orEmpty()

    // True only when videoUrl has at least one character and hasVideoAccess is exactly true. A
    // null hasVideoAccess counts as no access, and hasVideoAccess true with an empty videoUrl
    // still gives false.
    val hasAccessToVideo: Boolean
        get() = !videoUrl.isNullOrEmpty() && hasVideoAccess == true

    // Returning 0 declares no special content kinds, such as file descriptors, for this parcel.
    override fun describeContents(): Int {
        return 0
    }

    // Writes properties in constructor order, and createFromParcel reads them back one for one.
    // Any added, removed or reordered write must be mirrored there, or every later value is read
    // from the wrong offset. Strings are written directly because writeString accepts null, and
    // Booleans go in as 1 or 0. Every other nullable value is preceded by a presence int: 0 for
    // null with nothing after it, or 1 followed by the value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(songUrl)
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(image)
        parcel.writeString(entityType)
        parcel.writeString(pageSource)
        // timeElapsed is a var, so it cannot be smart-cast after the null check. The elvis only
        // satisfies the non-null type for writeLong, and flag 1 is written just when the value was
        // non-null.
        if (timeElapsed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(timeElapsed ?: 0)
        }
        if (duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(duration ?: 0)
        }
        parcel.writeInt(if (isPlaying) 1 else 0)
        parcel.writeInt(priority)
        parcel.writeString(uniqueId)
        parcel.writeString(description)
        parcel.writeString(entitySubType)
        parcel.writeInt(if (isRadio) 1 else 0)
        parcel.writeString(catalogId)
        parcel.writeString(catalogTitle)
        parcel.writeString(publishedAt)
        parcel.writeString(artists)
        parcel.writeString(donationUrl)
        parcel.writeString(source)
        parcel.writeString(clipUrl)
        // Writes the flag, then the count, then each Genre with writeParcelable, which records the
        // element's class so the reader can rebuild it. An empty list gives flag 1 and count 0,
        // and it reads back as an empty list rather than null.
        if(genres == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(genres.size)
            genres.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
        // A set Boolean takes two ints and null takes one: isDownloaded false is written as 1 then
        // 0, while null is a single 0.
        if(isDownloaded == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if(isDownloaded == true) 1 else 0)
        }
        if(startType == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(startType ?: 0)
        }
        // ExtraData is written by calling its own writeToParcel, so no class name precedes it. The
        // reader must therefore call ExtraData.CREATOR.createFromParcel directly instead of
        // readParcelable, and changing one side alone breaks the stream.
        if(extraData == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            extraData?.writeToParcel(parcel, flags)
        }
        parcel.writeString(userId)
        if(displayAds == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if(displayAds == true) 1 else 0)
        }
        if(contentNumber == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(contentNumber ?: 0)
        }
        // tags is a var, so the size and forEach go through safe calls. The layout of flag, count
        // and elements matches genres.
        if(tags == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(tags?.size ?: 0)
            tags?.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
        if(isPremium == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if(isPremium == true) 1 else 0)
        }
        if(hasPurchased == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if(hasPurchased == true) 1 else 0)
        }
        if(isDownloadable == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if(isDownloadable == true) 1 else 0)
        }
        parcel.writeString(catalogImage)
        parcel.writeString(videoUrl)
        if(isVideoPremium == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if(isVideoPremium == true) 1 else 0)
        }
        if(showVideo == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if(showVideo == true) 1 else 0)
        }
        if(hasVideoAccess == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if(hasVideoAccess == true) 1 else 0)
        }
        if(prerollEnabled == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if(prerollEnabled == true) 1 else 0)
        }
        if(midrollEnabled == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if(midrollEnabled == true) 1 else 0)
        }
        if(isSubscriptionAvailable == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if(isSubscriptionAvailable == true) 1 else 0)
        }
        // totalCuePoints is a val, so after the null check it is smart-cast and written directly,
        // unlike the var fields that need an elvis.
        if(totalCuePoints == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(totalCuePoints)
        }
        if(displayAdsEnabled == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if(displayAdsEnabled == true) 1 else 0)
        }
        // These three are non-nullable, so they are written without a presence flag, and the
        // reader takes them in the same order without one.
        parcel.writeLong(exoplayerContentDuration)
        parcel.writeInt(if(playVideo) 1 else 0)
        parcel.writeInt(if(isPurchaseNeeded) 1 else 0)
        parcel.writeString(earlyAccessFinishDate)
        if(previewTime == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeLong(previewTime ?: 0)
        }
        if(isPreviewCompleted == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if(isPreviewCompleted == true) 1 else 0)
        }
        // badge must stay the final write, because createFromParcel reads it as the last
        // constructor argument after every other value.
        parcel.writeString(badge)
    }

    // Android's Parcelable contract finds the reader through a static field named CREATOR, and
    // naming the companion object supplies it.
    companion object CREATOR : Parcelable.Creator<ExoNotificationData> {
        /**
         * Reads every value into a local in write order before building the object, which keeps
         * the sequence of reads explicit. A flag int of 0 yields null, and any other flag means
         * the value follows.
         */
        override fun createFromParcel(parcel: Parcel): ExoNotificationData {
            val id = parcel.readString()
            // songUrl is non-null when written, so readString returns a string here; a parcel with
            // a different layout would fail this assertion.
            val songUrl = parcel.readString()!!
            val title = parcel.readString()
            val subTitle = parcel.readString()
            val image = parcel.readString()
            val entityType = parcel.readString()
            val pageSource = parcel.readString()
            // For example, a timeElapsed of 1500 arrives as int 1 then long 1500 and gives 1500. A
            // null arrives as a lone int 0 and gives null without reading a long.
            val timeElapsed = if (parcel.readInt() == 0) null else parcel.readLong()
            val duration = if (parcel.readInt() == 0) null else parcel.readLong()
            // Any non-zero int reads as true, matching the 1 written for true.
            val isPlaying = parcel.readInt() != 0
            val priority = parcel.readInt()
            val uniqueId = parcel.readString()
            val description = parcel.readString()
            val entitySubType = parcel.readString()
            val isRadio = parcel.readInt() != 0
            val catalogId = parcel.readString()
            val catalogTitle = parcel.readString()
            val publishedAt = parcel.readString()
            val artists = parcel.readString()
            val donationUrl = parcel.readString()
            val source = parcel.readString()
            val clipUrl = parcel.readString()
            // The capacity is preset to the count. A flag of 1 with a count of 0 comes back as an
            // empty ArrayList.
            val genres = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<Genre>(size).apply {
                    for (i in 0 until size) {
                        // The !! expects each element to be non-null, which holds for lists
                        // written above because their element type is non-null. The class loader
                        // lets readParcelable resolve the recorded element class.
                        add(parcel.readParcelable(ExoNotificationData::class.java.classLoader)!!)
                    }
                }
            }
            val isDownloaded = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val startType = if (parcel.readInt() == 0) null else parcel.readInt()
            // Mirrors the direct writeToParcel call on the writing side, where no class name
            // precedes the ExtraData contents.
            val extraData = if (parcel.readInt() == 0) null else ExtraData.CREATOR.createFromParcel(parcel)
            val userId = parcel.readString()
            val displayAds = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val contentNumber = if (parcel.readInt() == 0) null else parcel.readInt()
            // Rebuilt as an ArrayList of TagData, whatever List type was written, using the same
            // flag, count and element layout as genres.
            val tags = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<TagData>(size).apply {
                    for (i in 0 until size) {
                        add(parcel.readParcelable(ExoNotificationData::class.java.classLoader)!!)
                    }
                }
            }
            val isPremium = if(parcel.readInt() == 0) null else parcel.readInt() != 0
            val hasPurchased = if(parcel.readInt() == 0) null else parcel.readInt() != 0
            val isDownloadable = if(parcel.readInt() == 0) null else parcel.readInt() != 0
            val catalogImage = parcel.readString()
            val videoUrl = parcel.readString()
            val isVideoPremium = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val showVideo = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val hasVideoAccess = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val prerollEnabled = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val midrollEnabled = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val isSubscriptionAvailable = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val totalCuePoints = if (parcel.readInt() == 0) null else parcel.readInt()
            val displayAdsEnabled = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val exoplayerContentDuration = parcel.readLong()
            val playVideo = parcel.readInt() != 0
            val isPurchaseNeeded = parcel.readInt() != 0
            val earlyAccessFinishDate = parcel.readString()
            val previewTime = if (parcel.readInt() == 0) null else parcel.readLong()
            val isPreviewCompleted = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            // badge is read here as the last argument, after every local above has consumed its
            // bytes, which matches its place as the final write.
            return ExoNotificationData(
                id,
                songUrl,
                title,
                subTitle,
                image,
                entityType,
                pageSource,
                timeElapsed,
                duration,
                isPlaying,
                priority,
                uniqueId,
                description,
                entitySubType,
                isRadio,
                catalogId,
                catalogTitle,
                publishedAt,
                artists,
                donationUrl,
                source,
                clipUrl,
                genres,
                isDownloaded,
                startType,
                extraData,
                userId,
                displayAds,
                contentNumber,
                tags,
                isPremium,
                hasPurchased,
                isDownloadable,
                catalogImage,
                videoUrl,
                isVideoPremium,
                showVideo,
                hasVideoAccess,
                prerollEnabled,
                midrollEnabled,
                isSubscriptionAvailable,
                totalCuePoints,
                displayAdsEnabled,
                exoplayerContentDuration,
                playVideo,
                isPurchaseNeeded,
                earlyAccessFinishDate,
                previewTime,
                isPreviewCompleted,
                parcel.readString()
            )
        }

        /**
         * Returns an array of nulls of the requested size, for callers that unparcel arrays of
         * this type.
         */
        override fun newArray(size: Int): Array<ExoNotificationData?> {
            return arrayOfNulls(size)
        }
    }

    // Two items are equal only when both id and uniqueId match, with null equal to null; all other
    // properties, such as playback position, are ignored. For example, the same id with uniqueIds
    // a1 and a2 gives false, while the same id with both uniqueIds null gives true.
    override fun equals(other: Any?): Boolean {
        return if(other is ExoNotificationData) other.id == this.id && other.uniqueId == this.uniqueId else false
    }

    // Uses id alone, which keeps equal objects on equal hashes because equals requires a matching
    // id. Items that share an id but differ in uniqueId land in the same bucket and are told apart
    // by equals. A null id hashes to 0.
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    // Lists all fifty constructor properties in declaration order, leaving out the derived getters
    // compImage, smallImage and hasAccessToVideo.
    override fun toString(): String {
        return "ExoNotificationData(id=$id, songUrl=$songUrl, title=$title, subTitle=$subTitle, image=$image, entityType=$entityType, pageSource=$pageSource, timeElapsed=$timeElapsed, duration=$duration, isPlaying=$isPlaying, priority=$priority, uniqueId=$uniqueId, description=$description, entitySubType=$entitySubType, isRadio=$isRadio, catalogId=$catalogId, catalogTitle=$catalogTitle, publishedAt=$publishedAt, artists=$artists, donationUrl=$donationUrl, source=$source, clipUrl=$clipUrl, genres=$genres, isDownloaded=$isDownloaded, startType=$startType, extraData=$extraData, userId=$userId, displayAds=$displayAds, contentNumber=$contentNumber, tags=$tags, isPremium=$isPremium, hasPurchased=$hasPurchased, isDownloadable=$isDownloadable, catalogImage=$catalogImage, videoUrl=$videoUrl, isVideoPremium=$isVideoPremium, showVideo=$showVideo, hasVideoAccess=$hasVideoAccess, prerollEnabled=$prerollEnabled, midrollEnabled=$midrollEnabled, isSubscriptionAvailable=$isSubscriptionAvailable, totalCuePoints=$totalCuePoints, displayAdsEnabled=$displayAdsEnabled, exoplayerContentDuration=$exoplayerContentDuration, playVideo=$playVideo, isPurchaseNeeded=$isPurchaseNeeded, earlyAccessFinishDate=$earlyAccessFinishDate, previewTime=$previewTime, isPreviewCompleted=$isPreviewCompleted, badge=$badge)"
    }


}
