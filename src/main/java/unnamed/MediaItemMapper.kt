/*
 * Turns the app's content, home-feed, live-room and radio-channel models into ExoNotificationData,
 * and turns that data into ExoPlayer MediaItems and media-session descriptions. The
 * notification-data builders return null when there is nothing to play, and they record premium
 * status on the caller's ExtraData as a side effect. toMediaItem fills a metadata Bundle, picks a
 * downloaded or streamed source and then runs applyAdTags. applyAdTags adds an ad tag URL to the
 * metadata extras and, when no cast session is connected, an AdsConfiguration. toMediaDescription
 * reads the shared PlaybackState pause flag and the item looked up by media id, so its output
 * changes with playback state.
 */
package unnamed

import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import java.util.UUID
import noice.app.BaseApplication
import noice.app.enums.Priority
import noice.app.exoplayer.BasePlayerActivity
import noice.app.exoplayer.cast.CastManager
import noice.app.model.ExoNotificationData
import noice.app.model.ExtraData
import noice.app.model.ImageMeta
import noice.app.model.appconfig.AdConfig
import noice.app.model.user.User
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.media.model.Community
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.utils.PrefUtils

/**
 * Holds no state of its own; each method reads its inputs, PrefUtils, the download tracker,
 * CastManager and PlaybackState at the time of the call.
 */
object MediaItemMapper {
    /**
     * Returns the first stored ad config whose entityType equals the given subtype, or null when
     * no configs are stored or none match. applyAdTags passes a null subtype here as the text
     * "null".
     */
    fun findAdConfig(entitySubType: String): AdConfig? {
        return PrefUtils.getAdConfigs()?.find {
            it.entityType == entitySubType
        }
    }

    /**
     * Appends each user's display name followed by ", ", then deletes the comma of the last
     * separator; null or empty input gives "".
     */
    private fun joinDisplayNames(users: ArrayList<User>?): String {
        val builder = StringBuffer()
        if (!users.isNullOrEmpty()) {
            for (s in users) {
                builder.append(s.displayName)
                builder.append(", ")
            }
            // Only reached when at least one name was appended, so lastIndexOf finds the last
            // separator and never returns -1.
            val i = builder.lastIndexOf(", ")
            builder.deleteCharAt(i)
        }
        return builder.toString()
    }

    /**
     * Rebuilds a Content from notification data so it can be handled like a fetched item. Every
     * field that ExoNotificationData does not carry is filled with null, "", false or 0.
     */
    fun buildContent(data: ExoNotificationData?, catalog: Community?): Content {
        // Replaces a null markedAsPlayed on the supplied catalog with false; a null catalog is
        // left alone.
        catalog?.markedAsPlayed = (catalog?.markedAsPlayed ?: false)
        return Content(
            data?.catalogId,
            data?.entitySubType,
            null,
            data?.description,
            data?.duration,
            data?.id,
            data?.image,
            ImageMeta(data?.image, data?.image, data?.image, ""),
            false,
            catalog,
            null,
            null,
            data?.genres,
            null,
            null,
            "",
            data?.publishedAt,
            "",
            "",
            "",
            data?.title,
            null,
            data?.source,
            "",
            data?.songUrl,
            data?.catalogTitle ?: ("" + data?.subTitle),
            data?.contentNumber,
            null,
            "",
            data?.entityType,
            0,
            data?.isPremium,
            data?.hasPurchased,
            data?.isDownloadable,
            null,
            null,
            null,
            data?.videoUrl,
            true,
            null,
            null,
            null,
            false,
            null,
            null,
            entitySubType = data?.entitySubType,
            displayAds = data?.displayAds,
            isVideoPremium = data?.isVideoPremium,
            showVideo = data?.showVideo,
            hasVideoAccess = data?.hasVideoAccess,
            prerollEnabled = data?.prerollEnabled,
            midrollEnabled = data?.midrollEnabled,
            displayAdsEnabled = data?.displayAdsEnabled,
            isSubscriptionAvailable = data?.isSubscriptionAvailable,
            previewTime = data?.previewTime,
            badge = data?.badge,
        ).apply {
            // Sets the catalog property after construction to a Channel made only from the
            // notification data's catalog id, title, subtype and ad flags.
            this.catalog =
                Channel(
                    data?.catalogId,
                    data?.catalogTitle,
                    0,
                    "",
                    data?.entitySubType,
                    null,
                    null,
                    "",
                    "",
                    null,
                    null,
                    null,
                    null,
                    null,
                    displayAds = data?.displayAds,
                    htmlDescription = "",
                    prerollEnabled = data?.prerollEnabled,
                    midrollEnabled = data?.midrollEnabled,
                    displayAdsEnabled = data?.displayAdsEnabled,
                )
        }
    }

    /**
     * Maps a radio channel to playable data. The stream URL is the contact's wowzaUrl, or "" when
     * there is no contact. Elapsed time and duration are 0, the priority is PLAYING, entitySubType
     * is "radio" and isRadio is true. The subtitle is the hosts' names joined by joinDisplayNames.
     */
    fun Channel.channelToNotificationData(): ExoNotificationData {
        val id = this.id
        val contact = AppUtils.parseCatalogContact(this.data)
        val url = contact?.wowzaUrl ?: ""
        val description = this.description
        val title = this.title
        val image = this.imageMeta?.size500
        val timeElapsed = 0L
        val duration = 0L
        val priority = Priority.PLAYING.type
        val contentDescription = this.description.toString()
        val catalogId = this.id
        val catalogTitle = this.title
        val subTitle = joinDisplayNames(this.users)
        val displayAds = this.displayAds
        val prerollEnabled = this.prerollEnabled

        // The fifth to ninth positional arguments are entity type, page source, elapsed time and
        // duration, as in the other builders, so "content" and "Radio Player" fill the entity type
        // and page source slots.
        return ExoNotificationData(
            id,
            url,
            title,
            subTitle,
            image,
            "content",
            "Radio Player",
            timeElapsed,
            duration,
            priority = priority,
            description = contentDescription,
            entitySubType = "radio",
            isRadio = true,
            catalogId = catalogId,
            catalogTitle = catalogTitle,
            source = source,
            displayAds = displayAds,
            contentNumber = null,
            isPremium = null,
            hasPurchased = null,
            isDownloadable = null,
            videoUrl = null,
            isVideoPremium = null,
            showVideo = null,
            hasVideoAccess = null,
            prerollEnabled = prerollEnabled,
            midrollEnabled = midrollEnabled,
            isSubscriptionAvailable = false,
            totalCuePoints = meta?.cuePointsCount,
            displayAdsEnabled = displayAdsEnabled,
            earlyAccessFinishDate = null,
            previewTime = 0L,
            badge = null,
        )
    }

    /**
     * Returns null when the home item has no URL. Otherwise it records premium status on extraData
     * and copies the item's fields, with catalog fields taken from the nested catalog. isPremium,
     * hasPurchased and isDownloadable are left null here.
     */
    fun homeContentToNotificationData(
        data: HomeContent,
        priority: Int,
        pageSource: String?,
        extraData: ExtraData?,
    ): ExoNotificationData? {
        val url = data.url
        return if (url != null) {
            // Resume position: 0 when the duration is unknown or when the saved position equals
            // the duration, so a finished item starts over. Otherwise the saved position is used,
            // or 0 if there is none. For example, duration 300 with elapsed 300 gives 0, while
            // elapsed 120 gives 120.
            val timeElapsed = when (data.duration) {
                null -> 0L
                data.meta?.timeElapsed -> 0L
                else -> data.meta?.timeElapsed ?: 0L
            }
            // Runs before the data object is built, so the ExtraData passed in already carries the
            // flag.
            extraData?.isContentPremium = data.isPremium == true

            ExoNotificationData(
                data.id,
                url,
                data.title,
                data.seasonName,
                data.imageMeta?.size500,
                data.entityType,
                pageSource,
                timeElapsed,
                data.duration,
                priority = priority,
                entitySubType = data.category,
                catalogId = data.catalog?.id.toString(),
                catalogTitle = data.catalog?.title,
                publishedAt = data.publishedAt,
                donationUrl = AppUtils.parseCatalogContact(data.catalog?.data)?.donationUrl,
                source = data.catalog?.source,
                genres = data.catalog?.genres,
                extraData = extraData,
                displayAds = data.displayAds,
                contentNumber = data.contentNumber,
                tags = data.tags,
                isPremium = null,
                hasPurchased = null,
                isDownloadable = null,
                catalogImage = data.catalog?.imageMeta?.size500,
                videoUrl = data.videoUrl,
                isVideoPremium = data.isVideoPremium,
                showVideo = data.showVideo,
                hasVideoAccess = data.hasVideoAccess,
                prerollEnabled = data.prerollEnabled,
                midrollEnabled = data.midrollEnabled,
                isSubscriptionAvailable = false,
                totalCuePoints = data.meta?.cuePointsCount,
                displayAdsEnabled = data.displayAdsEnabled,
                earlyAccessFinishDate = data.earlyAccessFinishDate,
                previewTime = data.previewTime,
                badge = data.badge,
            )
        } else {
            null
        }
    }

    /**
     * Only recorded rooms can be played: a null recordingUrl gives null. The host's small image
     * and user name stand in for the artwork and catalog title. Elapsed time and duration are 0,
     * pre-roll and mid-roll are forced off, and the host's user id goes into userId.
     */
    fun liveRoomToNotificationData(
        room: LiveRoom,
        priority: Int,
        entityType: String,
        pageSource: String,
        extraData: ExtraData?,
    ): ExoNotificationData? {
        val userName = room.roomHost?.user?.userName
        val recordingUrl = room.data?.recordingUrl

        return if (recordingUrl != null) {
            ExoNotificationData(
                room.contentId,
                recordingUrl,
                room.title,
                "",
                room.roomHost?.user?.smallImage,
                entityType,
                pageSource,
                0L,
                0L,
                priority = priority,
                description = room.description.toString(),
                entitySubType = "livestream",
                catalogId = room.catalogId,
                catalogTitle = userName,
                publishedAt = room.createdAt,
                donationUrl = null,
                source = "",
                clipUrl = "",
                genres = ArrayList(),
                extraData = extraData,
                userId = room.roomHost?.user?.id,
                displayAds = room.displayAds,
                contentNumber = null,
                isPremium = null,
                hasPurchased = null,
                isDownloadable = null,
                videoUrl = null,
                isVideoPremium = null,
                showVideo = null,
                hasVideoAccess = null,
                prerollEnabled = false,
                midrollEnabled = false,
                isSubscriptionAvailable = false,
                totalCuePoints = 0,
                earlyAccessFinishDate = null,
                previewTime = 0L,
                badge = null,
            )
        } else {
            null
        }
    }

    /**
     * A content item is playable when it has a non-empty URL or when isLocal is set; otherwise the
     * result is null. Elapsed time follows the same rule as homeContentToNotificationData. Catalog
     * fields are resolved through fallbacks before the data is built.
     */
    fun contentToNotificationData(
        content: Content,
        priority: Int = Priority.AUTOMATIC.type,
        entityType: String,
        pageSource: String,
        extraData: ExtraData? = null,
        isLocal: Boolean = false,
    ): ExoNotificationData? {
        return if (!content.url.isNullOrEmpty() || isLocal) {
            val timeElapsed = when (content.duration) {
                null -> 0L
                content.meta?.timeElapsed -> 0L
                else -> content.meta?.timeElapsed ?: 0L
            }
            // Catalog values win over the content's own fields when present
            val streamType: String? = when {
                !content.catalog?.type.isNullOrEmpty() -> content.catalog?.type
                !content.catalogType.isNullOrEmpty() -> content.catalogType
                else -> content.entitySubType
            }
            // Uses the catalog's title, then the content's own catalogTitle, and finally "", so
            // the result is never null.
            val channelName: String? = when {
                !content.catalog?.title.isNullOrEmpty() -> content.catalog?.title
                !content.catalogTitle.isNullOrEmpty() -> content.catalogTitle
                else -> ""
            }
            // Uses the nested catalog's id when it is non-empty, otherwise the content's
            // catalogId, which may be null.
            val channelId: String? = if (!content.catalog?.id.isNullOrEmpty()) {
                content.catalog?.id
            } else {
                content.catalogId
            }
            // Copies the content's own genres into a new list when present; otherwise it shares
            // the catalog's list, which may be null.
            val genres: ArrayList<Genre>? = if (!content.genres.isNullOrEmpty()) {
                ArrayList(content.genres ?: ArrayList())
            } else {
                content.catalog?.genres
            }
            // Only for livestreams that have at least one user: the first user's id becomes the
            // userId of the notification data.
            val twitterName =
                if (streamType == "livestream" && !content.users.isNullOrEmpty()) {
                    content.users?.get(0)?.id.toString()
                } else {
                    null
                }

            // Records premium status on the caller's ExtraData before building, as the
            // home-content builder does.
            extraData?.isContentPremium = content.isPremium == true

            ExoNotificationData(
                content.id,
                content.url.toString(),
                content.title,
                content.seasonName,
                content.imageMeta?.size500,
                entityType,
                pageSource,
                timeElapsed,
                content.duration,
                priority = priority,
                description = content.description.toString(),
                entitySubType = streamType,
                isRadio = streamType == "radio",
                catalogId = channelId,
                catalogTitle = channelName,
                publishedAt = content.publishedAt,
                donationUrl = AppUtils.parseCatalogContact(content.catalog?.data)?.donationUrl,
                source = content.catalog?.source ?: content.source ?: "",
                clipUrl = content.clipUrl,
                genres = genres,
                extraData = extraData,
                userId = twitterName,
                displayAds = content.displayAds,
                contentNumber = content.contentNumber,
                tags = content.tags,
                isPremium = content.isPremium,
                hasPurchased = content.hasPurchased,
                isDownloadable = content.isDownloadable,
                catalogImage = content.catalog?.imageMeta?.size500,
                videoUrl = content.videoUrl,
                isVideoPremium = content.isVideoPremium,
                showVideo = content.showVideo,
                hasVideoAccess = content.hasVideoAccess,
                prerollEnabled = content.prerollEnabled,
                midrollEnabled = content.midrollEnabled,
                isSubscriptionAvailable = content.isSubscriptionAvailable,
                totalCuePoints = content.meta?.cuePointsCount,
                displayAdsEnabled = content.displayAdsEnabled,
                isPurchaseNeeded = content.isPurchaseNeeded(),
                earlyAccessFinishDate = content.earlyAccessFinishDate,
                previewTime = content.previewTime,
                badge = content.badge,
            )
        } else {
            null
        }
    }

    /**
     * The extension runs from the last '.' to the end. "song.mp3" gives ".mp3", "a.b.mp3" gives
     * ".mp3", and a path without a dot gives "".
     */
    private fun getFileExtension(path: String): String {
        var extension = ""
        val i = path.lastIndexOf('.')
        if (i != -1) {
            extension = path.substring(i)
        }
        return extension
    }

    /**
     * Compares only the text from the last '.' with a fixed table, and the comparison is
     * case-sensitive. For example, "ep/1.m3u8" gives "application/x-mpegURL", ".mp4" maps to an
     * audio type, and a path with no dot or an unlisted extension falls back to "audio/wav".
     */
    fun getMimeType(path: String): String {
        return when {
            getFileExtension(path) == ".aac" -> "audio/aac"
            getFileExtension(path) == ".flac" -> "audio/flac"
            getFileExtension(path) == ".aiff" -> "audio/aiff"
            getFileExtension(path) == ".aif" -> "audio/aiff"
            getFileExtension(path) == ".mka" -> "audio/x-matroska"
            getFileExtension(path) == ".mkv" -> "video/x-matroska"
            getFileExtension(path) == ".ogg" -> "audio/ogg"
            getFileExtension(path) == ".mp2" -> "audio/mpeg"
            getFileExtension(path) == ".mp3" -> "audio/mpeg"
            getFileExtension(path) == ".mp4" -> "audio/mp4"
            getFileExtension(path) == ".amr" -> "audio/AMR"
            getFileExtension(path) == ".m3u8" -> "application/x-mpegURL"
            getFileExtension(path) == ".3gpp" -> "audio/3gpp"
            else -> "audio/wav"
        }
    }

    // Builds the targeted ad tag URL and attaches it to the media item
    private fun MediaItem.Builder.applyAdTags(
        data: ExoNotificationData,
        isDownloaded: Boolean,
        baseAdTagUri: String?,
        adsQueryParameters: String? = null,
        catalog: Pair<Int, Int>? = null,
        videoManifestData: Pair<Boolean, Boolean>? = null,
        mediaMetaData: MediaMetadata,
    ): MediaItem.Builder {

        // Everything below runs only when isDownloaded is true; otherwise the builder is returned
        // unchanged.
        if (isDownloaded) {
            // The ad config is matched on the item's subtype, and its adsQueryParams become the
            // query string of the ad URL.
            val adConfig = findAdConfig(data.entitySubType.toString())
            // The app_state label is "background" while BasePlayerActivity reports itself active
            // and "foreground" otherwise.
            val appState = if (BasePlayerActivity.isPlayerActive()) {
                "background"
            } else {
                "foreground"
            }
            // Targeting labels are written as key:value and then joined with commas into one ttag
            // parameter. Each genre and each tag gets its own prefixed label, and empty or missing
            // fields are skipped.
            val ttagData = ArrayList<String>()
            if (!data.entitySubType.isNullOrEmpty()) {
                ttagData.add("c_vertical:${data.entitySubType}")
            }
            if (!data.source.isNullOrEmpty()) {
                ttagData.add("c_source:${data.source}")
            }
            data.genres?.joinToString(",") { "c_genre:${it.name}" }?.takeIf { it.isNotEmpty() }?.let { label ->
                ttagData.add(label)
            }
            data.tags?.joinToString(",") { "c_tag:$it" }?.takeIf { it.isNotEmpty() }?.let { label ->
                ttagData.add(label)
            }
            ttagData.add("app_state:$appState")
            if (!data.catalogTitle.isNullOrEmpty()) {
                ttagData.add("c_catalog:${data.catalogTitle}")
            }
            if (!data.catalogId.isNullOrEmpty()) {
                ttagData.add("c_catalog_id:${data.catalogId}")
            }

            // Collects the non-null tritonGenreId of each genre as a comma list for the iab-v2-cat
            // parameter; the parameter is skipped when the list is empty.
            val adsId = data.genres?.mapNotNull { it.tritonGenreId }?.joinToString(",")

            // When adsQueryParameters is non-empty, the content id is appended to it, followed by
            // "?" and the config's query params. For example, "P" with id "42" and params "a=1"
            // gives "P42?a=1". Parameters added later are appended to this query.
            val adUriBuilder = Uri.parse(
                (if (!adsQueryParameters.isNullOrEmpty()) adsQueryParameters + data.id else adsQueryParameters) +
                    "?" + adConfig?.adsQueryParams,
            ).buildUpon()
            if (!adsId.isNullOrEmpty()) {
                adUriBuilder.appendQueryParameter("iab-v2-cat", adsId)
            }
            val ttag = ttagData.joinToString(",")
            if (ttag.isNotEmpty()) {
                adUriBuilder.appendQueryParameter("ttag", ttag)
            }
            // The first element of videoManifestData is sent as prerollEnabled and the second as
            // midrollEnabled.
            adUriBuilder.appendQueryParameter("prerollEnabled", videoManifestData?.first.toString())
            adUriBuilder.appendQueryParameter("midrollEnabled", videoManifestData?.second.toString())
            // When a catalog pair is given, its first element is sent as listeningTime and its
            // second as contentListenedCount.
            if (catalog != null) {
                adUriBuilder.appendQueryParameter("listeningTime", catalog.first.toString())
                adUriBuilder.appendQueryParameter("contentListenedCount", catalog.second.toString())
            }
            val adUri = adUriBuilder.build()
            // AdProxyServer wraps the built ad URI together with baseAdTagUri, and the wrapped URL
            // is what is stored and used below.
            val finalUrl = AdProxyServer.buildProxyUri(baseAdTagUri, adUri)

            // Writes adTagUrl into the extras Bundle returned by the metadata; nothing is written
            // when the metadata has no extras.
            val bundle: Bundle? = mediaMetaData.extras
            bundle?.putString("adTagUrl", finalUrl.toString())

            mediaMetaData.buildUpon()
                .setExtras(bundle)

            // Sets the metadata on this builder again, after the extras Bundle has been written
            // to.
            setMediaMetadata(mediaMetaData)

            // An AdsConfiguration with a fresh random ads id is attached only while no cast
            // session is connected.
            if (CastManager.isConnected().isFalse()) {
                setAdsConfiguration(
                    MediaItem.AdsConfiguration.Builder(finalUrl)
                        .setAdsId(UUID.randomUUID())
                        .build(),
                )
            }
        }

        return this
    }

    /**
     * Builds the player item for one entry. The metadata Bundle carries the ids, titles, stream
     * type and timing under fixed keys. For downloaded data with a matching download request, it
     * returns an item built from that request. Otherwise it builds a streamed item from mediaUrl.
     * Both paths pass through applyAdTags.
     */
    fun toMediaItem(
        data: ExoNotificationData,
        mediaUrl: String?,
        isDownloaded: Boolean,
        baseAdTagUri: String?,
        adsQueryParameters: String?,
        catalog: Pair<Int, Int>?,
        videoManifestData: Pair<Boolean, Boolean>?,
    ): MediaItem {

        val metadataBundle = Bundle().apply {
            // MEDIA_UNIQUE_ID is the key that getMediaUniqueId reads back from a MediaItem.
            putString("MEDIA_UNIQUE_ID", data.uniqueId)
            putString("contentId", data.id)
            putString("imageUrl", data.image)
            putString("catalogId", data.catalogId)
            putString("catalogTitle", data.catalogTitle)
            putString("contentTitle", data.title)
            putString("vertical", data.entitySubType)
            // The stream type comes from data.isDownloaded, not from the isDownloaded parameter;
            // only an explicit true gives "downloaded".
            putString(
                "streamType",
                when (data.isDownloaded.isTrue()) {
                    true -> "downloaded"
                    else -> "streamed"
                },
            )
            putString("catalogSource", data.source)
            putString("contentDuration", data.duration.toString())
            putString("source", data.pageSource)
            putString("elapsedTime", data.timeElapsed.toString())
            putString("previewTime", data.previewTime.toString())
        }

        val mediaMetaData = MediaMetadata.Builder()
            .setExtras(metadataBundle)
            .build()

        // The download request is looked up by the parsed mediaUrl. When there is no request, or
        // it yields no MediaItem, control falls through to the streaming path below.
        if (data.isDownloaded == true) {
            val downloadTracker = BaseApplication.serviceLocatorLazy.getDownloadTracker()
            Uri.parse(mediaUrl).let { uri ->
                downloadTracker.getDownloadRequest(uri)?.let { request ->
                    request.toMediaItem()?.let { downloadedMediaItem ->
                        return downloadedMediaItem.buildUpon()
                            .setMimeType(getMimeType(mediaUrl ?: ""))
                            .setMediaMetadata(mediaMetaData)
                            .let { builder ->
                                builder.applyAdTags(
                                    data,
                                    isDownloaded,
                                    baseAdTagUri,
                                    mediaMetaData = mediaMetaData,
                                )
                            }
                            .build()
                    }
                }
            }
        }

        // The media id is data.id as text; toMediaDescription later uses this id to look the entry
        // up again.
        val mediaItem = MediaItem.Builder()
            .setUri(mediaUrl)
            .setMimeType(getMimeType(mediaUrl ?: ""))
            .setMediaMetadata(mediaMetaData)
            .setMediaId(data.id.toString())
            .let {
                it.applyAdTags(
                    data,
                    isDownloaded,
                    baseAdTagUri,
                    adsQueryParameters,
                    catalog,
                    videoManifestData,
                    mediaMetaData,
                )
            }
            .build()

        return mediaItem
    }

    /**
     * Reads the MEDIA_UNIQUE_ID extra stored by toMediaItem. When the extras or the key are
     * missing, toString on null returns the text "null".
     */
    fun MediaItem.getMediaUniqueId(): String {
        return (this.mediaMetadata.extras?.getString("MEDIA_UNIQUE_ID")).toString()
    }

    /**
     * Builds the session description from the entry found by the item's mediaId, not from the
     * MediaItem's own metadata. A null item or an unknown id gives an empty id and the "..."
     * placeholders.
     */
    fun MediaItem?.toMediaDescription(): MediaDescriptionCompat {
        val itemId = this?.mediaId ?: ""
        val mediaItem = ListenerRegistry2.findById(itemId)
        // While PlaybackState.isPaused is set, the title and subtitle are replaced with "Iklan"
        // and the icon is dropped; otherwise the entry's title, subtitle and image are used.
        val mediaDescriptionCompatBuilder = MediaDescriptionCompat.Builder()
            .setMediaId(mediaItem?.id ?: "")
            .setMediaUri(
                if (!mediaItem?.songUrl.isNullOrEmpty()) Uri.parse(mediaItem?.songUrl) else null,
            )
            .setTitle(if (PlaybackState.isPaused) "Iklan" else mediaItem?.title ?: "...")
            .setSubtitle(if (PlaybackState.isPaused) "Iklan" else mediaItem?.subTitle ?: "")
            .setIconUri(
                if (mediaItem?.image.isNullOrEmpty()) {
                    null
                } else {
                    when {
                        PlaybackState.isPaused -> null
                        else -> Uri.parse(mediaItem?.image)
                    }
                },
            )

        // The same pause flag decides the title and artist extras: the artist is empty while
        // paused and is the catalog title, or "...", otherwise.
        val extras = Bundle()
        val isPaused = PlaybackState.isPaused
        extras.putString(
            MediaMetadataCompat.METADATA_KEY_TITLE,
            if (isPaused) "Iklan" else mediaItem?.title ?: "...",
        )
        extras.putString(
            MediaMetadataCompat.METADATA_KEY_ARTIST,
            if (isPaused) "" else mediaItem?.catalogTitle ?: "...",
        )

        mediaDescriptionCompatBuilder.setExtras(extras)

        return mediaDescriptionCompatBuilder.build()
    }
}
