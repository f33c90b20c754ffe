/*
 * Turns app actions such as playback start, end and failure, radio, search, catalog, clip,
 * comment, room, ad and page views into Firebase Analytics events. Each log method fills a Bundle
 * through BundleUtils.put and passes it, with the event name, to the shared analytics instance.
 * Most of them also add the PrefUtils session id and the SessionTracker extend_session flag.
 * logSearchEvent copies a caller bundle, logEvent writes into the caller's own bundle, and the
 * rest start from an empty Bundle. Two setters write user properties instead. The three methods at
 * the end forward by position, so their targets' parameter order matters.
 */
package unnamed

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import noice.app.BaseApplication
import noice.app.exoplayer.cast.CastManager
import noice.app.model.AdEventCustom
import noice.app.model.ExoNotificationData
import noice.app.model.ExtraData
import noice.app.utils.PrefUtils

/**
 * A Kotlin object, so there is one instance. Its analytics field is created on first access, so
 * BaseApplication.getBaseAppContext() must return a usable context by then.
 */
object AnalyticsLogger {

    /**
     * Every event method sends through this one instance. setGuestUserProperties and
     * setUserProperties go through BaseApplication.getFirebaseAnalytics() instead.
     */
    val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(BaseApplication.getBaseAppContext())

    /**
     * Playlist event: entitySubType is written twice, as vertical and as entitySubType. The
     * nullable id, source and time arguments are passed to BundleUtils.put unchanged, so how a
     * null is stored is up to that helper.
     */
    fun logPlaylistEvent(
        entitySubType: String,
        entityId: String?,
        catalogId: String?,
        eventName: String,
        sourceType: String?,
        elapsedTime: String?,
        contentDuration: String?,
        catalogTitle: String,
        contentTitle: String,
        playlistId: String,
        playlistCreator: String,
        playlistTitle: String

    ) {
        val bundle = Bundle().apply {
            BundleUtils.put(this, "contentDuration", contentDuration)
            // toString() turns the session id into text. If getSessionId ever returns null,
            // Kotlin's toString on a null gives the text null rather than failing.
            BundleUtils.put(this, "sessionId", PrefUtils.getSessionId().toString())
            BundleUtils.put(this, "elapsedTime", elapsedTime)
            BundleUtils.put(this, "sourceType", sourceType)
            BundleUtils.put(this, "vertical", entitySubType)
            BundleUtils.put(this, "entityId", entityId)
            BundleUtils.put(this, "catalogId", catalogId)
            BundleUtils.put(this, "catalogTitle", catalogTitle)
            BundleUtils.put(this, "entitySubType", entitySubType)
            BundleUtils.put(this, "contentTitle", contentTitle)
            BundleUtils.put(this, "playlistId", playlistId)
            BundleUtils.put(this, "playlistCreator", playlistCreator)
            BundleUtils.put(this, "playlistTitle", playlistTitle)
            // The extend_session flag is read from SessionTracker each time an event is built, so
            // two events logged around a session change can carry different values.
            BundleUtils.put(this, "extend_session", SessionTracker.isExtendSession())
        }
        analytics.logEvent(eventName, bundle)
    }

    /**
     * Channel-playlist event: unlike logPlaylistEvent, it has no content or catalog fields.
     * channelSelected is always written, as an empty string by default. Only segmentName is taken
     * from ExtraData.
     */
    fun logChannelPlaylistEvent(
        entitySubType: String,
        eventName: String,
        playlistTitle: String,
        playlistId: String,
        playlistCreator: String,
        channelSelected: String = "",
        nativeChannel: String? = null,
        data: ExtraData? = null

    ) {
        val bundle = Bundle().apply {
            BundleUtils.put(this, "vertical", entitySubType)
            BundleUtils.put(this, "sessionId", PrefUtils.getSessionId().toString())
            BundleUtils.put(this, "playlistId", playlistId)
            BundleUtils.put(this, "playlistTitle", playlistTitle)
            BundleUtils.put(this, "playlistCreator", playlistCreator)
            BundleUtils.put(this, "channelSelected", channelSelected)
            BundleUtils.put(this, "extend_session", SessionTracker.isExtendSession())

            // The nativeChannel key is left out only when the argument is null; an empty string is
            // still written.
            nativeChannel?.let {
                BundleUtils.put(this, "nativeChannel", it)
            }
            // A non-null data with a null segmentName still writes segmentName as an empty string,
            // so the key is present whenever ExtraData was supplied.
            if (data != null) {
                BundleUtils.put(this, "segmentName", data.segmentName ?: "")
            }
        }
        analytics.logEvent(eventName, bundle)
    }


    /**
     * Radio event: vertical and entitySubType are both fixed to radio, whatever the caller passes.
     * programId and programTitle go out as liveProgramId and liveProgramTitle. radioId and
     * radioTitle default to empty strings, but a caller may still pass null.
     */
    fun logRadioEvent(
        radioId: String? = "",
        eventName: String,
        radioTitle: String? = "",
        programId: String,
        programTitle: String,
        channelSelected: String,
        durationPlayed: Long? = null,
        data: ExtraData? = null,
        nativeChannel: String? = null,
        appState: Boolean? = null
    ) {
        val bundle = Bundle().apply {
            BundleUtils.put(this, "vertical", "radio")
            BundleUtils.put(this, "radioId", radioId)
            // Cast branch repeated in the playback, error, catalog-view and content-select
            // methods. While connected, castPlatform is chromecast and devicePlatform is the
            // selected route's name, or empty if there is no route. Otherwise castPlatform is the
            // literal text null and devicePlatform is not written.
            if (CastManager.isConnected()) {
                BundleUtils.put(this, "castPlatform", "chromecast")
                BundleUtils.put(
                    this, "devicePlatform", CastManager.getSelectedRoute()?.name ?: ""
                )
            } else {

                BundleUtils.put(this, "castPlatform", "null")
            }
            BundleUtils.put(this, "channelSelected", channelSelected)
            BundleUtils.put(this, "radioTitle", radioTitle)
            BundleUtils.put(this, "liveProgramId", programId)
            BundleUtils.put(this, "liveProgramTitle", programTitle)
            BundleUtils.put(this, "sessionId", PrefUtils.getSessionId().toString())
            // durationPlayed defaults to null and is passed as is. logRoomEvent, by contrast,
            // drops a zero duration.
            BundleUtils.put(this, "durationPlayed", durationPlayed)
            BundleUtils.put(this, "entitySubType", "radio")
            BundleUtils.put(this, "extend_session", SessionTracker.isExtendSession())
            // Each ExtraData field gets a filler when null: strings become empty and
            // segmentPosition and ranking become -1. For example, a tile with no ranking is sent
            // as ranking -1 rather than dropped. title is sent as tileName.
            if (data != null) {
                BundleUtils.put(this, "segmentId", data.segmentId ?: "")
                BundleUtils.put(this, "segmentName", data.segmentName ?: "")
                BundleUtils.put(this, "segmentPosition", data.segmentPosition ?: -1)
                BundleUtils.put(this, "searchTerm", data.searchTerm ?: "")
                BundleUtils.put(this, "tileName", data.title ?: "")
                BundleUtils.put(this, "tabName", data.tabName ?: "")
                BundleUtils.put(this, "ranking", data.ranking ?: -1)
                BundleUtils.put(this, "source", data.source ?: "")
                BundleUtils.put(this, "contentLink", data.contentLink ?: "")
                BundleUtils.put(this, "catalogLink", data.catalogLink ?: "")
            }
            nativeChannel?.let { BundleUtils.put(this, "nativeChannel", it) }
            // appState true becomes background, false becomes foreground, and null leaves the key
            // out. The same mapping appears in logPlaybackEndEvent and logClipEvent.
            appState?.let {
                BundleUtils.put(this, "appState", if (it) "background" else "foreground")
            }
        }
        analytics.logEvent(eventName, bundle)
    }

    /**
     * Search event that can add the standard search keys on top of a bundle built by the caller.
     */
    fun logSearchEvent(
        vertical: String? = "",
        eventName: String,
        sourceType: String? = "",
        searchTerm: String,
        size: Int,
        searchResultFilter: String = "",
        bundle: Bundle? = null

    ) {
        // Bundle(bundle) copies the caller's mappings into a new Bundle, so the puts below do not
        // alter the caller's bundle. When no bundle is given, an empty one is used.
        val eventBundle = if (bundle != null) {
            Bundle(bundle)
        } else {
            Bundle()
        }

        // These puts run after the copy, so any key of the same name from the caller is put again
        // here with the argument's value.
        eventBundle.apply {
            BundleUtils.put(this, "vertical", vertical)
            BundleUtils.put(this, "sessionId", PrefUtils.getSessionId().toString())
            BundleUtils.put(this, "sourceType", sourceType)
            BundleUtils.put(this, "searchTerm", searchTerm)
            BundleUtils.put(this, "size", size)
            BundleUtils.put(this, "searchResultFilter", searchResultFilter)
            BundleUtils.put(this, "extend_session", SessionTracker.isExtendSession())

        }
        analytics.logEvent(eventName, eventBundle)
    }

    /**
     * User-profile event: the profile fields go out as given, and vertical and profileUserId may
     * be null.
     */
    fun logUserEvent(
        vertical: String?,
        eventName: String,
        profileUserId: String?,
        userName: String,
        fullName: String,
        sourceType: String
    ) {
        val bundle = Bundle().apply {
            BundleUtils.put(this, "vertical", vertical)
            BundleUtils.put(this, "sessionId", PrefUtils.getSessionId().toString())
            BundleUtils.put(this, "profileUserId", profileUserId)
            BundleUtils.put(this, "userName", userName)
            BundleUtils.put(this, "fullName", fullName)
            BundleUtils.put(this, "sourceType", sourceType)
            BundleUtils.put(this, "extend_session", SessionTracker.isExtendSession())
        }
        analytics.logEvent(eventName, bundle)
    }

    /**
     * Sets three user properties that mark the current user as a guest. The device id property is
     * the stored app key from AppUtils.
     */
    fun setGuestUserProperties() {
        BaseApplication.getFirebaseAnalytics().setUserProperty("guest_user_id", PrefUtils.getGuestUserId())
        BaseApplication.getFirebaseAnalytics().setUserProperty("device_id", AppUtils.getStoredAppKey())
        BaseApplication.getFirebaseAnalytics().setUserProperty("appUserType", "guest")
    }

    /**
     * Copies the stored user's profile into Firebase user properties. PrefUtils.getUser() is
     * called again for each property. When it returns null, every profile property becomes an
     * empty string and setUserId receives null. appUserType comes from PrefUtils separately, and
     * ipAddress comes from NetworkUtils rather than the user record.
     */
    fun setUserProperties() {

        BaseApplication.getFirebaseAnalytics().setUserId(PrefUtils.getUser()?.id)
        BaseApplication.getFirebaseAnalytics().setUserProperty("displayName", PrefUtils.getUser()?.displayName ?: "")
        BaseApplication.getFirebaseAnalytics().setUserProperty("userName", PrefUtils.getUser()?.userName ?: "")
        BaseApplication.getFirebaseAnalytics().setUserProperty("gender", PrefUtils.getUser()?.gender ?: "")
        BaseApplication.getFirebaseAnalytics().setUserProperty("photo", PrefUtils.getUser()?.originalImage ?: "")
        BaseApplication.getFirebaseAnalytics().setUserProperty("dob", PrefUtils.getUser()?.dob ?: "")
        BaseApplication.getFirebaseAnalytics().setUserProperty("ipAddress", NetworkUtils.getIpAddress() ?: "")
        BaseApplication.getFirebaseAnalytics().setUserProperty("state", PrefUtils.getUser()?.location?.state ?: "")
        BaseApplication.getFirebaseAnalytics().setUserProperty("city", PrefUtils.getUser()?.location?.city ?: "")
        BaseApplication.getFirebaseAnalytics().setUserProperty("appUserType", PrefUtils.getAppUserType() ?: "")
    }

    /**
     * Ad event built from the ad metadata in custom and the playing content in data; either may be
     * null. It carries no sessionId or extend_session keys.
     */
    fun logAdEvent(
        eventName: String,
        custom: AdEventCustom?,
        data: ExoNotificationData?,
        adMediaType: String? = null
    ) {
        // The ad config is looked up by the content's entitySubType, using an empty string when
        // data or its subtype is null. adURL then comes from that config, or is empty if none is
        // found.
        val entitySubType = data?.entitySubType ?: ""
        val config = MediaItemMapper.findAdConfig(entitySubType)

        // The bundle is never kept in a variable: the event is sent from inside apply, with this
        // as the parameters.
        Bundle().apply {
            BundleUtils.put(this, "adID", custom?.ad?.adId ?: "")
            BundleUtils.put(this, "adDuration", custom?.ad?.duration ?: 0.0)
            BundleUtils.put(this, "adURL", config?.url ?: "")
            // toString on a nullable value gives the text null when the value is missing. So
            // vertical, contentId, noOfAds and adPosition read null here, while the other fields
            // fall back to an empty string or zero.
            BundleUtils.put(this, "vertical", data?.entitySubType.toString())
            BundleUtils.put(this, "contentId", data?.id.toString())
            BundleUtils.put(this, "contentTitle", data?.title ?: "")
            BundleUtils.put(this, "contentDuration", data?.duration ?: 0L)
            BundleUtils.put(this, "catalogId", data?.catalogId ?: "")
            BundleUtils.put(this, "catalogTitle", data?.catalogTitle ?: "")
            BundleUtils.put(this, "catalogSource", data?.source ?: "")
            BundleUtils.put(this, "adMediaType", adMediaType ?: "")
            // AppUtils.getAdRollType derives the roll type from the pod index. The index is passed
            // as null when custom, its ad or the pod info is missing.
            BundleUtils.put(
                this, "adType", AppUtils.getAdRollType(custom?.ad?.adPodInfo?.podIndex)
            )
            // adStartTime is the pod's time offset, passed as is and null when the pod info is
            // missing.
            BundleUtils.put(this, "adStartTime", custom?.ad?.adPodInfo?.timeOffset)
            BundleUtils.put(this, "noOfAds", custom?.ad?.adPodInfo?.totalAds.toString())
            BundleUtils.put(this, "adPosition", custom?.ad?.adPodInfo?.adPosition.toString())
            analytics.logEvent(eventName, this)
        }
    }

    /**
     * Stream-start event with the buffering time. Like logAdEvent, it has no sessionId or
     * extend_session key, and missing content fields fall back to empty strings.
     */
    fun logStreamStartEvent(
        eventName: String,
        data: ExoNotificationData?,
        bufferTime: String?
    ) {
        val bundle = Bundle().apply {
            BundleUtils.put(this, "entitySubType", data?.entitySubType ?: "")
            BundleUtils.put(this, "catalogId", data?.catalogId ?: "")
            BundleUtils.put(this, "catalogTitle", data?.catalogTitle ?: "")
            BundleUtils.put(this, "catalogSource", data?.source ?: "")
            BundleUtils.put(this, "contentId", data?.id ?: "")
            BundleUtils.put(this, "contentTitle", data?.title ?: "")
            // The network type is looked up when the event is built, not taken from the caller.
            BundleUtils.put(this, "networkType", NetworkUtils.getNetworkType(BaseApplication.getBaseAppContext()))
            // Only an explicit isDownloaded of true gives downloaded. A false or null flag, or a
            // null data, gives streamed.
            if (data?.isDownloaded == true) {
                BundleUtils.put(this, "streamType", "downloaded")
            } else {
                BundleUtils.put(this, "streamType", "streamed")
            }
            BundleUtils.put(this, "bufferTime", bufferTime)
        }
        analytics.logEvent(eventName, bundle)
    }

    /**
     * Event that carries only the two session keys, for actions that need no other parameters.
     */
    fun logSessionEvent(eventName: String) {
        val bundle = Bundle().apply {
            BundleUtils.put(this, "sessionId", PrefUtils.getSessionId().toString())
            BundleUtils.put(this, "extend_session", SessionTracker.isExtendSession())
        }
        analytics.logEvent(eventName, bundle)
    }

    /**
     * Writes the session keys into the caller's own bundle, not a copy, so the caller sees them
     * after the call. The event name and bundle also go to AdsLogger.log before the event is sent.
     */
    fun logEvent(eventName: String, bundle: Bundle) {
        BundleUtils.put(bundle, "sessionId", PrefUtils.getSessionId().toString())
        BundleUtils.put(bundle, "extend_session", SessionTracker.isExtendSession())
        AdsLogger.log(this, "Firebase event: ", eventName + " | " + bundle)
        analytics.logEvent(eventName, bundle)
    }

    /**
     * Page-view event: pageSource is written only when it is non-null and non-empty, so a blank
     * source leaves the key out instead of sending an empty value.
     */
    fun logPageView(eventName: String, pageSource: String?) {
        val bundle: Bundle = Bundle().apply {
            pageSource?.takeIf { it.isNotEmpty() }?.let {
                BundleUtils.put(this, "pageSource", it)
            }
            BundleUtils.put(this, "sessionId", PrefUtils.getSessionId().toString())
            BundleUtils.put(this, "extend_session", SessionTracker.isExtendSession())
        }
        analytics.logEvent(eventName, bundle)
    }

    /**
     * Playback-start event. logContentActionEvent calls it with all eighteen arguments by position
     * and puts its reason into trigger, so this parameter order must stay as it is.
     */
    fun logPlaybackStartEvent(
        entitySubType: String,
        contentId: String?,
        catalogId: String?,
        eventName: String,
        source: String?,
        elapsedTime: String?,
        contentDuration: String?,
        listeningTime: String,
        catalogTitle: String,
        contentTitle: String,
        includeDuration: Boolean,
        stremType: String,
        networkType: String,
        contentFormat: String?,
        trigger: String,
        catalogSource: String?,
        data: ExtraData?,
        playButtonPosition: String?
    ) {
        val bundle = Bundle().apply {
            BundleUtils.put(this, "sessionId", PrefUtils.getSessionId().toString())
            BundleUtils.put(this, "source", source)
            BundleUtils.put(this, "vertical", entitySubType)
            BundleUtils.put(this, "contentId", contentId)
            BundleUtils.put(this, "catalogId", catalogId)
            BundleUtils.put(this, "catalogTitle", catalogTitle)
            // durationPlayed is sent only when includeDuration is true. For example, a caller
            // passing listeningTime 0 with includeDuration false sends no durationPlayed key at
            // all.
            if (includeDuration) {
                BundleUtils.put(this, "durationPlayed", listeningTime)
            }
            if (CastManager.isConnected()) {
                BundleUtils.put(this, "castPlatform", "chromecast")
                BundleUtils.put(
                    this, "devicePlatform", CastManager.getSelectedRoute()?.name ?: ""
                )
            } else {
                BundleUtils.put(this, "castPlatform", "null")
            }
            // Duration and elapsed time arrive as text and are written unchanged, null included.
            BundleUtils.put(this, "contentDuration", contentDuration)
            BundleUtils.put(this, "elapsedTime", elapsedTime)
            BundleUtils.put(this, "entitySubType", entitySubType)
            BundleUtils.put(this, "contentTitle", contentTitle)
            // The stream type goes out under the snake_case key stream_type, unlike the camelCase
            // keys around it.
            BundleUtils.put(this, "stream_type", stremType)
            BundleUtils.put(this, "networkType", networkType)
            BundleUtils.put(this, "contentFormat", contentFormat)
            BundleUtils.put(this, "trigger", trigger)
            BundleUtils.put(this, "networkType", NetworkUtils.getNetworkType(BaseApplication.getBaseAppContext()))

            BundleUtils.put(this, "extend_session", SessionTracker.isExtendSession())
            // catalogSource is written only when it is non-null and non-empty.
            catalogSource?.takeIf { it.isNotEmpty() }?.let {
                BundleUtils.put(this, "catalogSource", it)
            }
            // With ExtraData present, missing strings become empty and a missing segmentPosition
            // or ranking becomes -1. similarCatalog is included, but unlike logPlaybackEndEvent,
            // source is not.
            if (data!=null){
                BundleUtils.put(this, "segmentId", data.segmentId?:"")
                BundleUtils.put(this, "segmentName", data.segmentName?:"")
                BundleUtils.put(this, "segmentPosition", data.segmentPosition ?: -1)
                BundleUtils.put(this, "searchTerm", data.searchTerm?:"")
                BundleUtils.put(this, "tileName", data.title?:"")
                BundleUtils.put(this, "tabName", data.tabName?:"")
                BundleUtils.put(this, "ranking", data.ranking?: -1)
                BundleUtils.put(this, "similarCatalog", data.similarCatalog?:"")
            }
            // playButtonPosition is passed even when null, whereas logPlaybackEndEvent replaces a
            // null with an empty string.
            BundleUtils.put(this, "play_button_position", playButtonPosition)
        }
        analytics.logEvent(eventName, bundle)
    }

    /**
     * Playback-end event. Nearly all parameters have defaults, so a caller can pass only the first
     * five. logContentEventDetailed forwards to it by position for everything except
     * isPlayedPreview and leaves catalogFollow at its default, so reordering these parameters
     * would shift values between keys.
     */
    fun logPlaybackEndEvent(
        entitySubType: String?,
        contentId: String?,
        catalogId: String?,
        eventName: String,
        source: String?,
        elapsedTime: String? = "",
        contentDuration: String? = "",
        listeningTime: String = "0",
        catalogTitle: String = "",
        contentTitle: String = "",
        includeDuration: Boolean = false,
        streamType: String = "",
        networkType: String = "",
        contentFormat: String = "",
        catalogSource: String? = "",
        data: ExtraData? = null,
        playButtonPosition: String? = "",
        appState: Boolean? = null,
        catalogFollow: String? = "",
        isPlayedPreview: Boolean? = null

    ) {
        val bundle = Bundle().apply {
            BundleUtils.put(this, "sessionId", PrefUtils.getSessionId().toString())
            BundleUtils.put(this, "source", source)
            BundleUtils.put(this, "vertical", entitySubType)
            BundleUtils.put(this, "contentId", contentId)
            BundleUtils.put(this, "catalogId", catalogId)
            BundleUtils.put(this, "catalogTitle", catalogTitle)
            if (includeDuration) {
                BundleUtils.put(this, "durationPlayed", listeningTime)
            }
            if (CastManager.isConnected()) {
                BundleUtils.put(this, "castPlatform", "chromecast")
                BundleUtils.put(
                    this, "devicePlatform", CastManager.getSelectedRoute()?.name ?: ""
                )
            } else {
                BundleUtils.put(this, "castPlatform", "null")
            }
            // contentDuration and elapsedTime default to empty strings and are written as passed.
            BundleUtils.put(this, "contentDuration", contentDuration)
            BundleUtils.put(this, "elapsedTime", elapsedTime)
            BundleUtils.put(this, "entitySubType", entitySubType)
            BundleUtils.put(this, "contentTitle", contentTitle)
            BundleUtils.put(this, "stream_type", streamType)
            BundleUtils.put(this, "networkType", networkType)
            BundleUtils.put(this, "contentFormat", contentFormat)
            BundleUtils.put(this, "extend_session", SessionTracker.isExtendSession())
            // IsPlayedPreview, with a capital I, is sent as the text true or false and left out
            // when the flag is null.
            isPlayedPreview?.let {
                BundleUtils.put(this, "IsPlayedPreview", isPlayedPreview.toString())
            }
            catalogSource?.takeIf { it.isNotEmpty() }?.let {
                BundleUtils.put(this, "catalogSource", it)
            }
            appState?.let {
                BundleUtils.put(this, "appState", if (it) "background" else "foreground")
            }
            if (data != null) {
                BundleUtils.put(this, "segmentId", data.segmentId ?: "")
                BundleUtils.put(this, "segmentName", data.segmentName ?: "")
                BundleUtils.put(this, "segmentPosition", data.segmentPosition ?: -1)
                BundleUtils.put(this, "searchTerm", data.searchTerm ?: "")
                BundleUtils.put(this, "tileName", data.title ?: "")
                BundleUtils.put(this, "tabName", data.tabName ?: "")
                BundleUtils.put(this, "ranking", data.ranking ?: -1)
                BundleUtils.put(this, "similarCatalog", data.similarCatalog ?: "")
                // source is put a second time, taken from data.source, else the source argument,
                // else an empty string. For example, data.source home with argument search gives
                // home, and null with search gives search. Without ExtraData, only the first
                // source put happens, and it may carry null.
                BundleUtils.put(this, "source", data.source ?: source ?: "")
            }
            // A null play button position or catalogFollow is sent as an empty string, so both
            // keys are always present.
            BundleUtils.put(this, "play_button_position", playButtonPosition ?: "")
            BundleUtils.put(this, "catalogFollow", catalogFollow ?: "")
        }
        analytics.logEvent(eventName, bundle)
    }

    /**
     * Catalog event: vertical comes from data's entitySubType, so it is null when no ExtraData is
     * given. catalogId, catalogTitle and channelSelected are always written. screen_platform_name,
     * catalogSource and nativeChannel are added only when supplied.
     */
    fun logCatalogEvent(
        eventName: String,
        catalogId: String? = "",
        catalogTitle: String,
        channelSelected: String,
        catalogSource: String? = "",
        data: ExtraData? = null,
        nativeChannel: String? = null,
        screenPlatformName: String? = null
    ) {
        val bundle = Bundle().apply {
            BundleUtils.put(this, "vertical", data?.entitySubType)
            BundleUtils.put(this, "sessionId", PrefUtils.getSessionId().toString())
            BundleUtils.put(this, "catalogId", catalogId)
            BundleUtils.put(this, "catalogTitle", catalogTitle)
            BundleUtils.put(this, "channelSelected", channelSelected)
            BundleUtils.put(this, "extend_session", SessionTracker.isExtendSession())
            screenPlatformName?.takeIf { it.isNotEmpty() }?.let {
                BundleUtils.put(this, "screen_platform_name", it)
            }
            catalogSource?.takeIf { it.isNotEmpty() }?.let {
                BundleUtils.put(this, "catalogSource", it)
            }
            // ExtraData fills the segment, search, tile, tab, ranking and entityPosition keys,
            // using empty strings or -1 for missing values.
            if (data != null) {
                BundleUtils.put(this, "segmentId", data.segmentId ?: "")
                BundleUtils.put(this, "segmentName", data.segmentName ?: "")
                BundleUtils.put(this, "segmentPosition", data.segmentPosition ?: -1)
                BundleUtils.put(this, "searchTerm", data.searchTerm ?: "")
                BundleUtils.put(this, "tileName", data.title ?: "")
                BundleUtils.put(this, "tabName", data.tabName ?: "")
                BundleUtils.put(this, "ranking", data.ranking ?: -1)
                BundleUtils.put(this, "entityPosition", data.entityPosition ?: -1)
                // source is written only when data.source is non-empty, so otherwise this event
                // has no source key at all.
                if (!data.source.isNullOrEmpty()){
                    BundleUtils.put(this, "source", data.source?:"")
                }
                BundleUtils.put(this, "similarCatalog", data.similarCatalog ?: "")
            }
            nativeChannel?.let { BundleUtils.put(this, "nativeChannel", it) }
        }
        analytics.logEvent(eventName, bundle)
    }

    /**
     * Catalog-view event: the same cast handling as the playback events, followed by the catalog
     * fields as given.
     */
    fun logCatalogViewEvent(
        vertical: String?,
        eventName: String,
        catalogId: String?,
        catalogTitle: String,
        sourceType: String
    ) {
        val bundle = Bundle().apply {
            if (CastManager.isConnected()) {
                BundleUtils.put(this, "castPlatform", "chromecast")
                BundleUtils.put(
                    this, "devicePlatform", CastManager.getSelectedRoute()?.name ?: ""
                )
            } else {
                BundleUtils.put(this, "castPlatform", "null")
            }
            BundleUtils.put(this, "vertical", vertical)
            BundleUtils.put(this, "sessionId", PrefUtils.getSessionId().toString())
            BundleUtils.put(this, "catalogId", catalogId)
            BundleUtils.put(this, "catalogTitle", catalogTitle)
            BundleUtils.put(this, "sourceType", sourceType)
            BundleUtils.put(this, "extend_session", SessionTracker.isExtendSession())
        }


        analytics.logEvent(eventName, bundle)
    }

    /**
     * Clip event with no sessionId or extend_session keys. The text fields default to empty and
     * are passed as given. clipDuration is always written, even at its default of 0.
     */
    fun logClipEvent(
        eventName: String,
        clipTitle: String? = "",
        clipId: String? = "",
        contentTitle: String? = "",
        contentId: String? = "",
        catalogTitle: String? = "",
        catalogId: String? = "",
        clipDuration: Long = 0,
        elapsedTime: Long = 0,
        numberOfClipsPlayed: Int = 0,
        screenPlatformName: String? = "",
        appState: Boolean? = null
    ) {
        val bundle = Bundle().apply {
            BundleUtils.put(this, "clipTitle", clipTitle)
            BundleUtils.put(this, "clipId", clipId)
            BundleUtils.put(this, "contentTitle", contentTitle)
            BundleUtils.put(this, "contentId", contentId)
            BundleUtils.put(this, "catalogTitle", catalogTitle)
            BundleUtils.put(this, "catalogId", catalogId)
            BundleUtils.put(this, "clipDuration", clipDuration)
            // A zero elapsedTime or numberOfClipsPlayed leaves that key out. For example,
            // elapsedTime 0 omits the key, while 1200 sends 1200.
            if (elapsedTime != 0L) {
                BundleUtils.put(this, "elapsedTime", elapsedTime)
            }
            if (numberOfClipsPlayed != 0) {
                BundleUtils.put(this, "numberOfClipsPlayed", numberOfClipsPlayed)
            }
            // screen_platform_name is added only for a non-null, non-empty value, so the default
            // empty string leaves it out.
            screenPlatformName?.takeIf { it.isNotEmpty() }?.let {
                BundleUtils.put(this, "screen_platform_name", it)
            }
            appState?.let {
                BundleUtils.put(this, "appState", if (it) "background" else "foreground")
            }


        }
        analytics.logEvent(eventName, bundle)
    }

    /**
     * Comment event: id and title are sent as contentId and contentTitle. For casting, only
     * castPlatform is written; devicePlatform is never added, even when connected.
     */
    fun logCommentEvent(
        vertical: String? = "",
        eventName: String,
        id: String,
        title: String,
        sourceType: String? = "",
        commentId: String,
        catalogTitle: String,
        catalogId: String? = ""

    ) {
        val bundle = Bundle().apply {
            if (CastManager.isConnected()) {
                BundleUtils.put(this, "castPlatform", "chromecast")
            } else {
                BundleUtils.put(this, "castPlatform", "null")
            }
            BundleUtils.put(this, "vertical", vertical)
            BundleUtils.put(this, "sessionId", PrefUtils.getSessionId().toString())
            BundleUtils.put(this, "contentId", id)
            BundleUtils.put(this, "commentId", commentId)
            BundleUtils.put(this, "contentTitle", title)
            BundleUtils.put(this, "sourceType", sourceType)
            BundleUtils.put(this, "catalogTitle", catalogTitle)
            BundleUtils.put(this, "extend_session", SessionTracker.isExtendSession())

            if (catalogTitle.isNotEmpty()) {
                BundleUtils.put(this, "catalogTitle", catalogTitle)
            }
            // catalogId is added only when non-null and non-empty, so the default empty string
            // leaves the key out.
            if (!catalogId.isNullOrEmpty()) {
                BundleUtils.put(this, "catalogId", catalogId)
            }
        }


        analytics.logEvent(eventName, bundle)
    }

    /**
     * Content-select event: the catalog and channel fields as given, then the cast handling and an
     * optional nativeChannel.
     */
    fun logContentSelectEvent(
        vertical: String? = "",
        eventName: String,
        catalogId: String? = "",
        catalogTitle: String,
        channelSelected: String,
        contentId: String,
        nativeChannel: String? = null


    ) {
        val bundle = Bundle().apply {
            BundleUtils.put(this, "vertical", vertical)
            BundleUtils.put(this, "sessionId", PrefUtils.getSessionId().toString())
            BundleUtils.put(this, "catalogId", catalogId)
            BundleUtils.put(this, "contentId", contentId)
            BundleUtils.put(this, "catalogTitle", catalogTitle)
            BundleUtils.put(this, "channelSelected", channelSelected)
            BundleUtils.put(this, "extend_session", SessionTracker.isExtendSession())
            if (CastManager.isConnected()) {
                BundleUtils.put(this, "castPlatform", "chromecast")
                BundleUtils.put(
                    this, "devicePlatform", CastManager.getSelectedRoute()?.name ?: ""
                )
            } else {
                BundleUtils.put(this, "castPlatform", "null")
            }
            nativeChannel?.let {
                BundleUtils.put(this, "nativeChannel", nativeChannel)
            }
        }
        analytics.logEvent(eventName, bundle)
    }

    /**
     * Room event built only from the values that are present. Each text argument is written only
     * when non-null and non-empty, and durationPlayed only when non-null and not 0. So with all
     * defaults and no data, the bundle is empty. It carries no sessionId or extend_session keys.
     */
    fun logRoomEvent(
        eventName: String,
        roomName: String? = "",
        roomId: String? = "",
        hostName: String? = "",
        hostUserId: String? = "",
        schedule: String? = "",
        durationPlayed: Long? = 0L,
        channelSelected: String? = "",
        speakerUserId: String? = "",
        speakerUserName: String? = "",
        speakerName: String? = "",
        commentId: String? = "",
        data: ExtraData? = null
    ) {
        val bundle = Bundle().apply {
            roomName?.takeIf {
                it.isNotEmpty()
            }?.let {
                BundleUtils.put(this, "roomName", roomName)
            }
            roomId?.takeIf {
                it.isNotEmpty()
            }?.let {
                BundleUtils.put(this, "roomId", roomId)
            }
            hostName?.takeIf {
                it.isNotEmpty()
            }?.let {
                BundleUtils.put(this, "hostName", hostName)
            }
            hostUserId?.takeIf {
                it.isNotEmpty()
            }?.let {
                BundleUtils.put(this, "hostUserId", hostUserId)
            }
            schedule?.takeIf {
                it.isNotEmpty()
            }?.let {
                BundleUtils.put(this, "schedule", schedule)
            }
            commentId?.takeIf {
                it.isNotEmpty()
            }?.let {
                BundleUtils.put(this, "commentId", commentId)
            }
            // For example, the default 0L omits durationPlayed, while 45000 sends 45000.
            durationPlayed?.takeIf {
                it != 0L
            }?.let {
                BundleUtils.put(this, "durationPlayed", durationPlayed)
            }
            channelSelected?.takeIf {
                it.isNotEmpty()
            }?.let {
                BundleUtils.put(this, "channelSelected", channelSelected)
            }
            speakerUserId?.takeIf {
                it.isNotEmpty()
            }?.let {
                BundleUtils.put(this, "speakerUserId", speakerUserId)
            }
            speakerUserName?.takeIf {
                it.isNotEmpty()
            }?.let {
                BundleUtils.put(this, "speakerUserName", speakerUserName)
            }
            speakerName?.takeIf {
                it.isNotEmpty()
            }?.let {
                BundleUtils.put(this, "speakerName", speakerName)
            }
            // The explicit null checks give the same result as ?: -1: a missing segmentPosition or
            // ranking is sent as -1.
            if (data != null) {
                BundleUtils.put(this, "segmentId", data.segmentId ?: "")
                BundleUtils.put(this, "segmentName", data.segmentName ?: "")
                BundleUtils.put(this, "segmentPosition",
                    if (data.segmentPosition != null) data.segmentPosition!! else -1)
                BundleUtils.put(this, "searchTerm", data.searchTerm ?: "")
                BundleUtils.put(this, "tileName", data.title ?: "")
                BundleUtils.put(this, "tabName", data.tabName ?: "")
                BundleUtils.put(this, "ranking", if (data.ranking != null) data.ranking!! else -1)
            }

        }
        analytics.logEvent(eventName, bundle)
    }

    /**
     * Small event with vertical and sourceType plus the two session keys.
     */
    fun logSourceEvent(vertical: String? = "", eventName: String, sourceType: String? = "") {
        val bundle = Bundle().apply {
            BundleUtils.put(this, "vertical", vertical)
            BundleUtils.put(this, "sessionId", PrefUtils.getSessionId().toString())
            BundleUtils.put(this, "sourceType", sourceType)
            BundleUtils.put(this, "extend_session", SessionTracker.isExtendSession())
        }
        analytics.logEvent(eventName, bundle)
    }

    /**
     * Engagement event: id is always sent under the key id. contentId, catalogId, catalogTitle and
     * catalogSource appear only when non-empty, so one event can carry both id and contentId.
     */
    fun logContentEngagementEvent(
        vertical: String? = "",
        eventName: String,
        id: String,
        title: String,
        sourceType: String? = "",
        catalogSource: String? = "",
        catalogId: String? = "",
        catalogTitle: String? = "",
        contentId: String? = "",
        data: ExtraData? = null,
        playButtonPosition: String? = ""
    ) {
        val bundle = Bundle().apply {
            BundleUtils.put(this, "vertical", vertical)
            BundleUtils.put(this, "sessionId", PrefUtils.getSessionId().toString())
            BundleUtils.put(this, "id", id)
            BundleUtils.put(this, "contentTitle", title)
            BundleUtils.put(this, "sourceType", sourceType)
            BundleUtils.put(this, "extend_session", SessionTracker.isExtendSession())
            catalogSource?.takeIf { it.isNotEmpty() }?.let { BundleUtils.put(this, "catalogSource", it) }
            catalogId?.takeIf { it.isNotEmpty() }?.let { BundleUtils.put(this, "catalogId", it) }
            catalogTitle?.takeIf { it.isNotEmpty() }?.let { BundleUtils.put(this, "catalogTitle", it) }
            contentId?.takeIf { it.isNotEmpty() }?.let { BundleUtils.put(this, "contentId", it) }
            if (data != null) {
                BundleUtils.put(this, "segmentId", data.segmentId ?: "")
                BundleUtils.put(this, "segmentName", data.segmentName ?: "")
                BundleUtils.put(this, "segmentPosition",
                    if (data.segmentPosition != null) data.segmentPosition!! else -1)
                BundleUtils.put(this, "searchTerm", data.searchTerm ?: "")
                BundleUtils.put(this, "tileName", data.title ?: "")
                BundleUtils.put(this, "tabName", data.tabName ?: "")
                BundleUtils.put(this, "ranking", if (data.ranking != null) data.ranking!! else -1)
                // source is added only when data.source is non-empty, and isContentPremium is sent
                // as text via toString.
                data.source?.takeIf { it.isNotEmpty() }?.let { BundleUtils.put(this, "source", it) }
                BundleUtils.put(this, "isContentPremium", data.isContentPremium.toString())

            }
            // A null playButtonPosition is sent as an empty string, so the key is always present.
            BundleUtils.put(this, "play_button_position", playButtonPosition ?: "")
        }
        analytics.logEvent(eventName, bundle)
    }

    /**
     * One action on a content (queued, downloaded ...): contentEvent is the event name, source the page or
     * session it came from, the times are in ms as text.
     */
    fun logContentEvent(
        vertical: String,
        contentId: String?,
        classId: String?,
        contentEvent: String,
        sessionID: String?,
        activeTimeMS: String? = null,
        contentDurationMS: String? = null,
        parentType: String? = null,
        parentTitle: String? = null,
        contentTitle: String? = null,
        like: String? = null,
        optional3: String? = null
    ) {
        // parentTitle is stored as catalogTitle, and every nullable text argument except contentId
        // falls back to an empty string. like and optional3 are added only when non-null.
        val bundle = Bundle().apply {
            BundleUtils.put(this, "vertical", vertical)
            BundleUtils.put(this, "sessionId", PrefUtils.getSessionId().toString())
            BundleUtils.put(this, "contentId", contentId)
            BundleUtils.put(this, "classId", classId ?: "")
            // The sessionID argument is stored under source. It is separate from the sessionId
            // key, which always comes from PrefUtils.
            BundleUtils.put(this, "source", sessionID ?: "")
            BundleUtils.put(this, "activeTime", activeTimeMS ?: "")
            BundleUtils.put(this, "contentDuration", contentDurationMS ?: "")
            BundleUtils.put(this, "parentType", parentType ?: "")
            BundleUtils.put(this, "catalogTitle", parentTitle ?: "")
            BundleUtils.put(this, "contentTitle", contentTitle ?: "")
            if (like != null) BundleUtils.put(this, "like", like)
            if (optional3 != null) BundleUtils.put(this, "optional3", optional3)
            BundleUtils.put(this, "extend_session", SessionTracker.isExtendSession())
        }
        analytics.logEvent(contentEvent, bundle)
    }

    /**
     * Playback error event: the error text goes out under route_cause. errorCode is added only
     * when it is not 0, so the default sends no code. The defaults let callers pass only the
     * required values.
     */
    fun logErrorEvent(
        entitySubType: String,
        contentId: String?,
        catalogId: String?,
        eventName: String,
        sourceType: String?,
        elapsedTime: String? = "",
        contentDuration: String? = "",
        listeningTime: String = "0",
        catalogTitle: String = "",
        contentTitle: String = "",
        includeDuration: Boolean = false,
        stremType: String = "",
        error: String,
        catalogSource: String? = "",
        data: ExtraData? = null,
        errorCode : Int = 0
    ) {
        val bundle = Bundle().apply {
            BundleUtils.put(this, "sessionId", PrefUtils.getSessionId().toString())
            BundleUtils.put(this, "sourceType", sourceType)
            BundleUtils.put(this, "vertical", entitySubType)
            BundleUtils.put(this, "contentId", contentId)
            BundleUtils.put(this, "catalogId", catalogId)
            BundleUtils.put(this, "catalogTitle", catalogTitle)
            // As in the playback events, durationPlayed appears only when includeDuration is true.
            if (includeDuration) {
                BundleUtils.put(this, "durationPlayed", listeningTime)
            }
            if (CastManager.isConnected()) {
                BundleUtils.put(this, "castPlatform", "chromecast")
                BundleUtils.put(
                    this, "devicePlatform", CastManager.getSelectedRoute()?.name ?: ""
                )
            } else {
                BundleUtils.put(this, "castPlatform", "null")
            }
            BundleUtils.put(this, "contentDuration", contentDuration)
            BundleUtils.put(this, "elapsedTime", elapsedTime)
            BundleUtils.put(this, "entitySubType", entitySubType)
            BundleUtils.put(this, "contentTitle", contentTitle)
            BundleUtils.put(this, "stream_type", stremType)
            BundleUtils.put(this, "extend_session", SessionTracker.isExtendSession())
            BundleUtils.put(this, "route_cause", error)
            // catalogSource is added only when it is non-null and non-empty.
            if (!catalogSource.isNullOrEmpty()) {
                BundleUtils.put(this, "catalogSource", catalogSource)
            }
            errorCode.takeIf { it !=0 }?.let {
                BundleUtils.put(this, "errorCode", errorCode)
            }
            // ExtraData adds the segment, search, tile, tab and ranking keys with empty or -1
            // fillers. Unlike the playback events, it adds no similarCatalog or source here.
            if (data != null) {
                BundleUtils.put(this, "segmentId", data.segmentId ?: "")
                BundleUtils.put(this, "segmentName", data.segmentName ?: "")
                BundleUtils.put(this, "segmentPosition",
                    if (data.segmentPosition != null) data.segmentPosition!! else -1)
                BundleUtils.put(this, "searchTerm", data.searchTerm ?: "")
                BundleUtils.put(this, "tileName", data.title ?: "")
                BundleUtils.put(this, "tabName", data.tabName ?: "")
                BundleUtils.put(this, "ranking", if (data.ranking != null) data.ranking!! else -1)
            }
        }
        analytics.logEvent(eventName, bundle)
    }

    // The content playback events under the names and parameter names PlaybackTracker calls them by
    // (ctype = vertical/entitySubType, channelSource = page source, playedDuration = elapsed time,
    // completePercent = content duration, _duration = listening time, title/context = catalog and
    // content title, isDownloadedVideo = stream type, source = catalog source, achievementId = play
    // button position).

    fun logContentEventDetailed(
        ctype: String?,
        _contentId: String?,
        catalogId: String?,
        eventType: String,
        channelSource: String?,
        playedDuration: String? = "",
        completePercent: String? = "",
        _duration: String = "0",
        title: String = "",
        context: String = "",
        isTresholdReached: Boolean = false,
        isDownloadedVideo: String = "",
        networkType: String = "",
        contentFormat: String = "",
        source: String? = "",
        extraData: ExtraData? = null,
        achievementId: String? = "",
        appState: Boolean? = null,
        isPlayedPreview: Boolean? = null
    ) = logPlaybackEndEvent(
        ctype, _contentId, catalogId, eventType, channelSource, playedDuration, completePercent, _duration,
        title, context, isTresholdReached, isDownloadedVideo, networkType, contentFormat, source, extraData,
        achievementId, appState, isPlayedPreview = isPlayedPreview
    )

    /** A pause or forced stop: reason goes out as the event's trigger. */
    fun logContentActionEvent(
        ctype: String,
        _contentId: String?,
        catalogId: String?,
        eventType: String,
        channelSource: String?,
        playedDuration: String?,
        completePercent: String?,
        _duration: String,
        title: String,
        context: String,
        isTresholdReached: Boolean,
        isDownloadedVideo: String,
        networkType: String,
        contentFormat: String?,
        reason: String,
        source: String?,
        extraData: ExtraData?,
        achievementId: String?
    ) = logPlaybackStartEvent(
        ctype, _contentId, catalogId, eventType, channelSource, playedDuration, completePercent, _duration,
        title, context, isTresholdReached, isDownloadedVideo, networkType, contentFormat, reason, source,
        extraData, achievementId
    )

    /**
     * Failure event forwarded to logErrorEvent by position. failureReason becomes error (sent as
     * route_cause) and failureCode becomes errorCode. isDownloadedVideo becomes the stream type
     * and isTresholdReached becomes includeDuration. title and context become catalogTitle and
     * contentTitle, and channelSource becomes sourceType. Because the call is positional,
     * reordering logErrorEvent's parameters would move values between keys without a compile error
     * wherever the types match.
     */
    fun logContentFailureEvent(
        ctype: String,
        _contentId: String?,
        catalogId: String?,
        eventType: String,
        channelSource: String?,
        playedDuration: String? = "",
        completePercent: String? = "",
        _duration: String = "0",
        title: String = "",
        context: String = "",
        isTresholdReached: Boolean = false,
        isDownloadedVideo: String = "",
        failureReason: String,
        source: String? = "",
        extraData: ExtraData? = null,
        failureCode: Int = 0
    ) = logErrorEvent(
        ctype, _contentId, catalogId, eventType, channelSource, playedDuration, completePercent, _duration,
        title, context, isTresholdReached, isDownloadedVideo, failureReason, source, extraData, failureCode
    )
}
