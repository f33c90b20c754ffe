package unnamed

import android.os.Bundle
import noice.app.model.ExtraData

/**
 * The screens' short forms of the Firebase events that [AnalyticsLogger] builds and sends.
 */
object AnalyticsUtil {

    fun logEvent(eventName: String, bundle: Bundle) = AnalyticsLogger.logEvent(eventName, bundle)

    fun logBundleEvent(eventName: String, bundle: Bundle) = AnalyticsLogger.logEvent(eventName, bundle)

    fun sendEvent(eventName: String, bundle: Bundle) = AnalyticsLogger.logEvent(eventName, bundle)

    /** A content action (download, queue...) with the content's playback details. */
    fun sendEvent(
        entitySubType: String,
        contentId: String?,
        catalogId: String?,
        eventName: String,
        source: String?,
        elapsedTime: String?,
        contentDuration: String?,
        listeningTime: String,
        catalogTitle: String,
        contentTitle: String
    ) = AnalyticsLogger.logPlaybackEndEvent(
        entitySubType, contentId, catalogId, eventName, source, elapsedTime, contentDuration,
        listeningTime, catalogTitle, contentTitle, data = null
    )

    fun trackCatalogEvent(
        eventName: String,
        catalogId: String?,
        catalogTitle: String,
        channelSelected: String,
        catalogSource: String?,
        data: ExtraData?
    ) = AnalyticsLogger.logCatalogEvent(eventName, catalogId, catalogTitle, channelSelected, catalogSource, data)

    /** A tap on a catalog's action; [entryPoint] is the button it came from. */
    fun trackEvent(
        vertical: String?,
        eventName: String,
        id: String,
        title: String,
        sourceType: String? = "",
        entryPoint: String? = ""
    ) = AnalyticsLogger.logContentEngagementEvent(vertical, eventName, id, title, sourceType, playButtonPosition = entryPoint)

    /** Following or unfollowing a catalog. */
    fun trackFollow(vertical: String?, eventName: String, catalogId: String?, catalogTitle: String, sourceType: String) =
        AnalyticsLogger.logCatalogViewEvent(vertical, eventName, catalogId, catalogTitle, sourceType)

    /** Following or unfollowing a user. */
    fun logFollowEvent(
        vertical: String?,
        eventName: String,
        profileUserId: String?,
        userName: String,
        fullName: String,
        sourceType: String
    ) = AnalyticsLogger.logUserEvent(vertical, eventName, profileUserId, userName, fullName, sourceType)
}
