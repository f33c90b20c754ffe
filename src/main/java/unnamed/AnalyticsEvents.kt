/*
 * Builds and sends analytics events through the AnalyticsSdkWrapper SDK, and keeps the SDK's user
 * profile and tags in line with the stored login state. Most track methods share one path:
 * addUserProperties starts an AttributeCollector with the current user's identity and app version,
 * the method adds fields read from a content, channel, live room, ad or share model, and track
 * sends the result. Missing values are mostly sent as empty strings, 0 or -1 instead of being left
 * out. The extractors often add the same key from two sources, the model and then the ExtraData.
 * The only state here comes from PrefUtils, TagRepository and AppUtils, which are read on every
 * call.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import com.google.gson.Gson
import com.moengage.core.Properties as AttributeCollector
import com.moengage.core.analytics.MoEAnalyticsHelper as AnalyticsSdkWrapper
import noice.app.BaseApplication
import noice.app.enums.Priority
import noice.app.model.AdEventCustom
import noice.app.model.ExoNotificationData
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.media.model.Share
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.utils.PrefUtils

/**
 * Stateless singleton, so its methods can be called from any screen or service without setup; each
 * call reads user data from PrefUtils again instead of caching it.
 */
object AnalyticsEvents {

    /**
     * Passes the value straight to the SDK with no null or empty filtering, unlike putProperty.
     */
    fun setUserProperty(context: Context, key: String, value: Any){
        AnalyticsSdkWrapper.setUserAttribute(context, key, value)
    }

    /**
     * Pushes profile attributes to the SDK. The logged-in branch sends the stored user's fields,
     * and the guest branch sends only the anonymous and guest ids, so a guest profile never
     * carries name, gender or location.
     */
    fun setUserProfile(context: Context, isLoggedIn: Boolean){
        if (isLoggedIn) {
            // PrefUtils.getUser() is called again for each field; a missing user or field becomes
            // an empty string rather than skipping the attribute.
            AnalyticsSdkWrapper.setUserAttribute(context, "userId", PrefUtils.getUser()?.id.orEmpty())
            AnalyticsSdkWrapper.setFirstName(context, PrefUtils.getUser()?.displayName.orEmpty())
            AnalyticsSdkWrapper.setUserName(context, PrefUtils.getUser()?.userName.orEmpty())
            AnalyticsSdkWrapper.setUserAttribute(context, "gender", PrefUtils.getUser()?.gender.orEmpty())
            AnalyticsSdkWrapper.setUserAttribute(context, "city", PrefUtils.getUser()?.location?.city.orEmpty())
            AnalyticsSdkWrapper.setUserAttribute(context, "state", PrefUtils.getUser()?.location?.state.orEmpty())
            AnalyticsSdkWrapper.setUserAttribute(context, "dob", PrefUtils.getUser()?.dob.orEmpty())
            // Genres with a null name are dropped, so two stored genres where one has no name
            // yield a one-element array.
            val selectedGenre = mutableListOf<String>()
            PrefUtils.getGenres()?.forEach {
                it.name?.let { name -> selectedGenre.add(name) }
            }
            val arrayGenre = selectedGenre.toTypedArray()
            // The attribute is set only when at least one name survives, so an empty or null genre
            // list leaves the SDK's previous value in place.
            if (selectedGenre.isNotEmpty()) {
                AnalyticsSdkWrapper.setUserAttribute(
                    context,
                    "selectedGenres",
                    arrayGenre
                )
            }
        } else {
            // For guests, the stored app key is sent as the anonymous id, and both ids fall back
            // to empty strings.
            AnalyticsSdkWrapper.setUserAttribute(context, "moe_anonymous_id", AppUtils.getStoredAppKey().orEmpty())
            AnalyticsSdkWrapper.setUserAttribute(context, "guestUserId", PrefUtils.getGuestUserId().orEmpty())
        }

    }

    /**
     * Replaces the whole tag set instead of merging with it.
     */
    fun setTags(tagSet: Set<String>?) {
        with(TagRepository) {
            // Clearing comes first so tags from an earlier call do not survive; a null set
            // therefore leaves the repository empty.
            getTags().clear()
            tagSet?.let { getTags().addTags(it) }
        }
    }

    /**
     * Sets the SDK's unique id for the user; it does not touch the profile attributes set by
     * setUserProfile.
     */
    fun identifyUser(context: Context, userId: String) {
        AnalyticsSdkWrapper.setUniqueId(context, userId)
    }

    /**
     * Mutates and returns the collector it is given, so a caller's own collector gains these keys.
     * Every tracked event except trackEvent goes through here first, which puts identity fields
     * ahead of event-specific ones.
     */
    fun addUserProperties(attributes: AttributeCollector = AttributeCollector()): AttributeCollector = attributes.apply {
        // Login state is checked on each call, so the same code sends profile fields or the
        // anonymous id depending on the moment of the event.
        if (PrefUtils.isLoggedIn()) {
            addAttribute("userId", PrefUtils.getUser()?.id.orEmpty())
            addAttribute("userName", PrefUtils.getUser()?.userName.orEmpty())
            addAttribute("displayName", PrefUtils.getUser()?.displayName.orEmpty())
            addAttribute("gender", PrefUtils.getUser()?.gender.orEmpty())
            addAttribute("city", PrefUtils.getUser()?.location?.city.orEmpty())
            addAttribute("state", PrefUtils.getUser()?.location?.state.orEmpty())
            addAttribute("dob", PrefUtils.getUser()?.dob.orEmpty())
        } else {
            // Unlike setUserProfile, the stored app key is added as returned, without orEmpty.
            addAttribute("moe_anonymous_id", AppUtils.getStoredAppKey())
        }
        // Added on both branches, so every event built from this method carries the fixed version
        // string.
        addAttribute("app version name", "3.43.2")
    }

    /**
     * Non-extension entry point for callers that cannot use the extension syntax; it only
     * delegates.
     */
    fun putProperty(attributes: AttributeCollector, key: String, value: Any?) = attributes.putProperty(key, value)

    // Skips null, empty strings and empty lists; non-empty lists are stored as JSON.
    @JvmName("putPropertyOn")
    fun AttributeCollector.putProperty(key: String, value: Any?) = apply {
        // A blank string "" is dropped here, but a whitespace-only string such as " " is kept.
        if (value == null || (value is String && value.isEmpty())) return@apply
        // Lists are handled apart because they are stored as a JSON string instead of being passed
        // to addAttribute as a list.
        when (value is List<*>) {
            // The cast is only used for isEmpty; for example listOf("a","b") is stored as the text
            // ["a","b"], and any non-list value such as a number or Boolean is added unchanged.
            true -> if ((value as List<Any>).isEmpty()) return@apply else addAttribute(key, Gson().toJson(value))
            else -> addAttribute(key, value)
        }
    }

    /**
     * Sends an ad playback event. Ad fields come from adDetails and content fields from
     * exoNotificationData, and either may be null.
     */
    fun trackAdEvent(
        context: Context,
        eventName: String,
        adDetails: AdEventCustom?,
        exoNotificationData: ExoNotificationData?,
        mediaSubType: String?
    ) {
        // The ad config is looked up by the entity subtype, with an empty string when there is
        // none; its url feeds the "ad url" attribute.
        val adConfig = MediaItemMapper.findAdConfig(exoNotificationData?.entitySubType.orEmpty())
        val attributes = addUserProperties().apply {
            addAttribute("ad id", adDetails?.ad?.adId ?: "")
            addAttribute("ad duration", adDetails?.ad?.duration ?: 0.0)
            addAttribute("ad url", adConfig?.url ?: "")
            // String templates turn a null into the text "null", so this attribute, the content
            // id, ad count and ad position read "null" when their source is missing.
            addAttribute("vertical", "${exoNotificationData?.entitySubType}")
            addAttribute("content id", "${exoNotificationData?.id}")
            addAttribute("content title", exoNotificationData?.title.orEmpty())
            addAttribute("content duration", exoNotificationData?.duration ?: 0L)
            addAttribute("catalog id", exoNotificationData?.catalogId.orEmpty())
            addAttribute("catalog title", exoNotificationData?.catalogTitle.orEmpty())
            addAttribute("catalog source", exoNotificationData?.source.orEmpty())
            addAttribute("ad media type", mediaSubType.orEmpty())
            // The roll type is taken from the pod index by AppUtils.getAdRollType, and a null
            // result is sent as an empty string.
            addAttribute("ad type", AppUtils.getAdRollType(adDetails?.ad?.adPodInfo?.podIndex).orEmpty())
            // Added as-is, so a missing pod info passes a null value to the collector.
            addAttribute("ad start time", adDetails?.ad?.adPodInfo?.timeOffset)
            addAttribute("no of ads", "${adDetails?.ad?.adPodInfo?.totalAds}")
            addAttribute("ad position", "${adDetails?.ad?.adPodInfo?.adPosition}")
        }
        track(context, eventName, attributes)
    }

    /**
     * Sends the event with no attributes at all; unlike the other methods it does not add user
     * properties.
     */
    fun trackEvent(context: Context, eventName: String) {
        track(context, eventName, null)
    }

    /**
     * Adds user properties into the caller's collector before sending, so reusing one collector
     * for several events adds the identity keys to it again each time.
     */
    fun trackEventWithProperties(
        context: Context,
        eventName: String,
        properties: AttributeCollector
    ) {
        addUserProperties(properties)
        track(context, eventName, properties)
    }

    /**
     * Copies every bundle entry into a collector that already holds the user properties.
     */
    fun trackBundleEvent(context: Context, eventName: String, bundle: Bundle) {
        val attributes = addUserProperties().apply {
            // Bundle entries are added after the user fields, so a bundle key such as "userId" is
            // added a second time after the one from addUserProperties.
            bundle.keySet().forEach {
                // Values are passed in their raw bundle type without the filtering that
                // putProperty applies.
                it?.let { key -> addAttribute(key, bundle[key]) }
            }
        }
        track(context, eventName, attributes)
    }

    /**
     * Sends one optional string property plus the user properties.
     */
    fun trackSingleProperty(
        context: Context,
        eventName: String,
        propertyKey: String,
        propertyValue: String?
    ) {
        val attributes = addUserProperties(AttributeCollector()).apply {
            // A null or empty value leaves the property out rather than sending an empty string.
            if (propertyValue != null && propertyValue.isNotEmpty()) {
                addAttribute(propertyKey, propertyValue)
            }
        }
        // Goes to the SDK directly instead of through track; the result is the same because the
        // collector is never null here.
        AnalyticsSdkWrapper.trackEvent(context, eventName, attributes)
    }

    /**
     * Sends a content (episode-level) event. When content is null only the user properties are
     * sent, and extraData is then ignored as well.
     */
    fun trackContentEvent(
        context: Context,
        eventName: String,
        source: String?,
        destination: String?,
        content: Content?,
        extraData: ExtraData?
    ) {
        val attributes = addUserProperties(AttributeCollector()).apply {
            if (content != null) {
                // Vertical prefers the catalog's type, then the content's subtype, then an empty
                // string.
                addAttribute("vertical", content.catalog?.type ?: content.entitySubType ?: "")
                addAttribute("category", "content")
                // Catalog title and id prefer the flat fields on content over the nested catalog
                // object.
                addAttribute("catalog title", content.catalogTitle ?: content.catalog?.title ?: "")
                addAttribute("content title", content.title ?: "")
                addAttribute("catalog id", content.catalogId ?: content.catalog?.id ?: "")
                addAttribute("content id", content.id ?: "")
                // Genres are sent as a list of names with null names turned into empty strings,
                // e.g. two genres, one unnamed, give ["Drama", ""].
                addAttribute("genre", (content.genres ?: listOf()).map { it.name ?: "" })
                addAttribute("source", source ?: "")
                // The destination is stored under "segment name"; when extraData is present the
                // same key is added again from extraData.segmentName, as "source" is.
                addAttribute("segment name", destination ?: "")
                addAttribute("catalog source", content.source ?: content.catalog?.source ?: "")
                addAttribute("created at", content.publishedAt ?: "")
                if (extraData != null) {
                    addAttribute("segment id", extraData.segmentId ?: "")
                    addAttribute("segment name", extraData.segmentName ?: "")
                    // Positions default to -1 rather than 0 so that a missing value differs from
                    // the first position.
                    addAttribute("segment position", extraData.segmentPosition ?: -1)
                    addAttribute("entity position", extraData.entityPosition ?: -1)
                    addAttribute("search Term", extraData.searchTerm ?: "")
                    addAttribute("source", extraData.source ?: "")
                    addAttribute("content link", extraData.contentLink ?: "")
                    addAttribute("catalog link", extraData.catalogLink ?: "")
                    addAttribute("is content premium", extraData.isContentPremium ?: "")
                }
            }
        }
        track(context, eventName, attributes)
    }

    /**
     * Sends a playback-stopped event for the item described by exoNotificationData, enriched with
     * listing context from extraData.
     */
    fun trackPlaybackStop(
        context: Context,
        eventName: String,
        duration: String?,
        percentage: String?,
        trackControl: Int?,
        exoNotificationData: ExoNotificationData?,
        extraData: ExtraData?
    ) {
        val attributes = addUserProperties(AttributeCollector()).apply {
            addAttribute("vertical", exoNotificationData?.entitySubType.orEmpty())
            addAttribute("catalog title", exoNotificationData?.catalogTitle.orEmpty())
            addAttribute("content title", exoNotificationData?.title.orEmpty())
            addAttribute("catalog id", exoNotificationData?.catalogId.orEmpty())
            addAttribute("content id", exoNotificationData?.id.orEmpty())
            // Built with a template, so a missing duration is sent as the text "null".
            addAttribute("content duration", "${exoNotificationData?.duration}")
            // The page source is lower-cased before sending; extraData.source, if given, is added
            // again under the same key later.
            addAttribute("source", exoNotificationData?.pageSource?.lowercase() ?: "")
            addAttribute("genre", (exoNotificationData?.genres ?: listOf()).map { it.name ?: "" })
            addAttribute("catalog source", exoNotificationData?.source.orEmpty())
            // Only an explicit true counts as downloaded, so null data or a null flag reports
            // "streamed".
            if (exoNotificationData?.isDownloaded == true) {
                addAttribute("stream type", "downloaded")
            } else {
                addAttribute("stream type", "streamed")
            }
            // The network type is read from the value returned by BaseApplication.getTag().
            addAttribute("network type", NetworkUtils.getNetworkType(BaseApplication.getTag()))
            // The duration argument is stored as "stop time", percentage as "duration played", and
            // trackControl as "percentage listened" with 0 when null.
            addAttribute("stop time", duration.orEmpty())
            addAttribute("duration played", percentage.orEmpty())
            addAttribute("percentage listened", trackControl ?: 0)
            // Only a start type equal to Priority.MANUAL.type gives "manual"; any other value,
            // including null data, reports "autoplay".
            if (exoNotificationData?.startType == Priority.MANUAL.type) {
                addAttribute("start type", "manual")
            } else {
                addAttribute("start type", "autoplay")
            }
            addAttribute("created at", exoNotificationData?.publishedAt.orEmpty())
            // Unlike trackContentEvent, extraData is applied even when the playback data is null;
            // this block also adds "similar catalog".
            if (extraData != null) {
                addAttribute("segment id", extraData.segmentId ?: "")
                addAttribute("segment name", extraData.segmentName ?: "")
                addAttribute("segment position", extraData.segmentPosition ?: -1)
                addAttribute("entity position", extraData.entityPosition ?: -1)
                addAttribute("search Term", extraData.searchTerm ?: "")
                addAttribute("similar catalog", extraData.similarCatalog ?: "")
                addAttribute("source", extraData.source ?: "")
                addAttribute("content link", extraData.contentLink ?: "")
                addAttribute("catalog link", extraData.catalogLink ?: "")
                addAttribute("is content premium", extraData.isContentPremium ?: "")
            }
        }
        track(context, eventName, attributes)
    }

    /**
     * Sends a playback-started event with the same fields as trackPlaybackStop, except that the
     * timestamp goes to "start time" and no stop or progress fields are added.
     */
    fun trackPlaybackStart(
        context: Context,
        eventName: String,
        timeStamp: String?,
        exoNotificationData: ExoNotificationData?,
        extraData: ExtraData?
    ) {
        val attributes = addUserProperties(AttributeCollector()).apply {
            addAttribute("vertical", exoNotificationData?.entitySubType.orEmpty())
            addAttribute("catalog title", exoNotificationData?.catalogTitle.orEmpty())
            addAttribute("content title", exoNotificationData?.title.orEmpty())
            addAttribute("catalog id", exoNotificationData?.catalogId.orEmpty())
            addAttribute("content id", exoNotificationData?.id.orEmpty())
            addAttribute("content duration", "${exoNotificationData?.duration}")
            addAttribute("source", exoNotificationData?.pageSource?.lowercase() ?: "")
            addAttribute("genre", (exoNotificationData?.genres ?: listOf()).map { it.name ?: "" })
            addAttribute("catalog source", exoNotificationData?.source.orEmpty())
            if (exoNotificationData?.isDownloaded == true) {
                addAttribute("stream type", "downloaded")
            } else {
                addAttribute("stream type", "streamed")
            }
            // Same network-type source as the stop event, so start and stop report it the same
            // way.
            addAttribute("network type", NetworkUtils.getNetworkType(BaseApplication.getTag()))
            addAttribute("start time", timeStamp.orEmpty())
            // Same manual-or-autoplay rule as trackPlaybackStop.
            if (exoNotificationData?.startType == Priority.MANUAL.type) {
                addAttribute("start type", "manual")
            } else {
                addAttribute("start type", "autoplay")
            }
            addAttribute("created at", exoNotificationData?.publishedAt.orEmpty())
            // Same extraData fields as the stop event, including "similar catalog".
            if (extraData != null) {
                addAttribute("segment id", extraData.segmentId ?: "")
                addAttribute("segment name", extraData.segmentName ?: "")
                addAttribute("segment position", extraData.segmentPosition ?: -1)
                addAttribute("entity position", extraData.entityPosition ?: -1)
                addAttribute("search Term", extraData.searchTerm ?: "")
                addAttribute("similar catalog", extraData.similarCatalog ?: "")
                addAttribute("source", extraData.source ?: "")
                addAttribute("content link", extraData.contentLink ?: "")
                addAttribute("catalog link", extraData.catalogLink ?: "")
                addAttribute("is content premium", extraData.isContentPremium ?: "")
            }
        }
        track(context, eventName, attributes)
    }

    /**
     * Sends a clip event. The clip is always treated as fully played: "duration played" repeats
     * the clip duration and "percentage listened" is fixed at 100.
     */
    fun trackClipListened(context: Context, eventName: String, clip: HomeContent) {
        val attributes = addUserProperties(AttributeCollector()).apply {
            addAttribute("clip title", clip.title.orEmpty())
            // The clip id is passed without an empty-string fallback.
            addAttribute("clip id", clip.id)
            addAttribute("clip duration", "${clip.duration}")
            addAttribute(
                "catalog title",
                clip.content?.catalog?.title.orEmpty()
            )
            addAttribute("content title", clip.content?.title.orEmpty())
            addAttribute("catalog id", clip.content?.catalog?.id.orEmpty())
            addAttribute("content id", clip.content?.id.orEmpty())
            addAttribute("catalog source", clip.content?.source.orEmpty())
            addAttribute("vertical", clip.content?.catalog?.type.orEmpty())
            // Genres come from the clip itself, while catalog and content fields come from
            // clip.content.
            addAttribute("genre", (clip.genres ?: listOf()).map { it.name ?: "" })
            addAttribute("duration played","${clip.duration}")
            addAttribute("percentage listened", 100)
            // Network type here is read from the passed context, not from
            // BaseApplication.getTag().
            addAttribute("network type", NetworkUtils.getNetworkType(context))
        }
        track(context, eventName, attributes)
    }

    /**
     * Builds exactly the same attributes as trackClipListened; only the event name passed by the
     * caller tells the two apart.
     */
    fun trackClipCompleted(context: Context, eventName: String, clip: HomeContent) {
        val attributes = addUserProperties(AttributeCollector()).apply {
            addAttribute("clip title", clip.title.orEmpty())
            addAttribute("clip id", clip.id)
            addAttribute("clip duration", "${clip.duration}")
            addAttribute(
                "catalog title",
                clip.content?.catalog?.title.orEmpty()
            )
            addAttribute("content title", clip.content?.title.orEmpty())
            addAttribute("catalog id", clip.content?.catalog?.id.orEmpty())
            addAttribute("content id", clip.content?.id.orEmpty())
            addAttribute("catalog source", clip.content?.source.orEmpty())
            addAttribute("vertical", clip.content?.catalog?.type.orEmpty())
            addAttribute("genre", (clip.genres ?: listOf()).map { it.name ?: "" })
            addAttribute("duration played","${clip.duration}")
            addAttribute("percentage listened", 100)
            // Same context-based network lookup as trackClipListened.
            addAttribute("network type", NetworkUtils.getNetworkType(context))
        }
        track(context, eventName, attributes)
    }

    /**
     * Sends a share event for either a catalog or a single content item, chosen by type.
     */
    fun trackShare(
        context: Context,
        eventName: String,
        vertical: String?,
        channel: String?,
        share: Share?,
        type: Int,
        nativeChannel: String? = null
    ) {
        val attributes = addUserProperties().apply {
            // Only an Instagram stories share that started in the media player is attributed to
            // "media player"; every other channel or origin reports "detail page".
            val isInstagramChannel =
                channel == "instagram_stories" && share?.isFromMediaPlayer == true
            val sourceName = when (isInstagramChannel) {
                true -> "media player"
                else -> "detail page"
            }
            addAttribute("vertical", vertical.orEmpty())
            addAttribute("source", sourceName)
            addAttribute("channel", channel.orEmpty())
            // Type 3 sends catalog fields from share.channel; any other type sends content fields
            // from share.content.
            if (type == 3) {
                addAttribute("category", "catalog")
                addAttribute("catalog title", share?.channel?.title.orEmpty())
                addAttribute("catalog id", share?.channel?.id.orEmpty())
                addAttribute("genre", (share?.channel?.genres ?: listOf()).map { it.name ?: "" })
                addAttribute("catalog source", share?.channel?.source.orEmpty())
                addAttribute("created at", share?.channel?.createdAt.orEmpty())
            } else {
                addAttribute("category", "content")
                // orEmpty binds only to the last operand, so the flat catalogTitle wins whenever
                // it is non-null, even if empty.
                addAttribute(
                    "catalog title",
                    share?.content?.catalogTitle ?: share?.content?.catalog?.title.orEmpty()
                )
                addAttribute("content title", share?.content?.title.orEmpty())
                addAttribute(
                    "catalog id", share?.content?.catalogId ?: share?.content?.catalog?.id.orEmpty()
                )
                addAttribute("content id", share?.content?.id.orEmpty())
                addAttribute("genre", (share?.content?.genres ?: listOf()).map { it.name ?: "" })
                addAttribute("catalog source", share?.content?.source.orEmpty())
                addAttribute("created at", share?.content?.createdAt.orEmpty())
            }
            // The native channel is sent only when given, so shares without one carry no such key.
            if (nativeChannel != null) {
                addAttribute("native channel", nativeChannel.orEmpty())
            }
            // The link id prefers the playback item's catalog id, then the content's, then the
            // nested catalog id; when all are null the link ends right after "catalog/".
            val id = share?.exoNotificationData?.catalogId ?: share?.content?.catalogId
            ?: share?.content?.catalog?.id.orEmpty()
            val catalogLink = "https://share.app.example/catalog/$id"
            // The content link is the share's deep link and falls back to an empty string.
            addAttribute("content link", share?.deepLink.orEmpty())
            addAttribute("catalog link", catalogLink)
        }
        track(context, eventName, attributes)
    }

    /**
     * Sends a leave-live-room event with a fixed stop trigger and optional listing context.
     */
    fun trackLiveRoomStop(context: Context, eventName: String, startTime: Long, room: LiveRoom, extraData: ExtraData? = null) {
        val attributes = addUserProperties(AttributeCollector()).apply {
            addAttribute("vertical", "live room")
            // Integer division, so startTime 65432 is sent as "65" and values under 1000 become
            // "0".
            addAttribute("duration played", "${startTime / 1000}")
            addAttribute("network type", NetworkUtils.getNetworkType(context))
            addAttribute("live room title", room.title.orEmpty())
            addAttribute("live room id", room.id.orEmpty())
            // Host name and id both come from roomHost.user, with empty strings when the host or
            // user is missing.
            addAttribute("live host username", room.roomHost?.user?.userName.orEmpty())
            addAttribute("live host user id", room.roomHost?.user?.id.orEmpty())
            addAttribute("live room schedule", room.scheduledTime.orEmpty())
            addAttribute("live stop trigger", "leave live room")
            // Only segment, position and search fields are copied from extraData, not source or
            // links.
            if (extraData != null) {
                addAttribute("segment id", extraData.segmentId ?: "")
                addAttribute("segment name", extraData.segmentName ?: "")
                addAttribute("segment position", extraData.segmentPosition ?: -1)
                addAttribute("entity position", extraData.entityPosition ?: -1)
                addAttribute("search Term", extraData.searchTerm ?: "")
            }
        }
        track(context, eventName, attributes)
    }

    /**
     * Sends a live room share event; the source is chosen by the same Instagram stories rule as
     * trackShare.
     */
    fun trackLiveRoomShare(context: Context, eventName: String, channel: String?, share: Share?, nativeChannel: String? = null) {
        val attributes = addUserProperties(AttributeCollector()).apply {
            val isInstagramChannel =
                channel == "instagram_stories" && share?.isFromMediaPlayer == true
            val sourceName = when (isInstagramChannel) {
                true -> "media player"
                else -> "detail page"
            }
            addAttribute("live room title", share?.liveRoom?.title.orEmpty())
            addAttribute("live room id", share?.liveRoom?.id.orEmpty())
            addAttribute("live host username", share?.liveRoom?.roomHost?.user?.userName.orEmpty())
            // The host id here comes from roomHost.userId, while the username comes from
            // roomHost.user.
            addAttribute("live host user id", share?.liveRoom?.roomHost?.userId.orEmpty())
            // The key is "live schedule", not the "live room schedule" used by the join and stop
            // events.
            addAttribute("live schedule", share?.liveRoom?.scheduledTime.orEmpty())
            addAttribute("source", sourceName)
            addAttribute("channel", channel.orEmpty())
            if (nativeChannel != null) {
                addAttribute("native channel", nativeChannel.orEmpty())
            }
        }
        track(context, eventName, attributes)
    }

    /**
     * Sends a catalog-level event. Channel fields are added only when the channel is present, but
     * extraData is applied either way.
     */
    fun trackChannelEvent(
        context: Context,
        eventName: String,
        source: String?,
        destination: String?,
        channel: Channel?,
        extraData: ExtraData?
    ) {
        val attributes = addUserProperties().apply {
            if (channel != null) {
                addAttribute("vertical", channel.type.orEmpty())
                addAttribute("category", "catalog")
                addAttribute("catalog title", channel.title.orEmpty())
                addAttribute("catalog id", channel.id.orEmpty())
                addAttribute("genre", (channel.genres ?: listOf()).map { it.name ?: "" })
                // Source and destination are added here and may be added again under the same keys
                // from extraData below.
                addAttribute("source", source.orEmpty())
                addAttribute("segment name", destination.orEmpty())
                addAttribute("catalog source", channel.source.orEmpty())
                addAttribute("created at", channel.createdAt.orEmpty())
            }
            // Outside the channel check, so a null channel with extraData still sends listing
            // context.
            if (extraData != null) {
                addAttribute("segment id", extraData.segmentId ?: "")
                addAttribute("segment name", extraData.segmentName ?: "")
                addAttribute("segment position", extraData.segmentPosition ?: -1)
                addAttribute("entity position", extraData.entityPosition ?: -1)
                addAttribute("search Term", extraData.searchTerm ?: "")
                addAttribute("similar catalog", extraData.similarCatalog ?: "")
                addAttribute("source", extraData.source ?: "")
                addAttribute("content link", extraData.contentLink ?: "")
                addAttribute("catalog link", extraData.catalogLink ?: "")
            }
        }
        track(context, eventName, attributes)
    }

    /**
     * Sends a radio program event. exoNotificationData is required, so every field here falls back
     * only on its own nulls.
     */
    fun trackRadioProgramEvent(
        context: Context,
        eventName: String,
        duration: String?,
        exoNotificationData: ExoNotificationData,
        extraData: ExtraData?
    ) {
        val attributes = addUserProperties(AttributeCollector()).apply {
            addAttribute("vertical", exoNotificationData.entitySubType.orEmpty())
            addAttribute("radio channel title", exoNotificationData.catalogTitle.orEmpty())
            addAttribute("radio program title", exoNotificationData.title.orEmpty())
            addAttribute("radio channel id", exoNotificationData.catalogId.orEmpty())
            addAttribute("radio program id", exoNotificationData.id.orEmpty())
            // Only the exact event name "listening ended" carries the played duration; any other
            // name, or different casing, leaves it out.
            if (eventName == "listening ended") {
                addAttribute("duration played", duration.orEmpty())
            }
            // Network type is read from the value returned by BaseApplication.getTag(), as in the
            // playback events.
            addAttribute("network type", NetworkUtils.getNetworkType(BaseApplication.getTag()))
            if (extraData != null) {
                addAttribute("segment id", extraData.segmentId ?: "")
                addAttribute("segment name", extraData.segmentName ?: "")
                addAttribute("segment position", extraData.segmentPosition ?: -1)
                addAttribute("entity position", extraData.entityPosition ?: -1)
                addAttribute("search Term", extraData.searchTerm ?: "")
                addAttribute("source", extraData.source ?: "")
                addAttribute("content link", extraData.contentLink ?: "")
                addAttribute("catalog link", extraData.catalogLink ?: "")
                addAttribute("is content premium", extraData.isContentPremium ?: "")
            }
        }
        track(context, eventName, attributes)
    }

    /**
     * Sends a radio channel event; a null channel still sends the three channel keys as empty
     * strings.
     */
    fun trackRadioChannelEvent(
        context: Context,
        eventName: String,
        channelDetail: Channel?,
        extraData: ExtraData?
    ) {
        val attributes = addUserProperties().apply {
            addAttribute("vertical", channelDetail?.type.orEmpty())
            addAttribute("radio channel title", channelDetail?.title.orEmpty())
            addAttribute("radio channel id", channelDetail?.id.orEmpty())
            // Copies extraData's segment, search, source and catalog-link fields, but not the
            // content link or premium flag.
            if (extraData != null) {
                addAttribute("segment id", extraData.segmentId ?: "")
                addAttribute("segment name", extraData.segmentName ?: "")
                addAttribute("segment position", extraData.segmentPosition ?: -1)
                addAttribute("entity position", extraData.entityPosition ?: -1)
                addAttribute("search Term", extraData.searchTerm ?: "")
                addAttribute("source", extraData.source ?: "")
                addAttribute("catalog link", extraData.catalogLink ?: "")
            }
        }
        track(context, eventName, attributes)
    }

    /**
     * Sends a radio share event with a fixed "radio" vertical, using the same source rule as the
     * other share methods.
     */
    fun trackRadioShare(
        context: Context,
        eventName: String,
        channel: String?,
        share: Share?,
        nativeChannel: String? = null
    ) {
        val attributes = addUserProperties().apply {
            val isInstagramChannel =
                channel == "instagram_stories" && share?.isFromMediaPlayer == true
            val sourceName = when (isInstagramChannel) {
                true -> "media player"
                else -> "detail page"
            }
            addAttribute("vertical", "radio")
            // Title and id come from share.channel and fall back to empty strings.
            addAttribute("radio title", share?.channel?.title.orEmpty())
            addAttribute("radio id", share?.channel?.id.orEmpty())
            addAttribute("source", sourceName)
            addAttribute("channel", channel.orEmpty())
            if (nativeChannel != null) {
                addAttribute("native channel", nativeChannel.orEmpty())
            }
        }
        track(context, eventName, attributes)
    }

    /**
     * Single exit point to the SDK for almost every method here; a null collector is replaced by
     * an empty one so the SDK never receives null.
     */
    fun track(context: Context, eventName: String, attributes: AttributeCollector?) {
        AnalyticsSdkWrapper.trackEvent(context, eventName, (attributes ?: AttributeCollector()))
    }

    /**
     * Sends a join-live-room event with the same room and host fields as trackLiveRoomStop but no
     * duration or stop trigger.
     */
    fun trackLiveRoomJoin(context: Context, eventName: String, room: LiveRoom, extraData: ExtraData?) {
        val attributes = addUserProperties(AttributeCollector()).apply {
            addAttribute("vertical", "live room")
            addAttribute("live room title", room.title.orEmpty())
            addAttribute("live room id", room.id.orEmpty())
            addAttribute("live host username", room.roomHost?.user?.userName.orEmpty())
            addAttribute("live host user id", room.roomHost?.user?.id.orEmpty())
            addAttribute("live room schedule", room.scheduledTime.orEmpty())
            // Network type is taken from the passed context, as in the stop event.
            addAttribute("network type", NetworkUtils.getNetworkType(context))
            // Same limited extraData fields as trackLiveRoomStop.
            if (extraData != null) {
                addAttribute("segment id", extraData.segmentId ?: "")
                addAttribute("segment name", extraData.segmentName ?: "")
                addAttribute("segment position", extraData.segmentPosition ?: -1)
                addAttribute("entity position", extraData.entityPosition ?: -1)
                addAttribute("search Term", extraData.searchTerm ?: "")
            }
        }
        track(context, eventName, attributes)
    }
}
